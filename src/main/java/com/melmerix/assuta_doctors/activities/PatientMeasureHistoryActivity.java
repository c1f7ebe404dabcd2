/*
 * Shows one patient measure's history as a graph plus a list of recorded values. The measure is
 * resolved from the intent extras on every getMeasure call, by id if present and otherwise by
 * code, against the patient the base activity supplies. onCreate sets the title and marks the
 * measure read. onStart fills the graph and, when the measure has no graph data list, shows a
 * dialog whose cancellation closes the screen. The value list is rebuilt from scratch whenever the
 * base class calls refreshRootDataDisplay.
 */
package com.melmerix.assuta_doctors.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.Measure;
import com.melmerix.assuta_doctors.document.MeasureDescription;
import com.melmerix.assuta_doctors.document.MeasureGraphData;
import com.melmerix.assuta_doctors.document.MeasuresDescriptionRoot;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.document.RootData;

public class PatientMeasureHistoryActivity extends
		AssutaDoctorsBasePatientActivity<RootData> {

	/**
	 * Extra keys; each factory below sets only one of them, and getMeasure reads the id first.
	 */
	private static final String EXTRA_MEASURE_ID = "measure_id";
	private static final String EXTRA_MEASURE_CODE = "measure_code";

	/**
	 * Builds an intent that selects the measure by id; the base helper carries the patient id.
	 */
	public static Intent getIntent(Context context, String patientId,
			String measureId) {
		Intent ret = AssutaDoctorsBasePatientActivity.getIntent(context,
				patientId, PatientMeasureHistoryActivity.class);
		ret.putExtra(EXTRA_MEASURE_ID, measureId);
		return ret;
	}

	/**
	 * Selects the measure by code instead; getMeasure uses the code only when no id extra exists.
	 */
	public static Intent getIntentWithMeasureCode(Context context,
			String patientId, String measureCode) {
		Intent ret = AssutaDoctorsBasePatientActivity.getIntent(context,
				patientId, PatientMeasureHistoryActivity.class);
		ret.putExtra(EXTRA_MEASURE_CODE, measureCode);
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_patient_measure_history);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The result is null when the patient is not loaded or the measure isn't found, and then
		// the title and read mark are skipped.
		Measure m = getMeasure();
		if (m != null) {
			super.getActionBar().setTitle(m.getName());
			super.setMeasureRead(m, null);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.activity_menu, menu);
		// findItem returns null if activity_menu lacks this id, so the resource must contain it.
		MenuItem messageMenuItems = menu.findItem(R.id.menu_app_new_Message);
		messageMenuItems.setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start so the graph follows the current data.
		prepareGraphData();

		// Only a null graph data list triggers the dialog; an empty list passes here, and
		// prepareGraphData then returns before drawing.
		if (!isDataAvailable()) {
			new AlertDialog.Builder(this)
					.setTitle(super.getString(R.string.error_no_graph_data_title))
					.setMessage(
							super.getString(R.string.error_no_graph_data_message))
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// The dialog has no buttons, so only cancelling it (back or an outside
							// touch) finishes the activity.
							PatientMeasureHistoryActivity.super.finish();
						}
					}).show();
		}
	}

	boolean isDataAvailable() {
		Measure m = getMeasure();
		return (m != null && m.getGraphData() != null);
	}

	void checkIfDataAvaialble() {

	}

	/**
	 * Leaves the graph untouched when the patient, measure or description root is missing, or the
	 * data list is empty. It hides the view when the measure has no graph. Example: values 5.2 and
	 * 6.1 with a description range of 4 to 7 give setValues([5.2, 6.1], 4, 7).
	 */
	void prepareGraphData() {
		GraphView graphView = (GraphView) super
				.findViewById(R.id.activity_patient_measures_history_graphview);

		Patient p = super.getPatient();
		if (p == null) {
			return;
		}
		Measure m = getMeasure();
		if (m == null) {
			return;
		}
		AssutaDoctorsDataManager ddm = AssutaDoctorsDataManager
				.getInstance(this);
		MeasuresDescriptionRoot descriptionRoot = ddm
				.getMeasuresDescriptionRoot();
		if (descriptionRoot == null || m == null) {
			return;
		}

		if (m.isHasGraph() == false) {
			graphView.setVisibility(View.GONE);
			return;
		}

		if (m.isHasGraph() == false || m.getGraphData() == null
				|| m.getGraphData().size() == 0) {
			return;
		}

		// Looked up by measure code; an unknown code gives null, and the graph then gets a 0..0
		// range and no decimal digits.
		MeasureDescription md = descriptionRoot.getMeasuresDescriptions().get(
				m.getMeasureCode());

		float[] values = new float[m.getGraphData().size()];
		for (int i = 0; i < m.getGraphData().size(); i++) {
			values[i] = (float) m.getGraphData().get(i).getValue();
		}
		if (md != null) {
			graphView.setValues(values, (float) md.getValue1Min(),
					(float) md.getValue1Max());
			graphView.setAfterDotDigits(md.getAfterDotDigitsCount());
		} else {
			graphView.setValues(values, 0, 0);
			graphView.setAfterDotDigits(0);
		}

		// Range and step adjustment run after setValues; postInvalidate requests a redraw.
		graphView.adjustRange();
		graphView.adjustSteps();
		graphView.postInvalidate();

	}

	/**
	 * Reads the extras anew on each call with no caching. Returns null if the patient is null or
	 * neither extra is set.
	 */
	protected Measure getMeasure() {
		String measureId = super.getIntent().getStringExtra(EXTRA_MEASURE_ID);
		String measureCode = super.getIntent().getStringExtra(
				EXTRA_MEASURE_CODE);
		Patient p = super.getPatient();
		Measure ret = null;
		if (p != null) {
			if (measureId != null)
				ret = super.getPatient().getMeasure(measureId);
			else if (measureCode != null)
				ret = super.getPatient().getMeasureByCode(measureCode);
		}
		return ret;
	}

	@Override
	protected void refreshRootDataDisplay() {
		updateTableDisplay();
	}

	protected void updateTableDisplay() {

		ViewGroup scrollLayout = (ViewGroup) super
				.findViewById(R.id.patient_measure_history_scrollLayout);
		// Cleared first so repeated refreshes don't append duplicate rows; the layout stays empty
		// when there is no data.
		scrollLayout.removeAllViews();
		Measure patientMeasure = getMeasure();
		if (patientMeasure == null || patientMeasure.getGraphData() == null)
			return;

		// Walks the list backwards, so the last entry is shown at the top. Example: three entries
		// give rows for indexes 2, 1, 0.
		int i = patientMeasure.getGraphData().size();
		i -= 1;
		for (; i >= 0; i--) {
			MeasureGraphData mhd = patientMeasure.getGraphData().get(i);
			ViewGroup mGroup = (ViewGroup) super.getLayoutInflater().inflate(
					R.layout.measure_history_element, null);
			TextView valueTextView = (TextView) mGroup
					.findViewById(R.id.measure_history_element_value_textview);

			((TextView) mGroup
					.findViewById(R.id.measure_history_element_date_textview))
					.setText(super.formatStringForDisplay(mhd
							.getMeasureDataString()));
			valueTextView.setText(super.formatStringForDisplay(mhd
					.getValueStr()));

			// Each row is freshly inflated, so in-range values keep the layout's default colour
			// and only out-of-range ones are recoloured.
			if (mhd.isOutOfRange()) {
				int color = super.getResources().getColor(
						R.color.text_out_of_range);
				valueTextView.setTextColor(color);
			}
			scrollLayout.addView(mGroup);

		}
	}

}
