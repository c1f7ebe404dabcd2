/*
 * Drives the patient screens as a logged-in doctor and checks what they show against fixtures held
 * by the test server. It covers the patient list, the patient screen with its buttons and
 * counters, measures and their history graph, medicines, and nurse reports. It also covers the
 * neurological, wound and vascular screens, the liquid balance, and correspondences with replies.
 * Static helpers read text, visibility and child rows, so a test can assert a whole row as one
 * joined string. Most tests begin with logInAsCohen, and measure and messages look into the
 * server's JSON to show that reads and sends reached it. Two tests hold the server's lock while
 * they change a fixture or start a screen.
 */
package com.melmerix.assuta_doctors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerix.android.network.CwcRequestHandlerListenerWrapper;
import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.LiquidInfo;
import com.melmerix.assuta_doctors.document.TotalLiquid;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** P1-P10, P12, P13: the patient screens driven as a doctor does, against the replacement server. */
public class PatientJobsTest extends AppTestBase {

	/**
	 * Fixture patient ids. LEVY has data on each screen tested. MIZRAHI has no reports,
	 * assessments or correspondences.
	 */
	static final String LEVY = "012345678";
	static final String MIZRAHI = "034567890";

	/**
	 * Waits after login so that screens started next find the measure settings already stored.
	 */
	void logInAsCohen() throws Exception {
		logIn("dr_cohen", "Cohen123");
		waitUntil("the measures settings", () -> dataManager().getMeasuresDescriptionRoot() != null);
	}

