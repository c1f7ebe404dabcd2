/*
 * Shows one reference record: a patient and date/location header, plus titled text sections for
 * procedure, resources, wage, status, payment and remarks. The record travels through the
 * ADSurgeryDataContainer singleton rather than in the intent. getIntent stores it, and onCreate
 * reads it back, so getIntent must run before the activity starts. The sections are rebuilt on
 * every onStart.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.android.utils.ui.CwcUIUtils;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefInfo;

public class ADSurgeryReferenceDisplay extends ADSurgeryBaseActivity<Object> {

	ADSurgeryMobRefInfo refInfo = null;

	/**
	 * Storing refInfo in the shared container is a side effect; another call before this
	 * activity's onCreate replaces the record it will show.
	 */
	public static Intent getIntent(Context context, ADSurgeryMobRefInfo refInfo) {
		Intent $ = new Intent(Intent.ACTION_VIEW);
		$.setClass(context.getApplicationContext(),
				ADSurgeryReferenceDisplay.class);
		ADSurgeryDataContainer.getInstance().setSelectedReferenceInfo(refInfo);
		return $;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getWindow().setFlags(
					android.view.WindowManager.LayoutParams.FLAG_SECURE,
					android.view.WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_adsurgery_reference_display);
		// Held in a field, so a later change to the container's selected reference does not change
		// what this screen shows.
		this.refInfo = super.getDataContainer().getSelectedReferenceInfo();



	}
	
	 @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater().inflate(R.menu.activity_menu, menu);
			return true;
		}

	@Override
	protected void onStart() {
		super.onStart();
		updateDisplay();
	}

	protected void updateDisplay() {
		ViewGroup vg = (ViewGroup) super
				.findViewById(R.id.adsurgery_reference_display_main_scroll_layout);
		// Clearing first stops sections from doubling when onStart runs again after the user
		// returns to the screen.
		vg.removeAllViews();
		// The header is filled only when the record and its parent diary info both exist; the else
		// branch still adds all six titles with null text, so the layout keeps the same shape.
		if (refInfo != null && refInfo.getParent() != null) {
			ADSurgeryMobDiaryInfo diaryInfo = refInfo.getParent();
			View includesView = super.findViewById(R.id.include);
			// Inherited helpers fill the included header view with patient details and the date
			// and location title.
			updatePatientDetailsView(includesView, refInfo.getPatientInfo());
			updateDateAndLocationTitleView(this, includesView, diaryInfo);
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_procedure),	refInfo.getProcedureInfo().getSurgeries());
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_resources),	refInfo.getProcedureInfo().getResources());
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_wage),	refInfo.getWage());
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_status),	refInfo.getStatus());
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_payment),refInfo.getPayment());
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_remakrs),refInfo.getRemarks());

		} else {
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_procedure),	null);
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_resources),	null);
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_wage),	null);
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_status),	null);
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_payment),null);
			addSection(	vg,super.getString(R.string.adsurgery_reference_display_remakrs),null);
		}
	}

	void addSection(ViewGroup vg, String title, String text) {
		// The raw text, null included, goes through CwcUIUtils.formatStringForDisplay; each call
		// inflates a new section and appends it to the end of vg, so the order of calls sets the
		// section order.
		String formattedText = CwcUIUtils.formatStringForDisplay(this, text,
				true);

		View view = super.getLayoutInflater().inflate(
				R.layout.adsurgery_reference_display_section, null);
		((TextView) view
				.findViewById(R.id.adsurgery_reference_display_section_title))
				.setText(title);

		((TextView) view
				.findViewById(R.id.adsurgery_reference_display_section_text))
				.setText(formattedText);

		vg.addView(view);
	}
}
