/*
 * Reads and writes one int under a fixed key in a named, app-private SharedPreferences file,
 * returning the default when the key is absent. set compares with the current value and commits
 * only when it differs.
 */
package com.melmerix.assuta_doctors.archive.softcommon.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class IntSettingsProperty
{
	private final String _preferenceFileName;
	private final String _preferenceKey;
	private final int _defaultValue;

	public IntSettingsProperty(String preferenceFileName, String preferenceKey, int defaultValue)
	{
		_preferenceFileName = preferenceFileName;
		_preferenceKey = preferenceKey;
		_defaultValue = defaultValue;
	}

	public int get(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		return sp.getInt(_preferenceKey, _defaultValue);
	}

	public void set(Context context, int value)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		int currentValue = sp.getInt(_preferenceKey, _defaultValue);
		if (currentValue == value) return;

		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(_preferenceKey, value);
		// commit writes to storage before returning, so set blocks the calling thread.
		editor.commit();
	}
}