	/**
	 * The cast means an id on a non-text view throws ClassCastException, and an id missing from
	 * the parent throws NullPointerException.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Two overloads are needed because View and Activity each declare their own findViewById.
	 */
	static boolean shown(View parent, int id) {
		return parent.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static ViewGroup rows(Activity activity, int id) {
		return (ViewGroup) activity.findViewById(id);
	}

	/** the counter's number, "" when it is hidden */
	static String counter(View counter) {
		// The text is looked up inside the counter view, so callers pass the counter's own layout,
		// not the row that holds it.
		return counter.getVisibility() == View.VISIBLE ? text(counter, R.id.messages_count_circle_text_textview) : "";
	}

	/**
	 * Fails unless the last dialog Robolectric recorded is still showing and has exactly this
	 * title, so an earlier dialog that was dismissed does not satisfy it.
	 */
	static AlertDialog latestDialog(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("a dialog is shown", dialog != null && dialog.isShowing());
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/** the item of the menu that the screen builds */
	MenuItem menuItem(Activity activity, int id) {
		return optionsMenu(activity).findItem(id);
	}

	static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void p1MyPatientsListsTheDepartmentRefreshedFromTheServerAndOpensAPatient() throws Exception {
		Intent lobbyIntent = logIn("dr_cohen", "Cohen123");
		LobbyActivity lobby = start(LobbyActivity.class, lobbyIntent);
		click(lobby, R.id.lobby_patients_button);
		Intent intent = waitForStartedActivity(lobby, MyPatientsActivity.class);
		// The room number is changed under the server's lock after login, so room 21 can reach the
		// list only through a fresh request to the server.
		synchronized (server) {
			server.main().patient(LEVY).put("RoomNumber", "21");
		}

		final MyPatientsActivity screen = start(MyPatientsActivity.class, intent);
		final ViewGroup list = rows(screen, R.id.activity_my_patients_main_scroll_layout);
		// Row 0 must show the changed room, which proves the list was reloaded rather than drawn
		// from the login data.
		waitUntil("the refreshed list", () -> text(list.getChildAt(0), R.id.mypatients_patient_room_textview).equals("Room 21"));
		assertEquals(3, list.getChildCount());
		View levy = list.getChildAt(0);
		assertEquals("Levy Moshe", text(levy, R.id.mypatients_element_name_textview));
		// The four measure labels and values are joined into one string, so the order of the slots
		// and each value's formatting are checked at once.
		assertEquals("Blood pressure 145/95 Pulse 104 Temperature 38.6 Saturation 95",
				text(levy, R.id.mypatients_patient_measure1_text_textview) + " " + text(levy, R.id.mypatients_patient_measure1_value_textview)
						+ " " + text(levy, R.id.mypatients_patient_measure2_text_textview) + " " + text(levy, R.id.mypatients_patient_measure2_value_textview)
						+ " " + text(levy, R.id.mypatients_patient_measure3_text_textview) + " " + text(levy, R.id.mypatients_patient_measure3_value_textview)
						+ " " + text(levy, R.id.mypatients_patient_measure4_text_textview) + " " + text(levy, R.id.mypatients_patient_measure4_value_textview));
		// Slot 3 holds Temperature 38.6 in the string above, and its value must be drawn in the
		// out-of-range color.
		assertEquals(screen.getResources().getColor(R.color.text_out_of_range),
				((TextView) levy.findViewById(R.id.mypatients_patient_measure3_value_textview)).getCurrentTextColor());
		assertTrue(shown(levy, R.id.mypatients_patient_attention_imageview));
		// LEVY's row shows a count of 1 in each of the heart, lab and messages counters.
		assertEquals("1", counter(levy.findViewById(R.id.mypatients_patient_heart_messages_include)));
		assertEquals("1", counter(levy.findViewById(R.id.mypatients_patient_lab_messages_include)));
		assertEquals("1", counter(levy.findViewById(R.id.mypatients_patient_messages_messages_include)));
		View katz = list.getChildAt(1);
		assertEquals("Katz Sara", text(katz, R.id.mypatients_element_name_textview));
		assertFalse(shown(katz, R.id.mypatients_patient_attention_imageview));
		// An empty string means the counter is hidden.
		assertEquals("", counter(katz.findViewById(R.id.mypatients_patient_heart_messages_include)));

		// Taking the count after the list has loaded isolates the single request made by the
		// refresh button.
		final int count = server.main().getDataCount();
		click(screen, R.id.activity_my_patient_refresh_iv);
		waitUntil("the refresh at the server", () -> server.main().getDataCount() == count + 1);

		// Row 1 is the second patient; performClick returns true only when a click listener is
		// set.
		assertTrue(list.getChildAt(1).performClick());
		Intent patient = waitForStartedActivity(screen, PatientActivity.class);
		// The opened patient must be the id of row 1, not LEVY.
		assertEquals("023456789", patient.getStringExtra("patient_id"));
	}

	@Test
	public void p1SuperUserWithoutDepartmentGoesToSuperUserFirstAndHasNoPatients() throws Exception {
		LobbyActivity lobby = start(LobbyActivity.class, logIn("dr_levi", "Levi4567"));
		click(lobby, R.id.lobby_patients_button);
		// The super user without a department is first sent from the lobby to SuperUserActivity.
		waitForStartedActivity(lobby, SuperUserActivity.class);

		MyPatientsActivity screen = start(MyPatientsActivity.class, new Intent(app, MyPatientsActivity.class));
		final ViewGroup list = rows(screen, R.id.activity_my_patients_main_scroll_layout);
		// Requiring one TextView child tells the placeholder text apart from a list holding a
		// single patient row.
		waitUntil("the empty list", () -> list.getChildCount() == 1 && list.getChildAt(0) instanceof TextView);
		assertEquals("No patients to show", ((TextView) list.getChildAt(0)).getText().toString());
	}

	@Test
	public void p2PatientShowsTitleAndOneButtonPerScreenWithCounters() throws Exception {
		logInAsCohen();
		PatientActivity screen = start(PatientActivity.class, PatientActivity.getIntent(app, LEVY));
		assertEquals("Levy Moshe", text(screen, R.id.title_patient_name_textview));
		assertEquals(LEVY, text(screen, R.id.title_patient_info_id_textview));
		assertEquals("Laparoscopic cholecystectomy", text(screen, R.id.title_patient_info_procedure_description_textview));
		assertEquals("POD: 2", text(screen, R.id.patient_title_pod_textview));
		assertEquals("General Surgery A", text(screen, R.id.patient_title_department));
		assertTrue(shown(screen, R.id.title_patient_info_alert_image));

		// Each row gives the button text, the expected counter ("" when hidden) and the class the
		// button must start; the archive class is given by name.
		String[][] expected = { { "Measures", "1", PatientMeasuresActivity.class.getName() },
				{ "Medicines", "", PatientMedicinesActivity.class.getName() },
				{ "Nurse reports", "", PatientReportsDatesActivity.class.getName() },
				{ "Neurological assessment", "", PatientNuiroAssesments.class.getName() },
				{ "Wounds", "", PatientWoundActivity.class.getName() },
				{ "Vascular measures", "", PatientVascularMeasures.class.getName() },
				{ "Messages Nurse Dana", "1", PatientMessageActivity.class.getName() },
				{ "Messages Nurse Yael", "", PatientMessageActivity.class.getName() },
				{ "Documents", "1", "com.melmerix.assuta_doctors.archive.ArchiveMainActivity" } };
		// i runs across all containers, so the expected rows follow the order of
		// BUTTON_CONTAINER_IDS and then the child order within each container.
		int i = 0;
		for (int container : PatientActivity.BUTTON_CONTAINER_IDS) {
			ViewGroup buttons = rows(screen, container);
			for (int j = 0; j < buttons.getChildCount(); j++, i++) {
				View button = buttons.getChildAt(j);
				assertEquals(expected[i][0], text(button, R.id.patient_button_button));
				// The button text is the assertion message, so a failure names the button.
				assertEquals(expected[i][0], expected[i][1], counter(button.findViewById(R.id.messages_count_circle_layout)));
				assertTrue(button.findViewById(R.id.patient_button_button).performClick());
				// getNextStartedActivity pops the intent, so each click is checked against its own
				// intent straight away.
				Intent started = shadowOf(screen).getNextStartedActivity();
				assertEquals(expected[i][2], className(started));
				assertEquals(LEVY, started.getStringExtra("patient_id"));
			}
		}
		// Ensures no expected button was missing; an extra button would already have overrun the
		// array with an index error.
		assertEquals(expected.length, i);

		click(screen, R.id.patient_title_phone_imagebutton);
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		// The phone button opens a tel URI through ACTION_VIEW.
		assertEquals("tel://03-52010", dial.getDataString());
	}

	@Test
	public void p3p4MeasuresListOpensTheHistoryWhichShowsTheValuesAndIsMarkedRead() throws Exception {
		logInAsCohen();
		PatientMeasuresActivity measures = start(PatientMeasuresActivity.class, PatientMeasuresActivity.getIntent(app, LEVY));
		ViewGroup list = rows(measures, R.id.patient_general_scrollLayout);
		// Five measure rows. Row 2 is Temperature, which is both out of range and unread.
		assertEquals(5, list.getChildCount());
		View temperature = list.getChildAt(2);
		assertEquals("Temperature", text(temperature, R.id.patient_measure_element_measure_name_textview));
		assertEquals("38.6", text(temperature, R.id.patient_measure_element_measure_value_textview));
		assertEquals("14/03/2024 08:00", text(temperature, R.id.patient_measure_element_measure_date_textview));
		assertEquals(measures.getResources().getColor(R.color.text_out_of_range),
				((TextView) temperature.findViewById(R.id.patient_measure_element_measure_value_textview)).getCurrentTextColor());
		// The new icon marks an unread measure; row 0 is already read and shows none.
		assertTrue(shown(temperature, R.id.patient_measure_element_measure_new_icon_image));
		assertFalse(shown(list.getChildAt(0), R.id.patient_measure_element_measure_new_icon_image));

		assertTrue(temperature.performClick());
		Intent intent = waitForStartedActivity(measures, PatientMeasureHistoryActivity.class);
		PatientMeasureHistoryActivity history = start(PatientMeasureHistoryActivity.class, intent);
		assertEquals("Temperature", history.getActionBar().getTitle().toString());
		// The graph's values field is read directly. Its three points run oldest first and end
		// with 38.6, while the table below lists the newest first: row 0 is 38.6 on 14/03 and row
		// 2 is 37.2 on 13/03.
		GraphView graph = (GraphView) history.findViewById(R.id.activity_patient_measures_history_graphview);
		assertEquals(3, graph.values.length);
		assertEquals(38.6f, graph.values[2], 0.001f);
		ViewGroup table = rows(history, R.id.patient_measure_history_scrollLayout);
		assertEquals(3, table.getChildCount());
		assertEquals("14/03/2024 08:00 38.6", text(table.getChildAt(0), R.id.measure_history_element_date_textview) + " "
				+ text(table.getChildAt(0), R.id.measure_history_element_value_textview));
		assertEquals("13/03/2024 16:00 37.2", text(table.getChildAt(2), R.id.measure_history_element_date_textview) + " "
				+ text(table.getChildAt(2), R.id.measure_history_element_value_textview));
		// Opening the history must mark the measure read at the server by its MeasureId and bring
		// the local unread count to 0.
		waitUntil("the measure read at the server", () -> measure(LEVY, "5001-TEMP").getBoolean("WasRead"));
		assertEquals(0, dataManager().getPatientByID(LEVY).unreadMeasuresCount());
	}

	/**
	 * Searches the patient's AllMeasures in the server's JSON by MeasureId and returns null when
	 * none matches.
	 */
	JSONObject measure(String patient, String measureId) throws Exception {
		JSONArray all = server.main().patient(patient).getJSONArray("AllMeasures");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("MeasureId").equals(measureId)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void p4MeasureWithoutGraphDataShowsTheDialogAndClosesOnCancel() throws Exception {
		logInAsCohen();
		PatientMeasureHistoryActivity history = start(PatientMeasureHistoryActivity.class,
				PatientMeasureHistoryActivity.getIntentWithMeasureCode(app, LEVY, "NO-SUCH-CODE"));
		AlertDialog dialog = latestDialog("No data");
		assertEquals("There is no graph data for this measure.", shadowOf(dialog).getMessage().toString());
		dialog.cancel();
		// Idling after the cancel runs whatever the cancel queued before finishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(history.isFinishing());
	}

	@Test
	public void p5MedicinesShowsTheAdmissionsMedicinesFromTheServer() throws Exception {
		logInAsCohen();
		PatientMedicinesActivity screen = start(PatientMedicinesActivity.class, PatientMedicinesActivity.getIntent(app, LEVY));
		final ViewGroup sections = rows(screen, R.id.patient_general_scrollLayout);
		// The medicines arrive from the server after the screen starts, so the test waits for all
		// four sections.
		waitUntil("the medicines", () -> sections.getChildCount() == 4);
		// Each row gives the section title, then one expected line per item: the name, a space,
		// and the date. An item without a shown date ends in a trailing space, as "Penicillin "
		// shows.
		String[][] expected = { { "Current medicines", "Paracetamol 1g IV x4/day 13/03/2024 02:00", "Cefazolin 1g IV x3/day 13/03/2024 04:00" },
				{ "Stopped medicines", "Morphine 5mg IV 13/03/2024 20:00" }, { "Allergies", "Penicillin " },
				{ "Regular medicines", "Metformin 850mg x2, Amlodipine 5mg " } };
		for (int i = 0; i < expected.length; i++) {
			View section = sections.getChildAt(i);
			assertEquals(expected[i][0], text(section, R.id.patient_medicines_title_textview));
			ViewGroup items = (ViewGroup) section.findViewById(R.id.patient_medicines_title_elements_layout);
			assertEquals(expected[i].length - 1, items.getChildCount());
			for (int j = 1; j < expected[i].length; j++) {
				View item = items.getChildAt(j - 1);
				// A hidden date counts as empty, but the separating space is still appended.
				String date = shown(item, R.id.patient_medicine_element_date_textview) ? text(item, R.id.patient_medicine_element_date_textview) : "";
				assertEquals(expected[i][j], text(item, R.id.patient_medicine_element_name_textview) + " " + date);
			}
		}
	}

	@Test
	public void p5FailedRequestShowsTheServersMessage() throws Exception {
		logInAsCohen();
		// A token the server refuses makes the request fail, and the dialog must show the server's
		// message word for word.
		dataManager().setToken("expired-token");
		// the screen asks in onStart and shows errors only once resumed: the server answers after that
		synchronized (server) {
			start(PatientMedicinesActivity.class, PatientMedicinesActivity.getIntent(app, LEVY));
		}
		AlertDialog dialog = waitForDialog("Error");
		assertEquals("Session expired, please log in again", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void p6NurseReportDatesOpenTheReportsOfTheDay() throws Exception {
		logInAsCohen();
		PatientReportsDatesActivity dates = start(PatientReportsDatesActivity.class, PatientReportsDatesActivity.getIntent(app, LEVY));
		ViewGroup list = rows(dates, R.id.patient_general_scrollLayout);
		// LEVY's reports fall on a single date.
		assertEquals(1, list.getChildCount());
		assertEquals("14/03/2024", text(list.getChildAt(0), R.id.patient_report_element_dates_date_textview));
		assertTrue(list.getChildAt(0).performClick());
		Intent intent = waitForStartedActivity(dates, PatientReportsActivity.class);

		PatientReportsActivity reports = start(PatientReportsActivity.class, intent);
		ViewGroup shifts = rows(reports, R.id.patient_general_scrollLayout);
		// Three shift rows for that date, with morning first and night last.
		assertEquals(3, shifts.getChildCount());
		View morning = shifts.getChildAt(0);
		// Title, date, nurse and text are joined so that all four fields of the morning report are
		// checked at once.
		assertEquals("Morning 14/03/2024 08:00 Nurse Dana Stable, walked in the corridor.",
				text(morning, R.id.patient_report_element_title_text_textview) + " " + text(morning, R.id.patient_report_element_date_textview) + " "
						+ text(morning, R.id.patient_report_element_name_textview) + " " + text(morning, R.id.patient_report_element_text_textview));
		assertEquals("Night", text(shifts.getChildAt(2), R.id.patient_report_element_title_text_textview));
		assertEquals("Slept well.", text(shifts.getChildAt(2), R.id.patient_report_element_text_textview));
	}

	@Test
	public void p6PatientWithoutReportsIsToldSo() throws Exception {
		logInAsCohen();
		PatientReportsDatesActivity dates = start(PatientReportsDatesActivity.class, PatientReportsDatesActivity.getIntent(app, MIZRAHI));
		// For MIZRAHI the date list stays empty and a dialog titled Nurse reports says why.
		assertEquals(0, rows(dates, R.id.patient_general_scrollLayout).getChildCount());
		assertEquals("There are no nurse reports for this patient.", shadowOf(waitForDialog("Nurse reports")).getMessage().toString());
	}

	@Test
	public void p7NeurologicalAssessmentsPageTheMeasuresAndOpenTheGcsHistory() throws Exception {
		logInAsCohen();
		PatientNuiroAssesments screen = start(PatientNuiroAssesments.class,
				PatientNuiroAssesments.getIntent(app, LEVY, "ADM-5001"));
		// GCS 15 is shown while the indicator, the no-data text and the face image stay hidden.
		assertEquals("15", text(screen, R.id.gcs_value_textview));
		assertFalse(shown(screen, R.id.indicator_imageview));
		assertFalse(shown(screen, R.id.neurological_no_data_textview));
		assertFalse(shown(screen, R.id.neurological_face_imageview));
		// A single page in the pager means one assessment for this admission.
		assertEquals(1, ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals("14/03/2024 08:00", text(screen, R.id.neurological_date));
		assertEquals("3.5 3 Reactive Reactive", text(screen, R.id.nuiro_left_size_textview) + " " + text(screen, R.id.nuiro_right_size_textview)
				+ " " + text(screen, R.id.nuiro_text_left_edittext) + " " + text(screen, R.id.nuiro_text_right_edittext));

		click(screen, R.id.neurological_gcs_layout);
		Intent history = waitForStartedActivity(screen, PatientMeasureHistoryActivity.class);
		// Tapping the GCS area opens the history by measure id, here 5001-GCS.
		assertEquals("5001-GCS", history.getStringExtra("measure_id"));
	}

	@Test
	public void p8WoundsShowTheNewestStateOfEachWound() throws Exception {
		logInAsCohen();
		PatientWoundActivity screen = start(PatientWoundActivity.class, PatientWoundActivity.getIntent(app, LEVY));
		assertFalse(shown(screen, R.id.wound_no_wound_textview));
		assertEquals("Abdomen Right", text(screen, R.id.wound_location_name_textview) + " " + text(screen, R.id.wound_side_textview));
		assertEquals("Clean Serous", text(screen, R.id.wound_status_text_textview) + " " + text(screen, R.id.wound_status2_text_textview));
	}

	@Test
	public void p9VascularMeasuresShowTheChosenLimb() throws Exception {
		logInAsCohen();
		PatientVascularMeasures screen = start(PatientVascularMeasures.class, PatientVascularMeasures.getIntent(app, LEVY));
		assertEquals("Hand Left", text(screen, R.id.vascular_part_name_value_textView) + " " + text(screen, R.id.vascular_side_value_textview));
		// The left hand is shown on entry, and its missing remark is drawn with the app's
		// missing-value string.
		assertEquals("Temperature Warm|Color Pink|Pulse Palpable|Action zone Radial|Remarks " + screen.getString(R.string.string_value_is_missing) + "|",
				vascularTable(screen));

		click(screen, R.id.left_leg_imageview);
		assertEquals("Leg Left", text(screen, R.id.vascular_part_name_value_textView) + " " + text(screen, R.id.vascular_side_value_textview));
		assertFalse(shown(screen, R.id.vascular_no_data_textView));
		// Tapping the left leg switches the title and table to that limb's data.
		assertTrue(vascularTable(screen).startsWith("Temperature Cool|Color Pale|Pulse Weak|"));

		click(screen, R.id.right_leg_imageview);
		assertEquals("Leg Right", text(screen, R.id.vascular_part_name_value_textView) + " " + text(screen, R.id.vascular_side_value_textview));
		// The right leg has no data, so the no-data text shows and the table is emptied.
		assertTrue(shown(screen, R.id.vascular_no_data_textView));
		assertEquals("", vascularTable(screen));
	}

	/**
	 * Appends name, space, value and a bar for each row, so an empty table yields "" and each bar
	 * stands for one row.
	 */
	static String vascularTable(Activity screen) {
		ViewGroup table = rows(screen, R.id.main_layout);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			b.append(text(table.getChildAt(i), R.id.name_textview)).append(' ').append(text(table.getChildAt(i), R.id.value_textview)).append('|');
		}
		return b.toString();
	}

	@Test
	public void p7p8p9PatientWithoutAssessmentsShowsTheNoDataTexts() throws Exception {
		logInAsCohen();
		PatientNuiroAssesments neurological = start(PatientNuiroAssesments.class, PatientNuiroAssesments.getIntent(app, MIZRAHI, "ADM-5003"));
		assertTrue(shown(neurological, R.id.neurological_no_data_textview));
		PatientWoundActivity wounds = start(PatientWoundActivity.class, PatientWoundActivity.getIntent(app, MIZRAHI));
		assertTrue(shown(wounds, R.id.wound_no_wound_textview));
		PatientVascularMeasures vascular = start(PatientVascularMeasures.class, PatientVascularMeasures.getIntent(app, MIZRAHI));
		assertTrue(shown(vascular, R.id.vascular_no_data_textView));
	}

	@Test
	public void p10LiquidHistoryShowsTheGraphDataOfALiquidBalance() throws Exception {
		logInAsCohen();
		PatientActivity patient = start(PatientActivity.class, PatientActivity.getIntent(app, LEVY));
		// A one-slot array and a latch carry the balance out of the network callback so the test
		// thread can wait for it.
		final TotalLiquid[] balance = new TotalLiquid[1];
		final CountDownLatch answered = new CountDownLatch(1);
		// The balance is fetched straight through the network manager, without a screen, to get
		// real graph data to pass to showLiquidGraphData.
		AssutaDoctorsNetworkManager.getInstance().requestLiquidBalance(app, dataManager().getToken(), "ADM-5001",
				new CwcRequestHandlerListenerWrapper<TotalLiquid>(null) {
					@Override
					public void onDataReady(Object tag, TotalLiquid data) {
						balance[0] = data;
						answered.countDown();
					}
				});
		// Fails after 20 seconds without an answer instead of hanging.
		assertTrue(answered.await(20, TimeUnit.SECONDS));

		// With data present, showLiquidGraphData starts PatientLiquidHistoryDisplay instead of
		// showing a dialog.
		patient.showLiquidGraphData(balance[0].getGraphData());
		Intent intent = shadowOf(patient).getNextStartedActivity();
		assertEquals(PatientLiquidHistoryDisplay.class.getName(), className(intent));
		PatientLiquidHistoryDisplay screen = start(PatientLiquidHistoryDisplay.class, intent);
		assertEquals("Liquid", screen.getActionBar().getTitle().toString());
		float[] values = ((GraphView) screen.findViewById(R.id.activity_patient_measures_history_graphview)).values;
		// The graph keeps the points in one order and the table lists them reversed. Table row 0
		// shows 200 ml with the date of graph point 3, and row 1 shows 600 ml, which is graph
		// point 2.
		assertEquals("[300.0, 200.0, 600.0, 200.0]", Arrays.toString(values));
		ViewGroup table = rows(screen, R.id.patient_measure_history_scrollLayout);
		assertEquals(4, table.getChildCount());
		assertEquals("200 ml", text(table.getChildAt(0), R.id.measure_history_element_value_textview));
		assertEquals("600 ml", text(table.getChildAt(1), R.id.measure_history_element_value_textview));
		assertEquals(balance[0].getGraphData().get(3).getStringDateTime(), text(table.getChildAt(0), R.id.measure_history_element_date_textview));
	}

	@Test
	public void p10NoGraphDataShowsTheDialog() throws Exception {
		logInAsCohen();
		PatientActivity patient = start(PatientActivity.class, PatientActivity.getIntent(app, LEVY));
		// An empty vector must bring up the No data dialog and start nothing.
		patient.showLiquidGraphData(new Vector<LiquidInfo>());
		shadowOf(Looper.getMainLooper()).idle();
		latestDialog("No data");
		assertEquals(null, shadowOf(patient).getNextStartedActivity());

		// Started directly for Urine with nothing to plot, the display shows the same dialog and
		// finishes once it is cancelled.
		PatientLiquidHistoryDisplay screen = start(PatientLiquidHistoryDisplay.class, PatientLiquidHistoryDisplay.getIntent(app, LEVY, "Urine"));
		latestDialog("No data").cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}

	/**
	 * Finds the patient's correspondence by Id in the server's JSON and returns its Messages
	 * array, or null when no Id matches.
	 */
	JSONArray messages(String patient, String correspondenceId) throws Exception {
		JSONArray correspondences = server.main().patient(patient).getJSONArray("Correspondences");
		for (int i = 0; i < correspondences.length(); i++) {
			if (correspondences.getJSONObject(i).getString("Id").equals(correspondenceId)) {
				return correspondences.getJSONObject(i).getJSONArray("Messages");
			}
		}
		return null;
	}

	@Test
	public void p12CorrespondenceShowsItsMessagesMarksThemReadAndReplies() throws Exception {
		logInAsCohen();
		PatientActivity patient = start(PatientActivity.class, PatientActivity.getIntent(app, LEVY));
		// The first button in the messages frame leads to the correspondence C-101.
		View button = rows(patient, R.id.activity_patient_messages_button_frame).getChildAt(0);
		assertTrue(button.findViewById(R.id.patient_button_button).performClick());
		// The intent the patient screen started is used to start the message screen.
		PatientMessageActivity screen = start(PatientMessageActivity.class, waitForStartedActivity(patient, PatientMessageActivity.class));
		ViewGroup list = rows(screen, R.id.patient_general_scrollLayout);
		assertEquals(2, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("Nurse Dana|Fever 38.6, please check the patient.|14/03/2024 07:00", text(first, R.id.patient_message_from_textview) + "|"
				+ text(first, R.id.patient_message_title_textview) + "|" + text(first, R.id.patient_message_date_textview));
		// Only the first message is flagged.
		assertTrue(shown(first, R.id.patient_message_flag_imageview));
		assertFalse(shown(list.getChildAt(1), R.id.patient_message_flag_imageview));
		assertEquals("Blood culture was taken.", text(list.getChildAt(1), R.id.patient_message_title_textview));
		// Both messages of C-101 must be marked read at the server, and the local unread count
		// must drop to 0.
		waitUntil("the messages read at the server", () -> messages(LEVY, "C-101").getJSONObject(0).getBoolean("WasRead")
				&& messages(LEVY, "C-101").getJSONObject(1).getBoolean("WasRead"));
		assertEquals(0, dataManager().getPatientByID(LEVY).unreadMessagesCount());

		click(screen, R.id.patient_messages_reply_button);
		Intent reply = waitForStartedActivity(screen, SendMessageActivity.class);
		// A reply from an existing correspondence passes both the admission id and the
		// correspondence id.
		assertEquals("ADM-5001", reply.getStringExtra(SendMessageActivity.EXTRA_ADMISSIONID_NAME));
		assertEquals("C-101", reply.getStringExtra(SendMessageActivity.EXTRA_CORRESPONDACEID_NAME));

		// a nurse message push opens the message's correspondence
		PatientMessageActivity pushed = start(PatientMessageActivity.class, PatientMessageActivity.getIntentWithMessage(app, LEVY, "MSG-3"));
		// MSG-3 belongs to C-102, so its text is in row 0 and the reply targets C-102.
		assertEquals("Patient asks about discharge.", text(rows(pushed, R.id.patient_general_scrollLayout).getChildAt(0), R.id.patient_message_title_textview));
		click(pushed, R.id.patient_messages_reply_button);
		assertEquals("C-102", waitForStartedActivity(pushed, SendMessageActivity.class).getStringExtra(SendMessageActivity.EXTRA_CORRESPONDACEID_NAME));

		// a push of a message that isn't in the data: the reply is a new message of the admission
		PatientMessageActivity unknown = start(PatientMessageActivity.class, PatientMessageActivity.getIntentWithMessage(app, LEVY, "MSG-99"));
		click(unknown, R.id.patient_messages_reply_button);
		Intent newMessage = waitForStartedActivity(unknown, SendMessageActivity.class);
		assertEquals("ADM-5001", newMessage.getStringExtra(SendMessageActivity.EXTRA_ADMISSIONID_NAME));
		// For an unknown message the correspondence extra must be absent, not merely null.
		assertFalse(newMessage.hasExtra(SendMessageActivity.EXTRA_CORRESPONDACEID_NAME));
	}

	@Test
	public void p13SentReplyStandsInItsCorrespondence() throws Exception {
		logInAsCohen();
		final SendMessageActivity screen = start(SendMessageActivity.class, SendMessageActivity.getIntent(app, "ADM-5001", "C-101"));
		EditText edit = (EditText) screen.findViewById(R.id.send_message_text_edittext);
		// The text holds an ampersand, and the server's copy must match it exactly.
		edit.setText("Repeat CBC & call me");
		// Here the send is triggered by the keyboard's send action rather than the menu.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil("the screen to close after the refresh", () -> screen.isFinishing());
		// Index 2: the reply is appended after the two fixture messages of C-101.
		JSONObject sent = messages(LEVY, "C-101").getJSONObject(2);
		assertEquals("Dr. Avi Cohen|Repeat CBC & call me", sent.getString("From") + "|" + sent.getString("Text"));
		// The local correspondence must also hold three messages, and the screen started next
		// shows them with the reply last.
		assertEquals(3, dataManager().getCorrespondence("C-101").getMessages().size());

		PatientMessageActivity correspondence = start(PatientMessageActivity.class,
				PatientMessageActivity.getIntentWithCorrespondence(app, LEVY, "C-101"));
		ViewGroup list = rows(correspondence, R.id.patient_general_scrollLayout);
		assertEquals(3, list.getChildCount());
		assertEquals("Repeat CBC & call me", text(list.getChildAt(2), R.id.patient_message_title_textview));
	}

	@Test
	public void p13NewMessageFromThePatientMenuOpensANewCorrespondence() throws Exception {
		logInAsCohen();
		PatientActivity patient = start(PatientActivity.class, PatientActivity.getIntent(app, MIZRAHI));
		// MIZRAHI starts with no correspondence buttons.
		assertEquals(0, rows(patient, R.id.activity_patient_messages_button_frame).getChildCount());
		// The menu handler is called directly with the real item from the screen's built menu.
		patient.onMenuNewMessageClick(menuItem(patient, R.id.menu_app_new_Message));
		final SendMessageActivity screen = start(SendMessageActivity.class, waitForStartedActivity(patient, SendMessageActivity.class));
		type(screen, R.id.send_message_text_edittext, "Please start physiotherapy");
		screen.onMenuSendMessage(menuItem(screen, R.id.menu_send_message));
		waitUntil("the screen to close after the refresh", () -> screen.isFinishing());
		// The patient's first correspondence at the server now holds the sent text as its first
		// message.
		assertEquals("Please start physiotherapy", server.main().patient(MIZRAHI).getJSONArray("Correspondences").getJSONObject(0)
				.getJSONArray("Messages").getJSONObject(0).getString("Text"));

		PatientActivity again = start(PatientActivity.class, PatientActivity.getIntent(app, MIZRAHI));
		View button = rows(again, R.id.activity_patient_messages_button_frame).getChildAt(0);
		// Started again, the patient screen shows a messages button labelled with the sender.
		assertEquals("Messages Dr. Avi Cohen", text(button, R.id.patient_button_button));
	}

	@Test
	public void p13NewMessageFromTheAppMenuWithoutAPatientIsKeptForTheDoctor() throws Exception {
		// Sent from the lobby's app menu, the message has no admission and must land in the
		// doctor's GeneralMessages at the server.
		LobbyActivity lobby = start(LobbyActivity.class, logIn("dr_cohen", "Cohen123"));
		assertTrue(optionsMenu(lobby).performIdentifierAction(R.id.menu_app_new_Message, 0));
		final SendMessageActivity screen = start(SendMessageActivity.class, waitForStartedActivity(lobby, SendMessageActivity.class));
		type(screen, R.id.send_message_text_edittext, "Staff meeting moved to 14:00");
		screen.onMenuSendMessage(menuItem(screen, R.id.menu_send_message));
		waitUntil("the screen to close after the refresh", () -> screen.isFinishing());
		JSONObject sent = server.main().doctor("dr_cohen").getJSONArray("GeneralMessages").getJSONObject(0);
		assertEquals("Dr. Avi Cohen|Staff meeting moved to 14:00", sent.getString("From") + "|" + sent.getString("Text"));
	}

	@Test
	public void p13EmptyTextSendsNothingAndAFailedSendShowsTheServersMessage() throws Exception {
		logInAsCohen();
		SendMessageActivity screen = start(SendMessageActivity.class, SendMessageActivity.getIntent(app, "ADM-5001", "C-101"));
		// Kept so that it can be compared by identity after the empty send.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.onMenuSendMessage(menuItem(screen, R.id.menu_send_message));
		assertTrue("no loading indicator: nothing sent", before == ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(screen.isFinishing());
		// The server still holds only the two fixture messages.
		assertEquals(2, messages(LEVY, "C-101").length());

		// With a refused token the send fails. The dialog shows the server's text, the screen
		// stays open, and nothing is added at the server.
		dataManager().setToken("expired-token");
		type(screen, R.id.send_message_text_edittext, "Hello");
		screen.onMenuSendMessage(menuItem(screen, R.id.menu_send_message));
		assertEquals("Session expired, please log in again", shadowOf(waitForDialog("Error")).getMessage().toString());
		assertFalse(screen.isFinishing());
		assertEquals(2, messages(LEVY, "C-101").length());
	}
}
