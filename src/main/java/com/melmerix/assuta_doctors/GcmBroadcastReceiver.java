package com.melmerix.assuta_doctors;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Forwards each push to GcmIntentService under a wake lock, which GcmIntentService releases when
 * it finishes handling the push.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Ensure GcmIntentService is called with the correct 'name' when extending IntentService
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, intent.setComponent(comp));
		// Reports success to the sender of an ordered broadcast.
		setResultCode(Activity.RESULT_OK);
	}
}
