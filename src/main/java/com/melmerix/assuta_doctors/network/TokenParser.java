/*
 * Copies a token response from the inherited rootObject into a Bundle under the key constants it
 * exposes, and sets lastError to report success or failure. Only the token itself is required. The
 * four referral settings are fixed values written on every success and are not read from the
 * response.
 */
package com.melmerix.assuta_doctors.network;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;

public class TokenParser extends AssutaDoctorsBaseParser<Bundle> {

	public static final String BUNDLE_NAME_TOKEN = "token";
	public static final String BUNDLE_NAME_MAX_SECONDS_IN_BACKGROUND = "maxSecsInBackground";
	public static final String BUNDLE_NAME_REFRESH_INTERVAL = "refreshInterval";
	
	public static final String BUNDLE_NAME_MIN_DAYS_REF1_INTERVAL = "minDaysForNewRef1";
	public static final String BUNDLE_NAME_MIN_DAYS_REF10_INTERVAL = "minDaysForNewRef10";
	
	public static final String BUNDLE_NAME_IS_BLOCKING1 = "isBlockingRef1";
	public static final String BUNDLE_NAME_IS_BLOCKING10 = "isBlockingRef10";
	
	/**
	 * Returns a Bundle even on failure. Because token is read first, a response without a token
	 * yields an empty Bundle together with ERROR_CODE_INVALID_SOURCE.
	 */
	@Override
	protected Bundle parseAssutaDoctorsSpecifics() {
		Bundle result = new Bundle();
		try {
			result.putString(BUNDLE_NAME_TOKEN, rootObject.getString("token"));
			try {
				// Optional: when "key" is absent, the exception is ignored and the Bundle simply
				// has no "key" entry.
				result.putString("key", rootObject.getString("key"));
			} catch (Exception ignore) {}
			// optInt gives 0 when either value is missing or not numeric.
			result.putInt(BUNDLE_NAME_MAX_SECONDS_IN_BACKGROUND, rootObject.optInt("maxSecsInBackground"));
			result.putInt(BUNDLE_NAME_REFRESH_INTERVAL, rootObject.optInt("refreshInterval"));
			result.putString(BUNDLE_NAME_MIN_DAYS_REF1_INTERVAL, "1");
			result.putString(BUNDLE_NAME_MIN_DAYS_REF10_INTERVAL, "10");
			result.putString(BUNDLE_NAME_IS_BLOCKING1, "1");
			result.putString(BUNDLE_NAME_IS_BLOCKING10, "0");
			lastError = ERROR_CODE_NONE;
		} catch (JSONException e) {
			e.printStackTrace();
			lastError = ERROR_CODE_INVALID_SOURCE;
			Log.w(this.getClass().getName(), "Invalid token response.");
		}
		return result;
	}

}
