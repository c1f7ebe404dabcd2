/*
 * Reads and writes one string under a fixed key in a named, app-private SharedPreferences file,
 * returning the default when the key is absent. set reads the current value first and commits the
 * new one only when the comparison finds a change.
 */
package com.melmerix.assuta_doctors.archive.softcommon.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class StringSettingsProperty
{
	private final String _preferenceFileName;
	private final String _preferenceKey;
	private final String _defaultValue;

	public StringSettingsProperty(String preferenceFileName, String preferenceKey, String defaultValue)
	{
		_preferenceFileName = preferenceFileName;
		_preferenceKey = preferenceKey;
		_defaultValue = defaultValue;
	}

	public String get(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		// When the key is absent this returns _defaultValue, which may itself be null.
		return sp.getString(_preferenceKey, _defaultValue);
	}

	public void set(Context context, String value)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		String currentValue = sp.getString(_preferenceKey, _defaultValue);
		if (currentValue == value) return;

		SharedPreferences.Editor editor = sp.edit();
		editor.putString(_preferenceKey, value);
		editor.commit();
	}
}
