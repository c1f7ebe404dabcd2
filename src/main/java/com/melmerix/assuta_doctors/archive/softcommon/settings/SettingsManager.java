/*
 * Holds one process-wide application context; ApplicationContext returns null until Initialize has
 * been called.
 */
package com.melmerix.assuta_doctors.archive.softcommon.settings;

import android.content.Context;

public final class SettingsManager
{
	private static Context _context;

	private SettingsManager()
	{
	}

	public static Context ApplicationContext()
	{
		return _context;
	}

	public static void Initialize(Context applicationContext)
	{
		_context = applicationContext.getApplicationContext();
	}
}
