/*
 * Drives one nurse-message push from broadcast to opened screen. The broadcast, sent with the
 * app's C2D permission, must start GcmIntentService. The test then calls the service's
 * onHandleIntent by hand twice, so two notifications are posted. Each notification's saved content
 * intent is read back by title. The first one opens SplashActivity, which, with a saved user name,
 * goes on to LoginActivity. A successful login must then start PatientMessageActivity with the
 * pushed patient and message ids. waitForStartedService lets the asynchronous broadcast land
 * before the started service is taken from the shadow application.
 */
package com.melmerix.assuta_doctors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melmerix.assuta_doctors.activities.LoginActivity;
import com.melmerix.assuta_doctors.activities.PatientMessageActivity;
import com.melmerix.assuta_doctors.activities.SplashActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** S11: a push becomes a notification, which opens the screen of its type after the login. */
public class PushTest extends AppTestBase {

	@Test
	public void aNurseMessagePushNotifiesAndOpensTheMessageAfterLogin() throws Exception {
		// The push carries the handler type that selects the screen, the patient and message ids
		// expected in the opened screen's extras, and the title that later serves as the key for
		// its content intent.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("HandlerSysType", "NurseMessages").putExtra("PatientId", "012345678")
				.putExtra("MsgId", "MSG-1").putExtra("title", "New nurse message");
		// GCM delivers it for the app's own C2D_MESSAGE permission
		app.sendOrderedBroadcast(push, Manifest.permission.C2D_MESSAGE);
		// The ordered broadcast reaches its receiver asynchronously, so the test waits before
		// popping the started service; getNextStartedService consumes the intent, while the helper
		// below only peeks at it.
		waitForStartedService();
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), serviceIntent.getComponent().getClassName());

		// Building the service through Robolectric and calling onHandleIntent directly runs the
		// work synchronously on the test thread, so the notifications exist as soon as the call
		// returns.
		GcmIntentService service = Robolectric.buildIntentService(GcmIntentService.class, serviceIntent).create().get();
		service.onHandleIntent(serviceIntent);
		Thread.sleep(2); // a later push, a later notification
		// The copy keeps the handler type and patient id but replaces MsgId and title, so the two
		// notifications can be told apart by title.
		service.onHandleIntent(new Intent(serviceIntent).putExtra("MsgId", "MSG-2").putExtra("title", "Another nurse message"));
		List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(2, notifications.size());
		// getAllNotifications gives no order this test relies on; keying the content intents by
		// title lets each assertion pick its own notification.
		Map<String, Intent> tapped = new HashMap<String, Intent>(); // what each notification opens, by its title
		for (Notification notification : notifications) {
			tapped.put(shadowOf(notification).getContentTitle().toString(), shadowOf(notification.contentIntent).getSavedIntent());
		}
		// The later push keeps its own message id, MSG-2. The first push's MSG-1 is checked only
		// at the end, after it has passed through splash and login.
		assertEquals("MSG-2", tapped.get("Another nurse message").getStringExtra("MsgId"));
		Intent splashIntent = tapped.get("New nurse message");
		assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

		// With a saved user name the splash is expected to hand over to LoginActivity, where only
		// the password is typed.
		dataManager().setUserName(app, "dr_cohen");
		SplashActivity splash = start(SplashActivity.class, splashIntent);
		waitForStartedActivity(splash, LoginActivity.class);
		// The login screen is started from its own intent, not from the intent the splash started.
		// The final check still requires the pushed message to be opened once login succeeds.
		LoginActivity login = start(LoginActivity.class, LoginActivity.getIntent(app));
		type(login, R.id.registration_password_edittext, "Cohen123");
		click(login, R.id.login_button);
		Intent message = waitForStartedActivity(login, PatientMessageActivity.class);
		// Extras are compared through their toString, so the intent the login starts must carry
		// the same keys and values as the one getIntentWithMessage builds.
		assertEquals(PatientMessageActivity.getIntentWithMessage(app, "012345678", "MSG-1").getExtras().toString(),
				message.getExtras().toString());
	}

	/**
	 * Only peeks, so the service intent stays queued for the test to pop.
	 */
	private void waitForStartedService() throws Exception {
		waitUntil("the GCM service", new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedService() != null;
			}
		});
	}
}
