/*
 * Shows a time-out screen whose single action leads to the login screen. onCreate marks the window
 * secure, so its contents are kept out of recent-app thumbnails and screenshots.
 * onToLoginScreenClick starts LoginActivity through that class's own intent factory.
 */
package com.melmerix.assuta_doctors.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import com.melmerix.assuta_doctors.R;

/**
 * The Activity shown upon time out receiving
 */
public class TimeOutActivity extends Activity
{
	// ================================================================================================================
	// factories
	public static Intent getIntent(Context context)
	{
		// Explicit intent for this activity; setClass picks the target, whatever the ACTION_VIEW
		// action.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, TimeOutActivity.class);
		return intent;
	}

	// ================================================================================================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/*
		 * Don't show screen shots in recent apps
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
		setContentView(R.layout.activity_time_out);
	}

	// ================================================================================================================
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_time_out, menu);
		return true;
	}

	/**
	 * Takes a View so it can serve as a click handler; it only starts the login screen and does
	 * not finish this activity.
	 */
	public void onToLoginScreenClick(View view)
	{
		Intent intent = LoginActivity.getIntent(this);
		startActivity(intent);
	}
}
