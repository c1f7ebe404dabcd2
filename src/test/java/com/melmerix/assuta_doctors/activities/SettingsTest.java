/*
 * Drives the settings screens for a logged-in doctor and checks that each change reaches the test
 * server and is shown again. Every test begins with openSettings, which logs in, waits for the
 * measure descriptions and follows the lobby menu to the main settings screen. Rows are then found
 * by their visible text through row and the recursive findText. The measures test closes the
 * measure screen through pause, stop and destroy, then waits for the server record and for a fresh
 * client settings root before reopening the same Intent. The push tests share openPushMessages,
 * which waits for the switch to show the server's value first.
 */
package com.melmerix.assuta_doctors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** P14: the settings screens save to the server. */
public class SettingsTest extends AppTestBase {

	/** logs in as dr_cohen, waits for the measures settings and opens Settings from the lobby's menu */
	private SettingsMainActivity openSettings() throws Exception {
		LobbyActivity lobby = start(LobbyActivity.class, logIn("dr_cohen", "Cohen123"));
		// The PULSE description marks that the measures settings have arrived, since the later
		// measure screens read them through dataManager.
		waitUntil("the measures settings", new Callable<Boolean>() {
			public Boolean call() {
				return dataManager().getMeasuresDescription("PULSE") != null;
			}
		});
		// The menu handler is called directly with the item from the lobby's options menu, and the
		// Intent it fired is then used to start the settings screen.
		lobby.onMenuSettingsClick(menuItem(lobby, R.id.menu_app_settings));
		return start(SettingsMainActivity.class, waitForStartedActivity(lobby, SettingsMainActivity.class));
	}

	/**
	 * findItem returns null for an id the activity's menu lacks, so a caller would then pass null
	 * to the handler.
	 */
	private MenuItem menuItem(Activity activity, int itemId) {
		return optionsMenu(activity).findItem(itemId);
	}

