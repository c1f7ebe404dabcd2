/*
 * Shows a pick list of measure descriptions from AssutaDoctorsDataManager and returns the chosen
 * measure code to the caller. The mode travels as a single "show" string extra: lab only, non-lab
 * only, or all. refreshDisplay rebuilds the rows from the current data, filtering by mode and by
 * whether a measure already has a screen display index. Clicking a row sets RESULT_OK with the
 * measure code and echoes back the line number the caller passed in. Subclasses reuse the list and
 * change the filter flag or the click action.
 */
package com.melmerix.assuta_doctors.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.MeasureDescription;
import com.melmerix.assuta_doctors.document.MeasuresDescriptionRoot;
import com.melmerix.assuta_doctors.document.RootData;

import java.util.Collection;

public class SettingsMeasureSelectionActivity extends AssutaDoctorsBaseActivity<RootData>
{
	/**
	 * RESULTS_EXTRA_NAME carries the chosen code back. The others are request extras, and the show
	 * constants are the allowed values of EXTRA_SHOW_NAME.
	 */
	public static final String RESULTS_EXTRA_NAME = "measure_selection_results_measure_code";
	public static final String EXTRA_SHOW_NAME = "show";
	public static final String EXTRA_SHOW_LAB = "lab";
	public static final String EXTRA_SHOW_ALL_LABS_AND_MEASURES = "all_labs_and_measures";
	public static final String EXTRA_CURRENT_MEASURE_CODE = "current_measure_code";
	
	boolean isLab;
	boolean isLabsAndMeasures;
	/**
	 * When false, measures that already have a display index of 0 or more are hidden. onCreate
	 * sets it to false, and subclasses may set it to true.
	 */
	boolean isShowSelected;
	String currentMeasureCode;
	/**
	 * The caller's line index, echoed back unchanged in the result. It is -1 when the intent had
	 * none.
	 */
	int lineNumber;
	
	/**
	 * The all-mode flag wins over isLab: (true, true) and (false, true) give
	 * "all_labs_and_measures", (true, false) gives "lab", and (false, false) gives null, which
	 * means non-lab measures only.
	 */
	public static String getWhatToShow(boolean isLab, boolean isLabsAndMeasures)
	{
		String showWhat = null;
		if(isLabsAndMeasures)
			showWhat = EXTRA_SHOW_ALL_LABS_AND_MEASURES;
		else if(isLab)
			showWhat = EXTRA_SHOW_LAB;
		
		return showWhat;
	}
	
	public static Intent getIntent(Context context, int lineNumber, boolean isLab, boolean isLabsAndMeasures , String currentMeasureCode)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, SettingsMeasureSelectionActivity.class);
		String showWhat = getWhatToShow(isLab, isLabsAndMeasures);
		if(showWhat != null)
			intent.putExtra(EXTRA_SHOW_NAME, showWhat);
		// The "selected_line" key is a literal that is repeated in onCreate and onMeasureClick, so
		// all three must stay identical.
		intent.putExtra("selected_line", lineNumber);
		if(currentMeasureCode != null)
			intent.putExtra(EXTRA_CURRENT_MEASURE_CODE, currentMeasureCode);
		
		return intent;
	}
	
	@Override
	public void onCreate(
			Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE, android.view.WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_settings_measure_selection);
		lineNumber = super.getIntent().getIntExtra("selected_line", -1);
		isLab = false;
		isLabsAndMeasures = false;
		String showWhat = super.getIntent().getStringExtra(EXTRA_SHOW_NAME);
		// Calling equals on the constant handles a missing extra: a null showWhat makes both flags
		// false, which is non-lab mode.
		isLab = EXTRA_SHOW_LAB.equals(showWhat);
		isLabsAndMeasures = EXTRA_SHOW_ALL_LABS_AND_MEASURES.equals(showWhat);
		isShowSelected = false;
		// The current code, when present, is marked with an indicator in refreshDisplay.
		currentMeasureCode = super.getIntent().getStringExtra(EXTRA_CURRENT_MEASURE_CODE);
	}

	@Override
	public boolean onCreateOptionsMenu(
			Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}

	@Override
	protected void refreshDisplay()
	{
		MeasuresDescriptionRoot measuresDescription = AssutaDoctorsDataManager.getInstance(this).getMeasuresDescriptionRoot();
		// When the description map is null or empty, nothing is cleared or rebuilt, so any
		// existing rows stay as they are.
		if(measuresDescription != null && measuresDescription.getMeasuresDescriptions() != null && measuresDescription.getMeasuresDescriptions().size() != 0)
		{
			ViewGroup scrollLayout = (ViewGroup) super.findViewById(R.id.settings_measures_scroll);
			// Clearing first lets repeated refreshes rebuild the list without duplicating rows.
			scrollLayout.removeAllViews();
			// Rows follow the iteration order of the map's values.
			Collection<MeasureDescription> allMeasureDescrition = measuresDescription.getMeasuresDescriptions().values();
			for(MeasureDescription measure : allMeasureDescrition)
			{
				// A row is skipped when, outside all-mode, its lab flag differs from the screen's,
				// or when it already has a display index (0 or more) and isShowSelected is false.
				// For example, with isLab false and isShowSelected false, a lab measure is
				// skipped, a non-lab measure with index 2 is skipped, and a non-lab measure with
				// index -1 is shown.
				if((!isLabsAndMeasures && measure.isLab() != isLab) || (measure.getMeasureScreenDisplayIndex() >= 0 && !isShowSelected))
					continue;
				int iconId = measure.getIconId();
				ViewGroup measureElementView = (ViewGroup) super.getLayoutInflater().inflate(R.layout.settings_patients_measure_element, null);
				{
					((TextView)measureElementView.findViewById(R.id.patient_settings_measure_name_textview)).setText(measure.getName());
					// The icon is set only when iconId is inside measureIconIds and its entry is
					// positive. Otherwise the image is made INVISIBLE rather than GONE, so it
					// still takes up its space in the row.
					if(iconId >= 0 && iconId < AssutaDoctorsBaseActivity.measureIconIds.length && AssutaDoctorsBaseActivity.measureIconIds[iconId] > 0)
						((ImageView)measureElementView.findViewById(R.id.settings_measures_measure_imageview)).setImageDrawable(
								super.getResources().getDrawable(AssutaDoctorsBaseActivity.measureIconIds[iconId]));
					else
						measureElementView.findViewById(R.id.settings_measures_measure_imageview).setVisibility(View.INVISIBLE);
					// The code is null-checked first, so a measure without a code never matches,
					// even when currentMeasureCode is null.
					if(measure.getMeasureCode() != null && measure.getMeasureCode().equals(currentMeasureCode))
						measureElementView.findViewById(R.id.settings_patients_measure_element_indicator_imageview).setVisibility(View.VISIBLE);
					// The tag is the measure code, which onMeasureClick returns. A row whose
					// measure has a null code has a null tag, so clicking it does nothing.
					measureElementView.setTag(measure.getMeasureCode());
				}
				scrollLayout.addView(measureElementView);
			}
		}
	}
	
	public void onMeasureClick(
			View v)
	{
		// Views without a tag are ignored. The result pairs the code with lineNumber so the caller
		// can tell which of its lines the choice belongs to.
		if(v != null && v.getTag() != null)
		{
			Intent resultsIntent = new Intent();
			resultsIntent.putExtra(RESULTS_EXTRA_NAME, v.getTag().toString());
			resultsIntent.putExtra("selected_line", lineNumber);
			super.setResult(Activity.RESULT_OK, resultsIntent);
			super.finish();
		}
	}
}
