/*
 * Lets the user choose which measure descriptions appear on the measure screen and sends the
 * choice to the server on back. onCreate records each description's code and include flag in a
 * per-code table. It hands the data manager's own description objects to a fragment, whose adapter
 * toggles their display index. onBackPressed reads those same objects, joins the codes whose index
 * is non-negative with commas, passes the list to the network manager and then finishes.
 */
package com.melmerix.assuta_doctors.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.WindowManager;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.MeasureDescription;
import com.melmerix.assuta_doctors.document.MeasuresDescriptionRoot;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

import java.util.ArrayList;
import java.util.Hashtable;

public class PatientMeasureMultySelectionActivity extends
		AssutaDoctorsBaseActivity<RootData> {

	/**
	 * Per-code copies holding only the code and include flag, taken before any edits.
	 */
	private Hashtable<String, MeasureDescription> measuresDescriptionRootOriginal;
	PatientMeasureMultySelectionFragment measures_frag;
	private FragmentManager frag_mngr;
	public static final String TAG_MEASURE_MULTY_FRAGMENT = "MeasuresMultyFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_patient_setting_display_multy_measures_main);
		measures_frag = new PatientMeasureMultySelectionFragment();
		frag_mngr = getSupportFragmentManager();
		MeasuresDescriptionRoot measuresDescriptionRoot = null;
		measuresDescriptionRootOriginal = new Hashtable<String, MeasureDescription>();
		ArrayList<MeasureDescription> mMeasureDescription = new ArrayList<MeasureDescription>();
		AssutaDoctorsDataManager measureDataManager = AssutaDoctorsDataManager
				.getInstance(PatientMeasureMultySelectionActivity.this);
		measuresDescriptionRoot = measureDataManager
				.getMeasuresDescriptionRoot();
		// The list gets the data manager's objects, not copies, so the adapter's toggles change
		// the stored descriptions that onBackPressed later reads.
		for (MeasureDescription md : measuresDescriptionRoot
				.getMeasuresDescriptions().values()) {
			MeasureDescription tmp = new MeasureDescription();
			tmp.setMeasureCode(md.getMeasureCode());
			tmp.setIncludeInMeasureScreen(md.getIncludeInMeasureScreen());
			measuresDescriptionRootOriginal.put(tmp.getMeasureCode(), tmp);
			mMeasureDescription.add(md);
		}
		// Assigned before the transaction commits, so the fragment's onViewCreated finds the list
		// filled.
		measures_frag.mMeasureDescription = mMeasureDescription;

		frag_mngr
				.beginTransaction()
				.replace(R.id.main_content_fl, measures_frag,
						TAG_MEASURE_MULTY_FRAGMENT).commit();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_menu, menu);

		// Returns true without calling super, and the message item keeps the visibility set in the
		// menu resource.
		return true;
	}

	@Override
	public void onBackPressed() {
		String values = "";
		AssutaDoctorsDataManager measureDataManager = AssutaDoctorsDataManager
				.getInstance(PatientMeasureMultySelectionActivity.this);
		MeasuresDescriptionRoot measuresDescriptionRoot = measureDataManager
				.getMeasuresDescriptionRoot();

		for (MeasureDescription md : measuresDescriptionRoot
				.getMeasuresDescriptions().values()) {
			// A non-negative index marks a selected measure; the adapter writes 1 or -1.
			if (md.getMeasureScreenDisplayIndex() >= 0) {
				values = values + "," + md.getMeasureCode();
			}
		}
		// Drops the leading comma. Example: codes A and B selected give ",A,B", which becomes
		// "A,B"; nothing selected sends "".
		if (values.startsWith(","))
			values = values.substring(1);

		// The code order follows Hashtable iteration, not the order shown on screen.
		AssutaDoctorsNetworkManager.getInstance().updateMultyMeasureSettings(
				PatientMeasureMultySelectionActivity.this, values, this);

		super.onBackPressed();
	}

}
