/*
 * Exercises the account flows through the real screens: registration, activation by code, login,
 * and the stop on a new version. Each flow types into fields and clicks buttons. It is then
 * checked against the activity started next, the user name and token stored by the data manager,
 * and the state the test server keeps. register and logInTyping bundle the typing steps, and
 * errorMessage waits for the general error dialog and returns its text. Failure cases assert both
 * that a message appeared and that no next activity was started, so a screen that reported an
 * error and still navigated would fail.
 */
package com.melmerix.assuta_doctors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.PushNotificationsManager;
import com.melmerix.assuta_doctors.R;

import java.util.concurrent.Callable;

import org.junit.Test;

/** S2 register, S3 activate, S4 log in, S7 new version. */
public class AccountTest extends AppTestBase {

	/** waits for the error dialog that the screen shows and returns its message */
	private String errorMessage() throws Exception {
		// The dialog is looked up by the localized general error title, so an error shown under
		// another title would not be found here.
		return shadowOf(waitForDialog(app.getString(R.string.title_error_general))).getMessage().toString();
	}

	/**
	 * Fills the four registration fields in a fixed order and submits, but does not wait; each
	 * caller waits for the outcome it expects.
	 */
	private RegistrationActivity register(String user, String password, String license, String personId) {
		RegistrationActivity registration = start(RegistrationActivity.class, new Intent(app, RegistrationActivity.class));
		type(registration, R.id.registration_username_edittext, user);
		type(registration, R.id.registration_password_edittext, password);
		type(registration, R.id.registration_license_id_edittext, license);
		type(registration, R.id.registration_person_id_edittext, personId);
		click(registration, R.id.registration_registration_button);
		return registration;
	}

	@Test
	public void registeringADoctorOpensActivationAndTheServerKeepsThePassword() throws Exception {
		// The password holds an ampersand and a space, so the exact match at the server shows it
		// arrived unaltered by the request's encoding.
		RegistrationActivity registration = register("dr_new", "New&Pass 1", "34567", "033333334");

		Intent activation = waitForStartedActivity(registration, ActivationActivity.class);
		// The activation screen must receive the registered user name in its user_name extra.
		assertEquals("dr_new", activation.getStringExtra("user_name"));
		assertEquals("New&Pass 1", server.main().doctor("dr_new").getString("password"));
	}

	@Test
	public void registrationErrorsShowADialog() throws Exception {
		register("dr_cohen", "Cohen123", "12345", "011111118");
		// Only the dialog's appearance matters here; its text is not checked before the kept-name
		// check.
		errorMessage();
		// 111: already registered, the user name is kept for the login
		waitUntil("the kept user name", new Callable<Boolean>() {
			public Boolean call() {
				return "dr_cohen".equals(dataManager().getUserName(app));
			}
		});

		// A one-character password is expected to be refused: a message shows, nothing starts, and
		// the server does not mark the user registered.
		RegistrationActivity registration = register("dr_new", "x", "99999", "033333334");
		assertTrue(errorMessage().length() > 0);
		assertNull(shadowOf(registration).getNextStartedActivity());
		// optBoolean yields false when the key is absent, so this passes whether the server left
		// the flag out or set it to false.
		assertFalse(server.main().doctor("dr_new").optBoolean("registered"));
	}

	@Test
	public void activatingWithACodeStoresTheTokenAndOpensTheLobby() throws Exception {
		ActivationActivity activation = start(ActivationActivity.class, ActivationActivity.getIntent(app, "dr_new"));
		type(activation, R.id.activation_code_edit, "ACT-2001");
		click(activation, R.id.activation_continue_button);

		Intent lobby = waitForStartedActivity(activation, LobbyActivity.class);
		// The default false means a missing isFirstTime extra fails the check just as a false one
		// would.
		assertTrue(lobby.getBooleanExtra("isFirstTime", false));
		assertEquals("dr_new", dataManager().getUserName(app));
		// The stored token must map back to the activated doctor at the server, and the code must
		// no longer be pending there.
		assertEquals("dr_new", server.main().doctorForToken(dataManager().getToken()));
		assertFalse(server.main().isActivationCodePending("ACT-2001"));
		// The measure settings are stored asynchronously, so the test waits for the root before
		// reading the PULSE entry.
		waitUntil("the measures settings", new Callable<Boolean>() {
			public Boolean call() {
				return dataManager().getMeasuresDescriptionRoot() != null;
			}
		});
		assertTrue(dataManager().getMeasuresDescription("PULSE") != null);
	}

