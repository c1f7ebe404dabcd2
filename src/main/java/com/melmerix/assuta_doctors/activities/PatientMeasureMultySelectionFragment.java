/*
 * Hosts the measure selection list. It creates the adapter in onCreate, inflates the ListView in
 * onCreateView, and binds the activity-supplied description list in onViewCreated. A data set
 * observer is registered on the adapter on resume and unregistered on pause, so it is attached
 * only while the fragment is in the foreground.
 */
package com.melmerix.assuta_doctors.activities;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.fragments.BaseLoaderFragment;
import com.melmerix.assuta_doctors.document.MeasureDescription;

import java.util.ArrayList;

public class PatientMeasureMultySelectionFragment extends
		BaseLoaderFragment {

	private ListView mMeasureList_lv;
	private PatientMeasureMultySelectionActivity mMainActivity;
	private PatientMeasureMultySelectionAdapter mMeasure_adapter;
	/**
	 * Set by the host activity before the fragment is attached; defaults to an empty list.
	 */
	public ArrayList<MeasureDescription> mMeasureDescription = new ArrayList<MeasureDescription>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		mMainActivity = (PatientMeasureMultySelectionActivity) getActivity();
		mMeasure_adapter = new PatientMeasureMultySelectionAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(
				R.layout.activity_patients_settings_display_multy_measures,
				null, false);
		mMeasureList_lv = (ListView) v.findViewById(R.id.patient_multy_measures);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (mMeasure_adapter != null)
			mMeasure_adapter.registerDataSetObserver(mDataSetObserver);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (mMeasure_adapter != null)
			mMeasure_adapter.unregisterDataSetObserver(mDataSetObserver);
	}

	private DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			super.onChanged();

		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();

		}
	};


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The data is set before the adapter is attached, so the list starts out filled.
		mMeasure_adapter.setData(mMeasureDescription);
		try {

			mMeasureList_lv.setAdapter(mMeasure_adapter);
		} catch (Exception ex) {
			ex.getMessage();
		}
		
	}

}
