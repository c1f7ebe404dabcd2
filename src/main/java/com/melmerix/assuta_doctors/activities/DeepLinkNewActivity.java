/*
 * Entry point for links into the app. It sets the login layout, forwards elsewhere, then finishes
 * itself. If some task has LobbyActivity as its base activity, it brings the activity class named
 * by getTopActivityName to the front. Otherwise it starts SplashActivity and passes the token
 * extra along.
 */
package com.melmerix.assuta_doctors.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melmerix.assuta_doctors.R;

import java.util.List;

public class DeepLinkNewActivity extends Activity {

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, DeepLinkNewActivity.class);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The token is forwarded only on the splash path; the reorder path does not pass it on.
		String token = getIntent().getStringExtra("token");

		//check what activity is active
		if (isActivityRunning(LobbyActivity.class)) {

			// This is the base activity of the first listed task that is not the named deep-link
			// class; Class.forName must be able to load it.
			String currentActivityName = getTopActivityName();
			try {
				Class<?> clazz = Class.forName(currentActivityName);

				Intent intent = new Intent(this, clazz);

				// REORDER_TO_FRONT brings an existing instance forward instead of stacking a new
				// copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				
			}

		} else {
			// start main activity.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClass(this.getApplicationContext(),
					SplashActivity.class);
			intent.putExtra("token", token);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Compares class names case-insensitively against each task's base activity only, not the
	 * activities above it.
	 */
	protected Boolean isActivityRunning(Class activityClass) {
		ActivityManager activityManager = (ActivityManager) getBaseContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(Integer.MAX_VALUE);

		boolean result = false;
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (activityClass.getCanonicalName().equalsIgnoreCase(
					task.baseActivity.getClassName())) {

				result = true;
				break;
			}
		}

		return result;
	}

	protected String getTopActivityName() {
		ActivityManager activityManager = (ActivityManager) getBaseContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(Integer.MAX_VALUE);

		String result = null;
		for (ActivityManager.RunningTaskInfo task : tasks) {

			if (!task.baseActivity.getClassName().equals(
					"com.melmerix.assuta_doctors.activities.DeepLinkActivity")) {
				result = task.baseActivity.getClassName();
				break;
			}
		}

		return result;
	}

}
