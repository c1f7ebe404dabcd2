/*
 * Base activity for screens about one patient. The patient id arrives as an intent extra built by
 * getIntent and is read in onCreate. After that, every lookup goes through the shared data manager
 * by that id, so no Patient object is held. On start, a logged-out session is sent to login;
 * otherwise the title header is filled from the patient's fields. Subclasses use the helpers to
 * mark a measure read on the server, open the message screen for the patient's admission, and open
 * the liquid history screen after storing the chosen LiquidInfo on the patient.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.LiquidInfo;
import com.melmerix.assuta_doctors.document.Measure;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

import java.util.List;

/**
 * T is only passed on to the base activity; nothing in this class uses it.
 */
public class AssutaDoctorsBasePatientActivity<T> extends AssutaDoctorsBaseActivity<T> {
	public static final String EXTRA_PATIENT_ID_NAME = "patient_id";
	public static final String EXTRA_ADMISSION_ID = "admission_id";
	/**
	 * Set once in onCreate from the launching intent; it is null when the intent carried no such
	 * extra.
	 */
	String patientId;

	/**
	 * Builds a VIEW intent aimed explicitly at activityClass with the patient id extra, which
	 * onCreate of any subclass of this class reads back.
	 */
	public static Intent getIntent(Context context, String patient_id,
			Class<? extends Object> activityClass) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, activityClass);
		intent.putExtra(AssutaDoctorsBasePatientActivity.EXTRA_PATIENT_ID_NAME,
				patient_id);

		return intent;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later call to getPatient depends on this value, so it must be read before onStart
		// refreshes the title.
		patientId = super.getIntent().getStringExtra(EXTRA_PATIENT_ID_NAME);

	}

	/**
	 * Does nothing if the patient is not found or the current layout has no header frame. The name
	 * is shown as surname, a space, then first name, and the calculated POD is substituted into
	 * the patient_title_pod format string.
	 */
	protected void refreshPatientTitle() {
		Patient patient = getPatient();
		ViewGroup framePatientsList = (ViewGroup) super
				.findViewById(R.id.title_patient_info_main_layout);

		if (patient != null && framePatientsList != null) {
			((TextView) framePatientsList
					.findViewById(R.id.title_patient_name_textview))
					.setText(formatStringForDisplay(patient.getSurName() + " "
							+ patient.getFirstName()));
			((TextView) framePatientsList
					.findViewById(R.id.title_patient_info_id_textview))
					.setText(formatStringForDisplay(patient.getIdNumber()));
			((TextView) framePatientsList
					.findViewById(R.id.title_patient_info_procedure_description_textview))
					.setText(formatStringForDisplay(patient
							.getSurgeryProcedure()));
			((TextView) framePatientsList
					.findViewById(R.id.patient_title_pod_textview))
					.setText(String
							.format(super.getString(R.string.patient_title_pod),
									formatStringForDisplay(
											patient.getCalculatedPod(), true)));

			((TextView) framePatientsList
					.findViewById(R.id.patient_title_department))
					.setText(formatStringForDisplay(patient.getDepartment()));
			framePatientsList.findViewById(R.id.patient_title_phone_imagebutton)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							onPhoneImageClick();
						}
					});

			// The alert icon is looked up in the whole activity layout rather than the header
			// frame. This branch only hides it and never makes it visible.
			if (!getPatient().hasAlerts()) {
				findViewById(R.id.title_patient_info_alert_image)
						.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Asks the data manager on every call, so callers get its current copy; callers here check the
	 * result for null before use.
	 */
	Patient getPatient() {
		return AssutaDoctorsDataManager.getInstance(this).getPatientByID(
				this.patientId);

	}

	@Override
	protected void onStart() {
		super.onStart();

		// The title needs patient data, so a logged-out user is sent to login instead of having
		// the header rendered.
		if (!AssutaDoctorsDataManager.getInstance(this).isLoggedIn()) {
			super.login();
		} else {
			refreshPatientTitle();
		}
	}

	/**
	 * The local flag and setInvalidate happen before the server update is sent; the server's
	 * outcome reaches only the listener.
	 */
	public void setMeasureRead(Measure measure,
			CwcRequestHandler.CwcRequestHandlerListener<Object> listener) {
		measure.setWasRead(true);
		super.setInvalidate();
		AssutaDoctorsNetworkManager.getInstance().updateMeasureRead(this,
				measure.getMeasureId(), measure.getMeasureValueTypeCode(),
				listener);

	}

	/**
	 * Returns true only when a patient was found and the message screen was started for its
	 * admission id.
	 */
	@Override
	public boolean onMenuNewMessageClick(MenuItem item) {
		boolean result = false;

		if (getPatient() != null) {
			Intent intent = SendMessageActivity.getIntent(this, getPatient()
					.getAdmissionId(), null);
			super.startActivity(intent);
			result = true;
		}

		return result;
	}

	@Override
	protected boolean shouldCheckTimeOut() {
		// Opts patient screens into the base class's timeout check.
		return true;
	}

	/**
	 * Shows the no-graph error when there is no patient or the list is null or empty. Otherwise it
	 * wraps the whole list in one LiquidInfo whose fields come from the first element.
	 */
	protected void showLiquidGraphData(List<LiquidInfo> graphData) {
		Patient patient = getPatient();
		LiquidInfo dataToShow;
		if (patient != null && graphData != null && graphData.size() > 0) {
			// Create an instance that will hold the code matching info with all
			// the data - than the first element on the list is a real Liquid
			// info with data
			dataToShow = new LiquidInfo();
			LiquidInfo realFirstInfo = graphData.get(0);
			dataToShow.copyFrom(realFirstInfo);
			dataToShow.setGraphData(graphData);
			showLiquidGraph(dataToShow);
		} else {
			super.showErrorMessage(
					super.getString(R.string.error_no_graph_data_title),
					super.getString(R.string.error_no_graph_data_message));
		}

	}

	protected void showLiquidGraph(LiquidInfo liquidInfo) {
		// A code is required because the history screen is started with only the patient id and
		// this code. The chosen info is first stored on the patient.
		if (liquidInfo != null && liquidInfo.getCode() != null) {
			Patient patient = getPatient();

			patient.setCurrentDisplayLiquidInfo(liquidInfo);
			Intent intent = PatientLiquidHistoryDisplay.getIntent(this,
					patientId, liquidInfo.getCode());

			super.startActivity(intent);
		} else {
			super.showErrorMessage(
					super.getString(R.string.error_no_graph_data_title),
					super.getString(R.string.error_no_graph_data_message));

		}

	}

	protected void onPhoneImageClick() {
		Patient patient = getPatient();
		// ACTION_VIEW with a tel URI opens the dialer with the number filled in rather than
		// calling it. Nothing happens when the phone fails isValidString.
		if (patient != null && isValidString(patient.getDepartmentPhone())) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("tel://" + patient.getDepartmentPhone()));
			super.startActivity(intent);
		}
	}

}
