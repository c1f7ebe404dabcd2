/*
 * Hub screen for one patient, identified by the id in the intent. It is a set of buttons that each
 * open a detail screen, with an unread badge where a count is given. refreshRootDataDisplay
 * empties every button container and then rebuilds from the current patient: fixed buttons for
 * measures, medicines, reports, assessments, wounds and vascular measures, one button per
 * correspondence that has messages, and a documents button. addButton inflates each button into
 * its container and reuses MyPatientsActivity.setCounter for the badge.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.ArchiveMainActivity;
import com.melmerix.assuta_doctors.document.Correspondence;
import com.melmerix.assuta_doctors.document.CorrespondenceMessage;
import com.melmerix.assuta_doctors.document.Patient;

public class PatientActivity extends AssutaDoctorsBasePatientActivity<Object> {

	/**
	 * Every container that addButton writes into. All of them are emptied at the start of each
	 * refresh, so repeated refreshes do not stack buttons. The wound and vascular buttons share
	 * one container.
	 */
	static final int[] BUTTON_CONTAINER_IDS = {
			R.id.activity_patient_measure_button_frame,
			R.id.activity_patient_medicin_button_frame,
			R.id.activity_patient_social_report_button_frame,
			R.id.activity_patient_assesments_button_frame,
			R.id.activity_patient_assesments_titles_layout,
			R.id.activity_patient_messages_button_frame,
			R.id.activity_patient_button_docs_ll };

	/**
	 * Builds the launch intent through the base class helper, with this class as the target.
	 */
	public static Intent getIntent(Context context, String patientIdNumber) {
		return AssutaDoctorsBasePatientActivity.getIntent(context,
				patientIdNumber, PatientActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_patient);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		// Of the screens shown here, only this one makes the new-message item visible; the others
		// inflate the same menu without doing so.
		menu.findItem(R.id.menu_app_new_Message).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void refreshRootDataDisplay() {
		// Containers are cleared before the patient check, so a missing patient leaves all of them
		// empty.
		for (int containerId : BUTTON_CONTAINER_IDS) {
			((ViewGroup) findViewById(containerId)).removeAllViews();
		}

		final Patient patient = getPatient();
		if (patient == null) {
			return;
		}
		final String id = patient.getIdNumber();

		// Only the measures, assessments and documents buttons pass real unread counts; the others
		// pass 0, so their badges stay hidden.
		addButton(R.id.activity_patient_measure_button_frame,
				getString(R.string.patient_activity_button_measure),
				R.drawable.patient_details_green_heart, patient.unreadMeasuresCount(),
				PatientMeasuresActivity.getIntent(this, id));
		addButton(R.id.activity_patient_medicin_button_frame,
				getString(R.string.patient_activity_button_medicines),
				R.drawable.icon_patient_button_medicines, 0,
				PatientMedicinesActivity.getIntent(this, id));
		addButton(R.id.activity_patient_social_report_button_frame,
				getString(R.string.patient_activity_button_report),
				R.drawable.icon_patient_button_report, 0,
				PatientReportsDatesActivity.getIntent(this, id));
		addButton(R.id.activity_patient_assesments_button_frame,
				getString(R.string.patient_button_title_assesments),
				R.drawable.neurological, patient.unreadAssessmentsCount(),
				PatientNuiroAssesments.getIntent(this, id, patient.getAdmissionId()));
		addButton(R.id.activity_patient_assesments_titles_layout,
				getString(R.string.patient_assesments_titles_wound),
				R.drawable.wound, 0, PatientWoundActivity.getIntent(this, id));
		addButton(R.id.activity_patient_assesments_titles_layout,
				getString(R.string.title_activity_patient_vascular_measures),
				R.drawable.vascular, 0, PatientVascularMeasures.getIntent(this, id));

		// A correspondence with a null or empty message list gets no button. Its first message
		// supplies the sender shown on the button and the badge: 1 when that message is unread and
		// 0 when it has been read.
		if (patient.getCorrespondences() != null) {
			for (Correspondence correspondence : patient.getCorrespondences()) {
				if (correspondence.getMessages() == null
						|| correspondence.getMessages().size() == 0) {
					continue;
				}
				CorrespondenceMessage firstMessage = correspondence.getMessages().get(0);
				addButton(R.id.activity_patient_messages_button_frame,
						getString(R.string.patient_activity_button_messages) + " "
								+ formatStringForDisplay(firstMessage.getFrom(), true),
						R.drawable.icon_patient_button_messages,
						firstMessage.isWasRead() ? 0 : 1,
						PatientMessageActivity.getIntentWithCorrespondence(this, id,
								correspondence.getCorrespondenceId()));
			}
		}

		addButton(R.id.activity_patient_button_docs_ll,
				getString(R.string.patient_activity_docsbutton_text),
				R.drawable.icon_patient_button_doc, patient.getUnreadDocCount(),
				ArchiveMainActivity.getIntent(this, id));
	}

	/**
	 * Inflates with the container as parent but attachToRoot false, so the container's layout
	 * params apply, and then adds the view explicitly. The click opens the given intent and is
	 * attached to the inner text button rather than to the whole view.
	 */
	View addButton(int containerId, String text, int iconId, int counter,
			final Intent intent) {
		ViewGroup container = (ViewGroup) findViewById(containerId);
		View buttonView = getLayoutInflater().inflate(R.layout.patient_button,
				container, false);

		TextView button = (TextView) buttonView.findViewById(R.id.patient_button_button);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
		((ImageView) buttonView.findViewById(R.id.patient_button_image))
				.setImageResource(iconId);
		MyPatientsActivity.setCounter(
				buttonView.findViewById(R.id.messages_count_circle_layout), counter);

		container.addView(buttonView);
		return buttonView;
	}
}
