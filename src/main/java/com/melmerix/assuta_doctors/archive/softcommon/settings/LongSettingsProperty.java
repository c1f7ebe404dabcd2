/*
 * Reads and writes one long under a fixed key in a named, app-private SharedPreferences file,
 * returning the default when the key is absent. set compares with the current value and commits
 * only when it differs.
 */
package com.melmerix.assuta_doctors.archive.softcommon.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class LongSettingsProperty
{
	private final String _preferenceFileName;
	private final String _preferenceKey;
	private final long _defaultValue;

	public LongSettingsProperty(String preferenceFileName, String preferenceKey, long defaultValue)
	{
		_preferenceFileName = preferenceFileName;
		_preferenceKey = preferenceKey;
		_defaultValue = defaultValue;
	}

	public long get(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		return sp.getLong(_preferenceKey, _defaultValue);
	}

	public void set(Context context, long value)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		long currentValue = sp.getLong(_preferenceKey, _defaultValue);
		// An absent key compares as the default, so storing the default value there writes
		// nothing.
		if (currentValue == value) return;

		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(_preferenceKey, value);
		editor.commit();
	}
}
