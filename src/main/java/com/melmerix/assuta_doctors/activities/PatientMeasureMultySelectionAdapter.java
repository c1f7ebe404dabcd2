/*
 * List adapter that shows each measure description with its name, icon and a check indicator, and
 * toggles the selection when a row's clickable area is tapped. The selection is stored in each
 * description's measure screen display index: a non-negative index shows the indicator, -1 hides
 * it. The adapter is the click listener for every row; the clicked description travels on the
 * area's tag, and the row's ViewHolder sits on the parent's tag.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.MeasureDescription;

import java.util.ArrayList;

public class PatientMeasureMultySelectionAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * setData replaces this reference without copying, so edits land on the caller's objects.
	 */
	private ArrayList<MeasureDescription> measuresDescriptionRoot;
	private LayoutInflater mInflater;
	Context _context;

	public PatientMeasureMultySelectionAdapter(Context context) {
		measuresDescriptionRoot = new ArrayList<MeasureDescription>();
		mInflater = LayoutInflater.from(context);
		_context = context;
	}

	public void setData(ArrayList<MeasureDescription> mDescRoot) {
		measuresDescriptionRoot = mDescRoot;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return measuresDescriptionRoot.size();
	}

	@Override
	public MeasureDescription getItem(int pos) {
		return measuresDescriptionRoot.get(pos);
	}

	/**
	 * Every item reports id 0.
	 */
	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int pos, View row, ViewGroup parent) {

		MeasureDescription mDesc = getItem(pos);

		ViewHolder vh = null;
		// The click listener is attached once, when the row is inflated; the description tag is
		// reset on each bind because a recycled row may show another item.
		if (row == null) {
			row = mInflater.inflate(
					R.layout.settings_patients_multy_measure_element, null,
					false);
			vh = new ViewHolder();
			vh.v_iv = (ImageView) row
					.findViewById(R.id.settings_patients_measure_element_indicator_imageview);
			vh.icon_iv = (ImageView) row
					.findViewById(R.id.settings_measures_measure_imageview);
			vh.name_tv = (TextView) row
					.findViewById(R.id.patient_settings_measure_name_textview);
			vh.clickableArea_fl = (FrameLayout) row
					.findViewById(R.id.item_alert_clickablearea_fl);
			vh.clickableArea_fl.setOnClickListener(this);
			row.setTag(vh);
		} else {
			vh = (ViewHolder) row.getTag();
		}

		vh.name_tv.setText(mDesc.getName());
		int iconId = mDesc.getIconId();
		// The icon id must index measureIconIds and point at a positive resource id, otherwise the
		// icon is hidden but keeps its space. Example: iconId 3 with an array of length 3 is
		// hidden.
		if (iconId < 0 || iconId >= AssutaDoctorsBaseActivity.measureIconIds.length
				|| AssutaDoctorsBaseActivity.measureIconIds[iconId] <= 0) {
			vh.icon_iv.setVisibility(View.INVISIBLE);
		} else {
			vh.icon_iv.setVisibility(View.VISIBLE);
			vh.icon_iv.setImageDrawable(_context.getResources().getDrawable(
					AssutaDoctorsBaseActivity.measureIconIds[iconId]));
		}
		if (mDesc.getMeasureScreenDisplayIndex() >= 0) {
			vh.v_iv.setVisibility(View.VISIBLE);
		} else {
			vh.v_iv.setVisibility(View.INVISIBLE);
		}
		vh.clickableArea_fl.setTag(mDesc);
		return row;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.item_alert_clickablearea_fl:
			MeasureDescription mMeasureSelected = (MeasureDescription) v
					.getTag();
			// Assumes the clickable area is a direct child of the row root, which carries the
			// ViewHolder tag.
			ViewHolder vh = (ViewHolder) ((View) v.getParent()).getTag();
			int displayInd;
			// Toggles from the indicator's current visibility rather than from the model, then
			// writes 1 or -1 to the description.
			if (vh.v_iv.getVisibility() == View.VISIBLE) {
				vh.v_iv.setVisibility(View.INVISIBLE);
				displayInd = -1;
			} else {
				vh.v_iv.setVisibility(View.VISIBLE);
				displayInd = 1;
			}
			// Matches by measure code and updates only the first match.
			for (MeasureDescription mDesc : measuresDescriptionRoot) {
				if (mDesc.getMeasureCode().equals(
						mMeasureSelected.getMeasureCode())) {
					mDesc.setMeasureScreenDisplayIndex(displayInd);
					break;

				}

			}

			break;
		}
	}

	private class ViewHolder {

		public FrameLayout clickableArea_fl;
		public ImageView icon_iv;
		public TextView name_tv;
		public ImageView v_iv;

	}
}
