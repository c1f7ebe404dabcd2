/*
 * Shows the history of one liquid reading for a patient as a graph, plus a list of date and value
 * rows with the newest first. The liquid code arrives in the intent. getLiquidInfo accepts the
 * patient's current display liquid info only when its code matches and it has graph data, and then
 * caches it. onStart either shows an error dialog that closes the screen on cancel, or fills the
 * graph; refreshRootDataDisplay rebuilds the list.
 */
package com.melmerix.assuta_doctors.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.LiquidInfo;
import com.melmerix.assuta_doctors.document.Patient;

import java.util.List;

public class PatientLiquidHistoryDisplay extends AssutaDoctorsBasePatientActivity<Object> {

	/**
	 * Intent extra key for the code that getLiquidInfo must match.
	 */
	private static final String EXTRA_LIQUID_CODE = "liquid_code";

	LiquidInfo liquidInfo;

	public static Intent getIntent(Context context, String patientId,
			String liquidCode) {
		Intent ret = AssutaDoctorsBasePatientActivity.getIntent(context,
				patientId, PatientLiquidHistoryDisplay.class);
		ret.putExtra(EXTRA_LIQUID_CODE, liquidCode);
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_patient_measure_history);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The title is set only when matching data was found; otherwise the layout's default title
		// stays.
		LiquidInfo info = getLiquidInfo();
		if (info != null) {
			getActionBar().setTitle(info.getName());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Without matching data, prepareGraphData is skipped because it reads liquidInfo directly.
		if (getLiquidInfo() == null) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.error_no_graph_data_title))
					.setMessage(getString(R.string.error_no_graph_data_message))
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							// The dialog sets no buttons, so cancelling it is the way out, and
							// that finishes the screen.
							PatientLiquidHistoryDisplay.super.finish();
						}
					}).show();
		} else {
			prepareGraphData();
		}
	}

	/**
	 * The liquid info the patient screen chose to display; kept once found,
	 * as a root data refresh replaces the patient.
	 */
	LiquidInfo getLiquidInfo() {
		// A failed lookup is not cached, so every call retries. A match needs a non-null code,
		// non-null graph data and equal codes; for example, extra code "A" against current info
		// code "B" returns null.
		if (liquidInfo == null) {
			Patient p = getPatient();
			String code = getIntent().getStringExtra(EXTRA_LIQUID_CODE);
			LiquidInfo info = p != null ? p.getCurrentDisplayLiquidInfo() : null;
			if (info != null && info.getGraphData() != null && code != null
					&& code.equals(info.getCode())) {
				liquidInfo = info;
			}
		}
		return liquidInfo;
	}

	/**
	 * Requires liquidInfo to be non-null, which onStart ensures. Values are narrowed from double
	 * to float in list order and passed to setValues with two zero arguments. Range and step
	 * adjustment run after the values are set, and postInvalidate schedules the redraw.
	 */
	void prepareGraphData() {
		GraphView graphView = (GraphView) findViewById(R.id.activity_patient_measures_history_graphview);
		List<LiquidInfo> graphData = liquidInfo.getGraphData();

		float[] values = new float[graphData.size()];
		for (int i = 0; i < graphData.size(); i++) {
			values[i] = (float) graphData.get(i).getValue();
		}
		graphView.setValues(values, 0, 0);
		graphView.adjustRange();
		graphView.adjustSteps();
		graphView.postInvalidate();
	}

	@Override
	protected void refreshRootDataDisplay() {
		ViewGroup scrollLayout = (ViewGroup) findViewById(R.id.patient_measure_history_scrollLayout);
		// Clearing first means missing data leaves an empty list and refreshes do not duplicate
		// rows.
		scrollLayout.removeAllViews();
		if (getLiquidInfo() == null) {
			return;
		}

		List<LiquidInfo> graphData = liquidInfo.getGraphData();
		// Walks the data backwards so the last entry is on top; for example, entries d1, d2, d3
		// give rows d3, d2, d1.
		for (int i = graphData.size() - 1; i >= 0; i--) {
			LiquidInfo info = graphData.get(i);
			ViewGroup mGroup = (ViewGroup) getLayoutInflater().inflate(
					R.layout.measure_history_element, null);
			((TextView) mGroup.findViewById(R.id.measure_history_element_date_textview))
					.setText(formatStringForDisplay(info.getStringDateTime()));
			((TextView) mGroup.findViewById(R.id.measure_history_element_value_textview))
					.setText(formatStringForDisplay(info.getStringValue()));
			scrollLayout.addView(mGroup);
		}
	}
}