	@Test
	public void anUnknownActivationCodeShowsTheServersMessage() throws Exception {
		ActivationActivity activation = start(ActivationActivity.class, ActivationActivity.getIntent(app, "dr_new"));
		type(activation, R.id.activation_code_edit, "ACT-0000");
		click(activation, R.id.activation_continue_button);

		assertTrue(errorMessage().length() > 0);
		assertNull(shadowOf(activation).getNextStartedActivity());
		// A failed activation must leave no token stored.
		assertNull(dataManager().getToken());
	}

	@Test
	public void loggingInDecryptsThePatientsAndOpensTheLobby() throws Exception {
		logIn("dr_cohen", "Cohen123");

		assertEquals("dr_cohen", server.main().doctorForToken(dataManager().getToken()));
		// The decoded list must hold as many patients as the server's data for the doctor, and a
		// known patient's admission id shows the fields decoded correctly.
		assertEquals(server.main().patientsData("dr_cohen").length(), dataManager().getRootData().getPatients().size());
		assertEquals("ADM-5001", dataManager().getPatientByID("012345678").getAdmissionId());
	}

	@Test
	public void aFirstLoginWithoutASavedUserNameOpensTheLobby() throws Exception {
		// Unlike logIn, this path types the user name as well, covering a device with no saved
		// name.
		logInTyping("dr_cohen", "Cohen123");
		assertEquals("ADM-5001", dataManager().getPatientByID("012345678").getAdmissionId());
	}

	@Test
	public void loggingInAsAnotherUserThanTheSavedOneDecryptsHisPatients() throws Exception {
		// A saved name of another doctor must not stop the typed user's own patients from being
		// read.
		dataManager().setUserName(app, "dr_levi");
		logInTyping("dr_cohen", "Cohen123");
		assertEquals(server.main().patientsData("dr_cohen").length(), dataManager().getRootData().getPatients().size());
	}

	/** the login screen with the user name typed too */
	private void logInTyping(String userName, String password) throws Exception {
		// Each test in this file that starts LoginActivity directly first builds a
		// PushNotificationsManager with an empty intent.
		new PushNotificationsManager(new Intent());
		LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(app));
		type(login, R.id.registration_username_edittext, userName);
		type(login, R.id.registration_password_edittext, password);
		click(login, R.id.login_button);
		// Reaching the lobby is the only success check here; callers assert on the stored data
		// afterwards.
		waitForStartedActivity(login, LobbyActivity.class);
	}

	@Test
	public void aWrongPasswordShowsTheServersMessage() throws Exception {
		dataManager().setUserName(app, "dr_cohen");
		new PushNotificationsManager(new Intent());
		LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(app));
		// Only the password is typed, since the user name was saved above.
		type(login, R.id.registration_password_edittext, "wrong");
		click(login, R.id.login_button);

		assertTrue(errorMessage().length() > 0);
		assertNull(shadowOf(login).getNextStartedActivity());
		// A rejected login must store no root data.
		assertNull(dataManager().getRootData());
	}

	@Test
	public void aNewVersionShowsTheDownloadDialogAndStopsTheLogin() throws Exception {
		// The server now reports version code 2. The test expects this to be newer than the
		// installed app, so the download dialog appears instead of the lobby.
		server.main().setLatestVersionCode(2);
		dataManager().setUserName(app, "dr_cohen");
		new PushNotificationsManager(new Intent());
		LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(app));
		type(login, R.id.registration_password_edittext, "Cohen123");
		click(login, R.id.login_button);

		AlertDialog dialog = waitForDialog(app.getString(R.string.new_version_title));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled after the click so that work queued by it runs before the
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The first started intent is the ACTION_VIEW download. The following null shows the lobby
		// was never started, so the login stopped.
		assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
