/*
 * Reads and writes one float under a fixed key in a named, app-private SharedPreferences file,
 * returning the default when the key is absent. set compares with the current value and commits
 * only when it differs.
 */
package com.melmerix.assuta_doctors.archive.softcommon.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class FloatSettingsProperty
{
	private final String _preferenceFileName;
	private final String _preferenceKey;
	private final float _defaultValue;

	public FloatSettingsProperty(String preferenceFileName, String preferenceKey, float defaultValue)
	{
		_preferenceFileName = preferenceFileName;
		_preferenceKey = preferenceKey;
		_defaultValue = defaultValue;
	}

	public float get(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		return sp.getFloat(_preferenceKey, _defaultValue);
	}

	public void set(Context context, float value)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		float currentValue = sp.getFloat(_preferenceKey, _defaultValue);
		// NaN never equals itself, so setting NaN always commits, even when NaN is already stored.
		if (currentValue == value) return;

		SharedPreferences.Editor editor = sp.edit();
		editor.putFloat(_preferenceKey, value);
		editor.commit();
	}
}
