/*
 * Turns each incoming push into a status-bar notification that reopens the app at SplashActivity
 * with the push's extras attached. The receiver starts this service while holding a wake lock.
 * onHandleIntent runs on the IntentService worker thread. It builds the notification with a title
 * and text taken from the push, or from string resources, then posts it and finally releases that
 * wake lock.
 */
package com.melmerix.assuta_doctors;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melmerix.assuta_doctors.activities.SplashActivity;

import java.util.Iterator;
import java.util.Set;

public class GcmIntentService extends IntentService {
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_TEXT = "text";

	public GcmIntentService() {
		super("AssutaDoctors-gcm");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = super.getApplicationContext();

		Intent i = SplashActivity.getIntent(context);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		// Copies every push extra into the launch intent, so the app can later read the
		// notification type and ids from it.
		i.putExtras(intent);
		Log.i("Notification Servcie", "Data Intent: " + intent.toString());
		Bundle extras = intent.getExtras();
		if (extras != null) {

			Set<String> keys = extras.keySet();
			Iterator<String> it = keys.iterator();
			Log.e("intent data", "Dumping Intent start");
			while (it.hasNext()) {
				String key = it.next();
				Log.e("intent data", "[" + key + "=" + extras.get(key) + "]");
			}
			Log.e(" intent data", "Dumping Intent end");
		}

		// each notification its own pending intent, with its own push's data
		int notificationId = (int) System.currentTimeMillis();
		// The millisecond clock is truncated to int and used as both the request code and the
		// notification id. Pushes that arrive in different milliseconds therefore get separate
		// PendingIntents and separate notifications instead of one replacing the other.
		PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		String title = intent.getStringExtra(EXTRA_TITLE);
		String text = intent.getStringExtra(EXTRA_TEXT);
		// When the push carries no text or title extra, the generic notification strings are used
		// instead.
		if (text == null) {
			text = context.getString(R.string.notification_text);
		}
		if (title == null) {
			title = context.getString(R.string.notification_title);
		}
		Notification n = new Notification.Builder(context)
				.setContentTitle(title)
				.setContentText(text)
				.setSmallIcon(R.drawable.ic_notificationer)
				.setContentIntent(pIntent).setAutoCancel(true).getNotification();
		n.defaults = Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, n);

		// Releases the wake lock taken by startWakefulService in GcmBroadcastReceiver; it comes
		// after notify so the device stays awake until the notification is posted.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
