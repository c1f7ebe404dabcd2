/*
 * Reads and writes one boolean under a fixed key in a named, app-private SharedPreferences file,
 * falling back to the default when the key is absent. set skips the write when the current value
 * equals the new one, and otherwise commits.
 */
package com.melmerix.assuta_doctors.archive.softcommon.settings;

import android.content.Context;
import android.content.SharedPreferences;

public final class BooleanSettingsProperty
{
	private final String _preferenceFileName;
	private final String _preferenceKey;
	private final boolean _defaultValue;

	public BooleanSettingsProperty(String preferenceFileName, String preferenceKey, boolean defaultValue)
	{
		_preferenceFileName = preferenceFileName;
		_preferenceKey = preferenceKey;
		_defaultValue = defaultValue;
	}

	public boolean get(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		return sp.getBoolean(_preferenceKey, _defaultValue);
	}

	public void set(Context context, boolean value)
	{
		SharedPreferences sp = context.getSharedPreferences(_preferenceFileName, Context.MODE_PRIVATE);
		boolean currentValue = sp.getBoolean(_preferenceKey, _defaultValue);
		// Because an absent key reads as the default, setting the default on an absent key writes
		// nothing, and the key stays absent.
		if (currentValue == value) return;

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(_preferenceKey, value);
		editor.commit();
	}
}
