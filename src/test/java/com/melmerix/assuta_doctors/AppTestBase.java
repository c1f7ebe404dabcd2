/*
 * Before each test, startServerAndResetApp resets the replacement server, sets a fixed device id,
 * and nulls the static instance fields of the app's single-object classes. It also clears the
 * forced registration failure, binds the polling service and records the activity stop time. Every
 * waiting helper goes through waitUntil, which alternates idling the main looper with 20 ms sleeps
 * for up to 20 seconds. logIn chains type, click and waitForStartedActivity the way a user moves
 * from login to the lobby.
 */
package com.melmerix.assuta_doctors;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melmerix.android.network.CwcParser;
import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.assuta_doctors.activities.ActivationActivity;
import com.melmerix.assuta_doctors.activities.LobbyActivity;
import com.melmerix.assuta_doctors.activities.LoginActivity;
import com.melmerix.assuta_doctors.activities.SplashActivity;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;
import com.melmerix.assuta_doctors.services.AssutaDoctorsPollingService;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;

/**
 * Starts the replacement server once, gives every test a fresh app state
 * and helps a test drive the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Written as Settings.Secure.ANDROID_ID, so the app reads this fixed id.
	 */
	protected static final String DEVICE_ID = "test-device-1";

	protected ReplacementServer server;
	protected Application app;

	@Before
	public void startServerAndResetApp() throws Exception {
		server = ReplacementServer.start();
		// Called for every test, so each one starts from the server's reset state, not from what
		// earlier tests left.
		server.reset();
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		// Every listed class must declare a static field named exactly instance; otherwise
		// getDeclaredField throws and setup fails.
		for (Class<?> c : new Class<?>[] { AssutaDoctorsDataManager.class, PushNotificationsManager.class,
				AssutaDoctorsNetworkManager.class, SplashActivity.class, ActivationActivity.class,
				ADSurgeryDataContainer.class }) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			// The target is null because the field is static.
			instance.set(null, null);
		}
		// A test that sets this flag to true cannot affect the tests after it.
		GoogleCloudMessaging.failRegistration = false;
		// Makes bindService for this component hand back the binder of a freshly created polling
		// service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AssutaDoctorsPollingService.class),
				Robolectric.buildService(AssutaDoctorsPollingService.class).create().get().onBind(null));
		dataManager().setLastActivityStopTime(System.currentTimeMillis());
	}

	/** a request's listener that a test waits on */
	public static class Answer<T> implements CwcRequestHandler.CwcRequestHandlerListener<T> {
		private final CountDownLatch done = new CountDownLatch(1);
		public T data;
		private String error;

		public void onDataReady(Object tag, T data) {
			this.data = data;
			done.countDown();
		}

		public void onParsingError(Object tag, CwcParser<T> parser, int errorCode) {
			// The parser must be an AssutaDoctorsBaseParser; the server's error description
			// becomes the failure text.
			error = ((AssutaDoctorsBaseParser<T>) parser).getServerErrorDescription();
			done.countDown();
		}

		public void onRequestError(Object tag, int errorCode) {
			// Request failures read like "HTTP 500".
			error = "HTTP " + errorCode;
			done.countDown();
		}

		/** the parsed data; fails on an error */
		public T await() throws InterruptedException {
			assertTrue("an answer", done.await(20, TimeUnit.SECONDS));
			// The error text is both the message and the value, so the failure shows what the
			// server said.
			assertNull(error, error);
			return data;
		}

		/** the server's error message */
		public String awaitError() throws InterruptedException {
			// Returns null when data arrived instead of an error.
			assertTrue("an answer", done.await(20, TimeUnit.SECONDS));
			return error;
		}
	}

	protected AssutaDoctorsDataManager dataManager() {
		return AssutaDoctorsDataManager.getInstance(app);
	}

	/** runs the main looper until the condition holds: answers arrive on other threads */
	protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the tasks queued on the main looper, including callbacks posted from worker
			// threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			// The condition is checked before the deadline, so it is evaluated at least once even
			// after a long step.
			Thread.sleep(20);
		}
	}

	/** waits for the activity to start another screen and returns its intent */
	protected Intent waitForStartedActivity(final Activity from) throws Exception {
		waitUntil("a started activity", new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent in place; the getNext call below consumes it, so a later
				// wait sees the next start.
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(from).getNextStartedActivity();
	}

	protected Intent waitForStartedActivity(final Activity from, final Class<?> screen) throws Exception {
		Intent intent = waitForStartedActivity(from);
		// Compares class names; an intent with no explicit component also fails.
		if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(screen.getName())) {
			fail("expected " + screen.getSimpleName() + " but started " + intent);
		}
		return intent;
	}

	/** waits for a shown dialog with that title or message and returns it */
	protected AlertDialog waitForDialog(final String text) throws Exception {
		final AlertDialog[] found = new AlertDialog[1];
		waitUntil("a dialog saying " + text, new Callable<Boolean>() {
			public Boolean call() {
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					// Matches on the title or the message; when several dialogs match, the last
					// one found is returned.
					if (dialog.isShowing() && dialog instanceof AlertDialog
							&& (text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))
									|| text.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))) {
						found[0] = (AlertDialog) dialog;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/**
	 * the screen's options menu as its action bar builds it (the screens don't call
	 * super.onCreateOptionsMenu, so Robolectric keeps none); performIdentifierAction
	 * runs an item's android:onClick handler
	 */
	protected Menu optionsMenu(Activity activity) {
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	protected <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Runs the whole setup lifecycle and returns the activity; use controller instead to drive
		// later steps such as pause or destroy.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/**
	 * Sets the text directly, without key events.
	 */
	protected void type(Activity activity, int editTextId, String text) {
		((EditText) activity.findViewById(editTextId)).setText(text);
	}

	protected void click(Activity activity, int viewId) {
		View view = activity.findViewById(viewId);
		// performClick returns false when no click listener ran; the failure names the view's
		// resource entry.
		if (!view.performClick()) {
			fail("nothing handled the click on " + activity.getResources().getResourceEntryName(viewId));
		}
	}

	protected String text(Activity activity, int textViewId) {
		return ((TextView) activity.findViewById(textViewId)).getText().toString();
	}

	/** logs in through the login screen as the user does and returns the lobby's intent */
	protected Intent logIn(String userName, String password) throws Exception {
		// The user name is stored before the login screen starts, so the screen finds it already
		// set and the test types only the password.
		dataManager().setUserName(app, userName);
		new PushNotificationsManager(new Intent());
		LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(app));
		type(login, R.id.registration_password_edittext, password);
		click(login, R.id.login_button);
		// Fails unless the next screen started is LobbyActivity.
		return waitForStartedActivity(login, LobbyActivity.class);
	}
}
