/*
 * Stand-in for Splunk Mint crash reporting: every call only logs.
 */
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public class Mint {

	private static final String TAG = "Mint";

	public static void enableDebugLog() {
		Log.d(TAG, "debug log enabled");
	}

	public static void initAndStartSession(Context context, String apiKey) {
		Log.d(TAG, "session started");
	}

	public static void leaveBreadcrumb(String breadcrumb) {
		Log.d(TAG, breadcrumb);
	}
}
