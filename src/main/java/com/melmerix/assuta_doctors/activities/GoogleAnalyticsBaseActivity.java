/*
 * Empty FragmentActivity subclass that adds nothing to what it inherits.
 */
package com.melmerix.assuta_doctors.activities;

import android.support.v4.app.FragmentActivity;

public class GoogleAnalyticsBaseActivity extends FragmentActivity {

}
