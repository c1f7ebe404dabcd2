/*
 * Reuses the measure pick list with already-displayed measures shown, and opens
 * SettingsMeasuresActivity for the clicked code instead of returning a result. Its intent carries
 * only the show mode, so lineNumber reads back as -1 and no row gets the current indicator.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SettingsMeasureSelectionLeadsToValueActivity extends
		SettingsMeasureSelectionActivity
{
	public static Intent getIntent(Context context, boolean isLab, boolean isLabsAndMeasures)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, SettingsMeasureSelectionLeadsToValueActivity.class);
		String showWhat = SettingsMeasureSelectionActivity.getWhatToShow(isLab, isLabsAndMeasures);
		if(showWhat != null)
			intent.putExtra(EXTRA_SHOW_NAME, showWhat);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must come after super.onCreate, which resets isShowSelected to false.
		isShowSelected = true;
	}
	
	@Override
	public void onMeasureClick(View selectedView)
	{
		if(selectedView != null && selectedView.getTag() != null)
		{
			Intent intent = SettingsMeasuresActivity.getIntent(this, selectedView.getTag().toString());
			super.startActivity(intent);
		}
	}
}
