/*
 * Shows a list of patient cards, each with the patient's name, room, up to four headline measures,
 * an alert icon and three unread counters. Data comes from the shared data manager. onStart
 * fetches from the server when a flag asks for it or no root data is loaded yet, and the refresh
 * icon fetches on demand. refreshRootDataDisplay clears the list and rebuilds one card per
 * patient. Tapping a card opens PatientActivity with the id kept in the card's tag, and
 * PatientActivity also reuses setCounter.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.Measure;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.document.RootData;

import java.util.List;

public class MyPatientsActivity extends AssutaDoctorsBaseActivity<Object> {

	/**
	 * One row per measure slot in a card: index 0 is the slot's container, which is hidden when
	 * the slot has no measure, index 1 is the name text and index 2 is the value text. The number
	 * of rows caps how many measures a card shows, so a fifth measure is never displayed.
	 */
	static final int[][] MEASURE_VIEW_IDS = {
			{ R.id.mypatients_patient_measure1_layout, R.id.mypatients_patient_measure1_text_textview, R.id.mypatients_patient_measure1_value_textview },
			{ R.id.mypatients_patient_measure2_layout, R.id.mypatients_patient_measure2_text_textview, R.id.mypatients_patient_measure2_value_textview },
			{ R.id.mypatients_patient_measure3_layout, R.id.mypatients_patient_measure3_text_textview, R.id.mypatients_patient_measure3_value_textview },
			{ R.id.mypatients_patient_measure4_layout, R.id.mypatients_patient_measure4_text_textview, R.id.mypatients_patient_measure4_value_textview } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps the window content out of screenshots and non-secure displays; the
		// version check limits it to Honeycomb and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_my_patients);
		((TextView) findViewById(R.id.activity_my_patient_title_tv))
				.setText(R.string.title_activity_my_patients);
		findViewById(R.id.activity_my_patient_refresh_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The progress bar is shown before the fetch starts.
						showProgressBar();
						refreshDataFromServer();
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The flag is cleared before fetching, so later onStart calls do not fetch again unless
		// the flag is set anew or root data is still missing.
		if (dataManager.getIsNeedGetPatientsDetails()
				|| dataManager.getRootData() == null) {
			dataManager.setIsNeedGetPatientsDetails(false);
			showProgressBar();
			refreshDataFromServer();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void refreshRootDataDisplay() {
		ViewGroup mainLayout = (ViewGroup) findViewById(R.id.activity_my_patients_main_scroll_layout);
		// Clearing first makes each refresh a full rebuild rather than appending duplicate cards.
		mainLayout.removeAllViews();

		RootData rootData = dataManager.getRootData();
		// Null root data, a null patient list and an empty list all produce one plain message view
		// instead of cards.
		if (rootData == null || rootData.getPatients() == null
				|| rootData.getPatients().size() == 0) {
			TextView emptyTextView = new TextView(this);
			emptyTextView.setText(R.string.empty_patients_list);
			mainLayout.addView(emptyTextView);
			return;
		}

		for (Patient patient : rootData.getPatients()) {
			mainLayout.addView(createPatientView(patient));
		}
	}

	/**
	 * Slot i gets the i-th main-screen measure. For example, with two measures, slots 0 and 1 are
	 * filled and the containers of slots 2 and 3 are set to GONE. A null list hides all four
	 * slots. The card is inflated with a null parent, so the layout params of its root element are
	 * not applied here.
	 */
	View createPatientView(final Patient patient) {
		ViewGroup patientView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.mypatients_patient_element, null);

		((TextView) patientView
				.findViewById(R.id.mypatients_element_name_textview))
				.setText(formatStringForDisplay(patient.getSurName() + " "
						+ patient.getFirstName()));
		((TextView) patientView
				.findViewById(R.id.mypatients_patient_room_textview))
				.setText(String.format(getString(R.string.mypatient_room_text),
						formatStringForDisplay(patient.getRoomNumberStr())));

		List<Measure> measures = patient.getMainScreenMeasures();
		for (int i = 0; i < MEASURE_VIEW_IDS.length; i++) {
			if (measures != null && i < measures.size()) {
				Measure m = measures.get(i);
				((TextView) patientView.findViewById(MEASURE_VIEW_IDS[i][1]))
						.setText(formatStringForDisplay(m.getName()));
				TextView valueTextView = (TextView) patientView
						.findViewById(MEASURE_VIEW_IDS[i][2]);
				valueTextView.setText(formatStringForDisplay(m.getValue()));
				// Only the out-of-range color is ever set; in-range values keep the layout's
				// default color because each card is freshly inflated.
				if (m.isOutOfRange()) {
					valueTextView.setTextColor(getResources().getColor(
							R.color.text_out_of_range));
				}
			} else {
				patientView.findViewById(MEASURE_VIEW_IDS[i][0])
						.setVisibility(View.GONE);
			}
		}

		// INVISIBLE, unlike GONE, keeps the icon's space, so cards line up the same with or
		// without alerts.
		patientView.findViewById(R.id.mypatients_patient_attention_imageview)
				.setVisibility(patient.hasAlerts() ? View.VISIBLE : View.INVISIBLE);

		setCounter(patientView.findViewById(R.id.mypatients_patient_heart_messages_include),
				patient.unreadMeasuresCount());
		setCounter(patientView.findViewById(R.id.mypatients_patient_lab_messages_include),
				patient.unreadLabsCount());
		setCounter(patientView.findViewById(R.id.mypatients_patient_messages_messages_include),
				patient.unreadMessagesCount());

		// The id is stored in the tag so the click handler reads it back from the clicked view.
		patientView.setTag(patient.getIdNumber());
		patientView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onPatientClick((String) v.getTag());
			}
		});

		return patientView;
	}

	/**
	 * When count is above 0, writes the count into the counter's text view and shows the counter;
	 * when count is 0 or negative, hides it with GONE. For example, 3 shows "3". counterView must
	 * contain the count text view.
	 */
	static void setCounter(View counterView, int count) {
		if (count > 0) {
			((TextView) counterView
					.findViewById(R.id.messages_count_circle_text_textview))
					.setText(String.valueOf(count));
			counterView.setVisibility(View.VISIBLE);
		} else {
			counterView.setVisibility(View.GONE);
		}
	}

	void onPatientClick(String idNumber) {
		Intent intent = PatientActivity.getIntent(this, idNumber);
		startActivity(intent);
	}
}
