/*
 * Shows vascular measurements for one limb of a patient, chosen by tapping one of four limb
 * images. selectedLimbId holds the chosen image id and starts at the left arm. showSelectedLimb
 * marks that image as selected, fills the part and side labels, and hands the limb's first
 * measure, or null, to a VascularTableFragment hosted in main_content_fl. Both clicks and root
 * data refreshes go through showSelectedLimb.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.BodyOrganMeasure;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.document.VascularMeasures;

import java.util.List;

public class PatientVascularMeasures extends AssutaDoctorsBasePatientActivity<Object> {

	/**
	 * Ids of the four limb images. Each gets the same click listener, and the selection loop
	 * compares against them.
	 */
	static final int[] LIMB_IMAGE_IDS = { R.id.left_arm_imageview,
			R.id.right_arm_imageview, R.id.left_leg_imageview,
			R.id.right_leg_imageview };

	VascularTableFragment fragment;
	int selectedLimbId = R.id.left_arm_imageview;

	public static Intent getIntent(Context context, String patientId) {
		return AssutaDoctorsBasePatientActivity.getIntent(context, patientId,
				PatientVascularMeasures.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_patient_vascular_measures);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// After recreation the fragment manager has already restored the fragment, so it is looked
		// up rather than added a second time; a new one is added only when none is found.
		if (savedInstanceState != null) {
			fragment = (VascularTableFragment) getSupportFragmentManager()
					.findFragmentById(R.id.main_content_fl);
		}
		if (fragment == null) {
			fragment = new VascularTableFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_content_fl, fragment).commit();
		}

		View.OnClickListener limbClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedLimbId = v.getId();
				showSelectedLimb();
			}
		};
		for (int limbId : LIMB_IMAGE_IDS) {
			findViewById(limbId).setOnClickListener(limbClickListener);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void refreshRootDataDisplay() {
		showSelectedLimb();
	}

	void showSelectedLimb() {
		// Both flags derive from the id; for example, the right leg gives isArm false and isLeft
		// false, so the labels read leg and right.
		boolean isArm = selectedLimbId == R.id.left_arm_imageview
				|| selectedLimbId == R.id.right_arm_imageview;
		boolean isLeft = selectedLimbId == R.id.left_arm_imageview
				|| selectedLimbId == R.id.left_leg_imageview;

		for (int limbId : LIMB_IMAGE_IDS) {
			findViewById(limbId).setSelected(limbId == selectedLimbId);
		}
		((TextView) findViewById(R.id.vascular_part_name_value_textView))
				.setText(isArm ? R.string.vascular_name_hand : R.string.vascular_name_leg);
		((TextView) findViewById(R.id.vascular_side_value_textview))
				.setText(isLeft ? R.string.vascular_side_left : R.string.vascular_side_right);

		// Only the first entry of the limb's list is shown. A null or empty list shows the no-data
		// text and passes null to the fragment.
		BodyOrganMeasure measure = null;
		List<BodyOrganMeasure> limbMeasures = getLimbMeasures();
		if (limbMeasures != null && limbMeasures.size() > 0) {
			measure = limbMeasures.get(0);
		}

		findViewById(R.id.vascular_no_data_textView).setVisibility(
				measure == null ? View.VISIBLE : View.GONE);
		fragment.setMeasure(measure);
		fragment.updateDisplay();
	}

	/**
	 * Arm images map to the hand lists and leg images to the foot lists. Returns null when there
	 * is no patient, no vascular measures, or an id outside the four.
	 */
	List<BodyOrganMeasure> getLimbMeasures() {
		Patient patient = getPatient();
		VascularMeasures vascularMeasures = patient != null ? patient
				.getVascularMeasures() : null;
		List<BodyOrganMeasure> ret = null;

		if (vascularMeasures != null) {
			switch (selectedLimbId) {
				case R.id.left_arm_imageview:
					ret = vascularMeasures.getLeftHandMeasures();
					break;
				case R.id.right_arm_imageview:
					ret = vascularMeasures.getRightHandMeasures();
					break;
				case R.id.left_leg_imageview:
					ret = vascularMeasures.getLeftFootMeasures();
					break;
				case R.id.right_leg_imageview:
					ret = vascularMeasures.getRightFootMeasures();
					break;
				default:
					break;
			}
		}
		return ret;
	}
}
