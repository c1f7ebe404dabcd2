/*
 * Shows a patient's neurological assessments as swipeable pages, one per measure, beside the
 * latest GCS value. onCreate reads the measure list once from the patient held by the base class,
 * and the pager adapter uses that same list for the page count, titles and fragments. displayItem
 * hides the no-data views when there are measures, fills in the GCS value and read indicator, and
 * tells the adapter to rebuild its pages. Tapping the GCS value opens the history of that measure.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.Measure;
import com.melmerix.assuta_doctors.document.NeurologicalMeasures;

import java.util.List;
import java.util.Vector;

public class PatientNuiroAssesments extends AssutaDoctorsBasePatientActivity<Vector<NeurologicalMeasures>> {
	
	/**
	 * Created during construction with the support fragment manager, so the adapter already exists
	 * when onCreate attaches it to the pager.
	 */
	NuiroAssesmentsFragmentAdapter fragmentAdapter = new NuiroAssesmentsFragmentAdapter(
			this.getSupportFragmentManager());
	/**
	 * Null when the patient or its measure list is missing, and the adapter then reports zero
	 * pages.
	 */
	List<NeurologicalMeasures> measures;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		this.setContentView(R.layout.activity_patient_nuiro_assesments);
		
		this.setupActionBar();
		
		if (super.getPatient() != null
				&& super.getPatient().getNeurologicalMeasures() != null) {
			this.measures = super.getPatient().getNeurologicalMeasures();
		}
		
		ViewPager viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		viewPager.setAdapter(this.fragmentAdapter);
		this.displayItem();
	}
	
	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.patient_nuiro_assesments, menu);
		// Returning false means Android does not show this menu.
		return false;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;
		
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up navigation finishes this screen and returns to the parent activity declared
				// for it.
				NavUtils.navigateUpFromSameTask(this);
				toReturn = true;
				break;
				
			default:
				toReturn = super.onOptionsItemSelected(item);
				break;
		}
		return toReturn;
	}
	
	/**
	 * Besides the patient id, stores the admission id in the intent under the base class's
	 * admission extra.
	 */
	public static Intent getIntent(Context context, String patientId,
			String admissionId) {
		Intent toReturn = AssutaDoctorsBasePatientActivity.getIntent(context,
				patientId, PatientNuiroAssesments.class);
		toReturn.putExtra(EXTRA_ADMISSION_ID, admissionId);
		return toReturn;
	}
	
	void displayItem() {
		
		// With a null list nothing on the screen changes. With an empty list the no-data views
		// stay visible, but the GCS value is still filled in.
		if (this.measures != null) {
			if (this.measures.size() > 0) {
				this.findViewById(R.id.neurological_no_data_textview)
						.setVisibility(View.GONE);
				this.findViewById(R.id.neurological_face_imageview)
						.setVisibility(View.GONE);
			}
			View indicatorView = this
					.findViewById(R.id.indicator_imageview);
			
			Measure gcsMeasure = super.getPatient().getLatestGCSMeasure();
			
			if (gcsMeasure != null) {
				
				((TextView) super.findViewById(R.id.gcs_value_textview))
						.setText(super.formatStringForDisplay(gcsMeasure
								.getValue()));
				
				// The indicator stays visible only while the latest GCS measure is unread.
				if (gcsMeasure.isWasRead()) {
					indicatorView.setVisibility(View.INVISIBLE);
				}
			}
			
			this.fragmentAdapter.notifyDataSetChanged();
		}
	}
	
	public void onGcsClick(View v) {
		
		Measure measure = super.getPatient().getLatestGCSMeasure();
		
		if (measure != null) {
			Intent intent = PatientMeasureHistoryActivity.getIntent(this,
					patientId, measure.getMeasureId());
			super.startActivity(intent);
		}
	}
	
	public class NuiroAssesmentsFragmentAdapter extends FragmentPagerAdapter {
		
		public NuiroAssesmentsFragmentAdapter(FragmentManager fm) {
			super(fm);
		}
		
		/**
		 * Creates a new NeurologyFragment holding the measure at this page position. Positions run
		 * from 0 to getCount minus 1.
		 */
		@Override
		public Fragment getItem(int position) {
			NeurologyFragment toReturn = new NeurologyFragment();
			
			toReturn.setMeasures(PatientNuiroAssesments.this.measures
					.get(position));
			
			return toReturn;
		}
		
		@Override
		public int getCount() {
			
			// Returns 0 for a null or empty list, so the pager never asks getItem or getPageTitle
			// for a position in that case.
			return PatientNuiroAssesments.this.measures != null
					&& PatientNuiroAssesments.this.measures.size() > 0 ? PatientNuiroAssesments.this.measures
					.size() : 0;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return PatientNuiroAssesments.this.measures.get(position)
					.getStringDateTime();
		}
		
		/**
		 * POSITION_NONE makes the pager treat every page as stale on notifyDataSetChanged, so all
		 * pages are rebuilt from the current list.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
