/*
 * Opens the same one-day-per-page references screen, but builds each page with
 * ReferenceEditFragment and inflates an edit-specific options menu. Pager, date selection and
 * long-press actions all come unchanged from the parent.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;

import com.melmerix.assuta_doctors.R;

import java.util.Date;

public class ADSurgerReferringsEditDisplayActivity extends ADSurgerReferringsDisplayActivity {
	/**
	 * Same "date" extra as the parent, but the intent targets this subclass.
	 */
	public static Intent getIntent(Context context, Date date) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	    intent.setClass(context.getApplicationContext(), ADSurgerReferringsEditDisplayActivity.class);
		if (date != null)
			intent.putExtra(INTENT_PARAM_NAME_DATE, date.getTime());
	    return intent;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the parent's secure-window flag after the parent's onCreate has built the
        // screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.adsurger_referrings_edit_display, menu);
		return true;
	}

	/**
	 * The parent's adapter calls this for every page, so all pages use the edit fragment.
	 */
	@Override
	public ReferenceFragment createFragment() {
		return new ReferenceEditFragment();
	}
}
