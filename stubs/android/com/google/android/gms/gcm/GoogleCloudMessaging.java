/*
 * Stand-in for Google Cloud Messaging: register returns a registration id
 * made from the sender id. A test may set failRegistration to make it throw
 * as the real service does when it can't be reached.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {

	public static volatile boolean failRegistration = false;

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		if (failRegistration) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		// Built locally; the real register obtains it from Google.
		return "stub-gcm-" + senderIds[0];
	}
}
