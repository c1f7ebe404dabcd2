/*
 * Checks the lobby's navigation and refresh after a login. Each button and each options-menu item
 * must start a given screen, and a super user without a department is sent to SuperUserActivity.
 * The refresh item and the periodic timer must each add exactly one data request at the server.
 * assertOpens and menuOpens pair an action with waitForStartedActivity, so each step consumes its
 * started intent before the next one runs.
 */
package com.melmerix.assuta_doctors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.ArchiveMainActivity;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.surgerycalendar.activities.ADSurgeryCalendarViewActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;

/** S9 lobby and app menu, S10 refresh. */
public class LobbyTest extends AppTestBase {

	private void assertOpens(LobbyActivity lobby, int viewId, Class<?> screen) throws Exception {
		click(lobby, viewId);
		waitForStartedActivity(lobby, screen);
	}

	private Intent menuOpens(LobbyActivity lobby, int itemId, Class<?> screen) throws Exception {
		// performIdentifierAction returns false when no item with that id handles it, so an item
		// missing from the built menu fails here rather than timing out below.
		assertTrue(optionsMenu(lobby).performIdentifierAction(itemId, 0));
		return waitForStartedActivity(lobby, screen);
	}

	@Test
	public void theLobbyButtonsAndTheAppMenuOpenTheirScreens() throws Exception {
		logIn("dr_cohen", "Cohen123");
		LobbyActivity lobby = start(LobbyActivity.class, new Intent(app, LobbyActivity.class));

		assertOpens(lobby, R.id.lobby_patients_button, MyPatientsActivity.class);
		assertOpens(lobby, R.id.lobby_messages_button, SystemMessagesInboxActivity.class);
		assertOpens(lobby, R.id.lobby_archive_button, ArchiveMainActivity.class);
		assertOpens(lobby, R.id.lobby_surgery_button, ADSurgeryCalendarViewActivity.class);

		// The home item restarts the lobby itself.
		menuOpens(lobby, R.id.menu_app_home, LobbyActivity.class);
		menuOpens(lobby, R.id.menu_patients, MyPatientsActivity.class);
		menuOpens(lobby, R.id.menu_app_settings, SettingsMainActivity.class);
		// The surgery item must open the calendar in mode 1; the default of -1 makes a missing
		// extra fail.
		assertEquals(1, menuOpens(lobby, R.id.menu_app_surgery, ADSurgeryCalendarViewActivity.class).getIntExtra(ADSurgeryCalendarViewActivity.CALENDAR_MODE_NAME, -1));
		menuOpens(lobby, R.id.menu_app_sys_msgs, SystemMessagesInboxActivity.class);
		menuOpens(lobby, R.id.menu_app_archive, ArchiveMainActivity.class);
		Intent newMessage = menuOpens(lobby, R.id.menu_app_new_Message, SendMessageActivity.class);
		// A message started from the app menu carries no admission id.
		assertEquals(null, newMessage.getStringExtra("admission_id"));
	}

	@Test
	public void aSuperUserWithoutADepartmentGoesToTheSuperUserScreen() throws Exception {
		logIn("dr_levi", "Levi4567");
		// Started with isFirstTime, the lobby is expected to pass the flag on to
		// SuperUserActivity.
		LobbyActivity lobby = start(LobbyActivity.class, new Intent(app, LobbyActivity.class).putExtra("isFirstTime", true));

		click(lobby, R.id.lobby_patients_button);
		assertTrue(waitForStartedActivity(lobby, SuperUserActivity.class).getBooleanExtra("isFirstTime", false));
		menuOpens(lobby, R.id.menu_app_settings, SuperUserActivity.class);
	}

	@Test
	public void refreshFetchesTheRootDataAndRepeatsEveryRefreshInterval() throws Exception {
		logIn("dr_cohen", "Cohen123");
		// This count is the base for both later checks: one more request after the menu refresh,
		// two more after one timer period.
		final int before = server.main().getDataCount();
		LobbyActivity lobby = start(LobbyActivity.class, new Intent(app, LobbyActivity.class));
		final RootData loginData = dataManager().getRootData();

		assertTrue(optionsMenu(lobby).performIdentifierAction(R.id.menu_refresh, 0));
		waitUntil("the refreshed root data", new Callable<Boolean>() {
			public Boolean call() {
				// The identity comparison requires the refresh to replace the root data object,
				// not merely to send a request.
				return server.main().getDataCount() == before + 1 && dataManager().getRootData() != loginData;
			}
		});

		// The interval is taken as minutes and the main looper is advanced by it, which fires the
		// scheduled poll without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(dataManager().getRefreshInterval()));
		waitUntil("the next poll", new Callable<Boolean>() {
			public Boolean call() {
				return server.main().getDataCount() == before + 2;
			}
		});
	}
}