	/** the row of a settings list that shows this text */
	private View row(Activity activity, int listId, String text) {
		// Only direct children of the list are candidates, but the text may sit anywhere below a
		// child, so findText searches each subtree and the first matching child wins. A missing
		// row fails the test with AssertionError rather than returning null, so a bare call to row
		// works as an assertion.
		ViewGroup list = (ViewGroup) activity.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (findText(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Depth-first search: a TextView matches only on exact, case-sensitive text; otherwise every
	 * child of a ViewGroup is searched in turn. The instanceof test sits in the loop condition, so
	 * a view that is not a group never reaches the cast and simply yields false.
	 */
	private boolean findText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (findText(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each limit element is a compound layout, and the value field is looked up inside the given
	 * element by the shared id settings_measure_value_edittext, so the min and max elements can
	 * reuse that id.
	 */
	private TextView value(Activity activity, int elementId) {
		return (TextView) activity.findViewById(elementId).findViewById(R.id.settings_measure_value_edittext);
	}

	@Test
	public void measureLimitsAreSavedAndShownAgain() throws Exception {
		SettingsMainActivity settings = openSettings();
		row(settings, R.id.settings_scroll_layout, "Measures").performClick();
		SettingsMeasureSelectionLeadsToValueActivity selection = start(SettingsMeasureSelectionLeadsToValueActivity.class,
				waitForStartedActivity(settings, SettingsMeasureSelectionLeadsToValueActivity.class));
		// performClick returns true only when a click listener ran, so this checks that the Pulse
		// row is wired to open a measure screen.
		assertTrue(row(selection, R.id.settings_measures_scroll, "Pulse").performClick());
		Intent pulse = waitForStartedActivity(selection, SettingsMeasuresActivity.class);
		SettingsMeasureSelectionLeadsToValueActivity both = start(SettingsMeasureSelectionLeadsToValueActivity.class,
				SettingsMeasureSelectionLeadsToValueActivity.getIntent(app, false, true)); // labs and measures
		// row throws if a row is absent, so these two lookups assert that a measure and a lab both
		// appear in the combined list.
		row(both, R.id.settings_measures_scroll, "Pulse");
		row(both, R.id.settings_measures_scroll, "Hemoglobin");

		// A controller is used instead of start so the test can take the screen through pause,
		// stop and destroy itself; the saved limits are only expected at the server after that.
		ActivityController<SettingsMeasuresActivity> controller = controller(SettingsMeasuresActivity.class, pulse);
		SettingsMeasuresActivity measure = controller.get();
		assertEquals("Pulse", measure.getActionBar().getTitle());
		// The stored limit is shown as a double's string, so a minimum of 50 reads "50.0".
		assertEquals("50.0", value(measure, R.id.settings_measure_value1_min_element).getText().toString());
		value(measure, R.id.settings_measure_value1_min_element).setText("45");
		value(measure, R.id.settings_measure_value1_max_element).setText("120");
		value(measure, R.id.settings_measure_value1_max_element).performClick();
		click(measure, R.id.settings_measures_pushnotification_measure_switch);
		// The current root object is kept so the later wait can detect a fresh read by reference
		// inequality; a new object with equal content still counts as read again.
		final Object settingsBefore = dataManager().getMeasuresDescriptionRoot();
		controller.pause().stop().destroy();

		waitUntil("the saved limits at the server", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// optDouble yields NaN for a missing key and NaN == 45 is false, so this condition
				// holds only once MinValue1 is present and equals 45.
				return server.main().measureDescription("dr_cohen", "PULSE").optDouble("MinValue1") == 45;
			}
		});
		assertEquals(120, server.main().measureDescription("dr_cohen", "PULSE").getDouble("MaxValue1"), 0);
		assertTrue(server.main().measureDescription("dr_cohen", "PULSE").getBoolean("IsSendAlert"));
		// Reopening before the client has read the settings again could show the old limits, so
		// the wait compares identity with settingsBefore.
		waitUntil("the settings read again", new Callable<Boolean>() {
			public Boolean call() {
				return dataManager().getMeasuresDescriptionRoot() != settingsBefore;
			}
		});
		// The same pulse Intent is reused, so the screen opens for the same measure; the new
		// limits come back formatted as "45.0" and "120.0".
		measure = start(SettingsMeasuresActivity.class, pulse);
		assertEquals("45.0", value(measure, R.id.settings_measure_value1_min_element).getText().toString());
		assertEquals("120.0", value(measure, R.id.settings_measure_value1_max_element).getText().toString());
		assertTrue(((Switch) measure.findViewById(R.id.settings_measures_pushnotification_measure_switch)).isChecked());
	}

	@Test
	public void mainScreenChoiceChangesThePatientListsMeasures() throws Exception {
		SettingsMainActivity settings = openSettings();
		row(settings, R.id.settings_scroll_layout, "Patient main screen").performClick();
		final PatientMeasureMultySelectionActivity choice = start(PatientMeasureMultySelectionActivity.class,
				waitForStartedActivity(settings, PatientMeasureMultySelectionActivity.class));
		// The measure rows are filled after the screen starts, so at least one child must exist
		// before rows are searched.
		waitUntil("the measures list", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) choice.findViewById(R.id.patient_multy_measures)).getChildCount() > 0;
			}
		});
		// The click goes to item_alert_clickablearea_fl inside each row, not to the row itself;
		// one click per measure turns Saturation off and Weight on, as the server checks below
		// show.
		row(choice, R.id.patient_multy_measures, "Saturation").findViewById(R.id.item_alert_clickablearea_fl).performClick();
		row(choice, R.id.patient_multy_measures, "Weight").findViewById(R.id.item_alert_clickablearea_fl).performClick();
		// The server is checked only after leaving with back, where the choice is expected to be
		// sent.
		choice.onBackPressed();
		waitUntil("the main-screen measures at the server", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// IncludedInFourMainMeasures of -1 marks a measure left off the main screen, as
				// the SAT assertion shows, so any value of 0 or more means Weight was taken in.
				return server.main().measureDescription("dr_cohen", "WEIGHT").getInt("IncludedInFourMainMeasures") >= 0;
			}
		});
		assertEquals(-1, server.main().measureDescription("dr_cohen", "SAT").getInt("IncludedInFourMainMeasures"));

		settings.onMenuPatientsClick(menuItem(settings, R.id.menu_patients));
		final MyPatientsActivity patients = start(MyPatientsActivity.class, waitForStartedActivity(settings, MyPatientsActivity.class));
		// The patient list loads after opening, so the wait repeats the row search until the
		// checked patient's row shows Weight.
		waitUntil("the refreshed patient list", new Callable<Boolean>() {
			public Boolean call() {
				return findText(row(patients, R.id.activity_my_patients_main_scroll_layout, "Levy Moshe"), "Weight");
			}
		});
		// Saturation must be gone from that row while Pulse, untouched by the choice, stays.
		assertFalse(findText(row(patients, R.id.activity_my_patients_main_scroll_layout, "Levy Moshe"), "Saturation"));
		assertTrue(findText(row(patients, R.id.activity_my_patients_main_scroll_layout, "Levy Moshe"), "Pulse"));
	}

	/** opens the push messages screen and waits for it to show the server's setting (on for dr_cohen) */
	private SettingsPushMessages openPushMessages() throws Exception {
		SettingsMainActivity settings = openSettings();
		row(settings, R.id.settings_scroll_layout, "Messages").performClick();
		final SettingsPushMessages push = start(SettingsPushMessages.class,
				waitForStartedActivity(settings, SettingsPushMessages.class));
		// The switch shows unchecked until the server's value is loaded; this user's setting is
		// on, so a checked switch shows the load finished.
		waitUntil("the push setting shown", new Callable<Boolean>() {
			public Boolean call() {
				return ((Switch) push.findViewById(R.id.settings_push_message_switch)).isChecked();
			}
		});
		return push;
	}

	@Test
	public void pushMessagesSwitchShowsAndSetsTheSetting() throws Exception {
		SettingsPushMessages push = openPushMessages();
		push.findViewById(R.id.settings_push_message_switch).performClick(); // toggles it; no click listener, so it says "not handled"
		waitUntil("push off at the server", new Callable<Boolean>() {
			public Boolean call() {
				// optBoolean returns false for a missing key as well, so the wait also ends if
				// pushEnabled is removed rather than set to false.
				return !server.main().doctor("dr_cohen").optBoolean("pushEnabled");
			}
		});
		assertFalse(((Switch) push.findViewById(R.id.settings_push_message_switch)).isChecked());
	}

	@Test
	public void aFailedRequestShowsTheServersMessage() throws Exception {
		SettingsPushMessages push = openPushMessages();
		// Replacing the token makes the next request fail; the dialog under the general error
		// title must carry the server's own message text.
		dataManager().setToken("an-expired-token");
		push.findViewById(R.id.settings_push_message_switch).performClick(); // toggles it; no click listener, so it says "not handled"
		assertEquals("Session expired, please log in again",
				shadowOf(waitForDialog(app.getString(R.string.title_error_general))).getMessage().toString());
		// The failed request must leave the server's setting on.
		assertTrue(server.main().doctor("dr_cohen").optBoolean("pushEnabled"));
	}
}
