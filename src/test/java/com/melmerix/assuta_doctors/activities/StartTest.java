/*
 * Checks where the splash, deep-link, login and time-out screens send the app at start, following
 * each started Intent with waitForStartedActivity and starting the next screen from it. The tests
 * show that a saved user name leads to login while a first start leads to registration, that
 * launch extras are passed on (a token to login, a SysMessages request id to the inbox), and that
 * a stop time older than the background limit logs the user out. The last test sets the static
 * GoogleCloudMessaging.failRegistration flag to make registration fail and clears it before
 * retrying, so its order of steps matters.
 */
package com.melmerix.assuta_doctors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.R;

import java.util.concurrent.Callable;

import org.junit.Test;

/** S1 start, S5 token login, S6 timeout, S8 no GCM id. */
public class StartTest extends AppTestBase {

	@Test
	public void theFirstStartRegistersWithGcmAndOpensRegistration() throws Exception {
		// With no saved user name the splash is expected to register and open registration.
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));

		waitForStartedActivity(splash, RegistrationActivity.class);
		// The expected id joins a fixed prefix with the sender id string from resources.
		assertEquals("stub-gcm-" + app.getString(R.string.google_cloud_messagnig_sender_id), dataManager().getGcmRegId());
	}

	@Test
	public void aSavedUserGoesToLoginWithTheTokenAndASystemMessagePushToTheInbox() throws Exception {
		dataManager().setUserName(app, "dr_cohen");
		// The token extra is expected on the login Intent under the same key.
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("token", "T1"));
		Intent login = waitForStartedActivity(splash, LoginActivity.class);
		assertEquals("T1", login.getStringExtra("token"));

		// HandlerSysType SysMessages routes the splash to the inbox instead, and ReqId arrives
		// there as reqId with a lowercase first letter.
		splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
				.putExtra("HandlerSysType", "SysMessages").putExtra("ReqId", "SM-2"));
		Intent inbox = waitForStartedActivity(splash, SystemMessagesInboxActivity.class);
		assertEquals("SM-2", inbox.getStringExtra("reqId"));
	}

	@Test
	public void aDeepLinkTokenLogsInThroughSplashAndLogin() throws Exception {
		dataManager().setUserName(app, "dr_cohen");
		// Each screen of the chain deep link, splash, login, lobby is started by hand from the
		// Intent the previous one fired.
		DeepLinkNewActivity deepLink = start(DeepLinkNewActivity.class,
				new Intent(Intent.ACTION_VIEW).putExtra("token", "deeplink-token-cohen"));
		Intent splashIntent = waitForStartedActivity(deepLink, SplashActivity.class);
		SplashActivity splash = start(SplashActivity.class, splashIntent);
		Intent loginIntent = waitForStartedActivity(splash, LoginActivity.class);
		LoginActivity login = start(LoginActivity.class, loginIntent);

		waitForStartedActivity(login, LobbyActivity.class);
		// The server maps the token the app now holds back to the user, showing that login with
		// the deep-link token succeeded; the root data must then hold 3 patients.
		assertEquals("dr_cohen", server.main().doctorForToken(dataManager().getToken()));
		assertEquals(3, dataManager().getRootData().getPatients().size());
	}

	@Test
	public void aScreenStartedAfterTheBackgroundLimitTimesOutToLogin() throws Exception {
		logIn("dr_cohen", "Cohen123");
		// The stop time is set 21 minutes in the past, which must exceed the background limit for
		// the lobby to time out.
		dataManager().setLastActivityStopTime(System.currentTimeMillis() - 21 * 60 * 1000);

		LobbyActivity lobby = start(LobbyActivity.class, new Intent(app, LobbyActivity.class));
		Intent timeOut = waitForStartedActivity(lobby, TimeOutActivity.class);
		// The user is already logged out when the time-out screen is started.
		assertFalse(dataManager().isLoggedIn());
		TimeOutActivity timeOutScreen = start(TimeOutActivity.class, timeOut);
		click(timeOutScreen, R.id.time_out_login_button);
		waitForStartedActivity(timeOutScreen, LoginActivity.class);
	}

	@Test
	public void withoutAGcmIdLoginWarnsAndItsButtonRegistersAgain() throws Exception {
		// The flag is static and stays set until it is cleared below, so registration during this
		// login fails and the warning dialog appears.
		GoogleCloudMessaging.failRegistration = true;
		dataManager().setUserName(app, "dr_cohen");
		start(LoginActivity.class, LoginActivity.getIntent(app));
		AlertDialog warning = waitForDialog(app.getString(R.string.title_error_general));
		assertEquals(app.getString(R.string.error_nogcm_msg), shadowOf(warning).getMessage().toString());

		GoogleCloudMessaging.failRegistration = false;
		// The positive button is expected to retry registration; the main looper is idled so work
		// posted by the click runs before the wait.
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil("a GCM id", new Callable<Boolean>() {
			public Boolean call() {
				return !TextUtils.isEmpty(dataManager().getGcmRegId());
			}
		});
	}
}
