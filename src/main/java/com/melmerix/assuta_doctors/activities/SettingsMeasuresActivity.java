/*
 * Edits one measure's settings: min and max values for value 1, and for value 2 on two-value
 * measures, plus "show measure" and "push notification" switches. onCreate builds a value row for
 * each limit, and refreshDisplay sets the switches from the measure description. onValueChanged
 * and onSwitchChanged only set isDirty. Nothing is saved while editing; onDestroy, when isDirty is
 * set, calls updateServer, which reads the views, writes them into the description from the data
 * manager and sends it with updateMeasureSettings.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.MeasureDescription;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

public class SettingsMeasuresActivity extends AssutaDoctorsBaseActivity<Object>
{
	/**
	 * Set by any value or switch change, and reset at the end of onCreate. It decides whether
	 * onDestroy sends an update.
	 */
	boolean isDirty = false;
	String measureCode;
	public static final String EXTRA_MEASURE_CODE_NAME = "measure_code";
	
	public static Intent getIntent(
			Context context,
			String measureCode)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, SettingsMeasuresActivity.class);
		intent.putExtra(EXTRA_MEASURE_CODE_NAME, measureCode);
		return intent;
	}
	
	@Override
	public void onCreate(
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE, android.view.WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_settings_measures);
		this.measureCode = super.getIntent().getStringExtra(EXTRA_MEASURE_CODE_NAME);
		// With no code, or a code the data manager does not know, no value rows are built and the
		// title stays unchanged.
		if(this.measureCode != null)
		{
			MeasureDescription measure = AssutaDoctorsDataManager.getInstance(this).getMeasuresDescription(measureCode);
			if(measure != null)
			{
				super.getActionBar().setTitle(measure.getName());
				String valueTitle = formatStringForDisplay(measure.getValue1Title());
				// The value title goes only on the min row; the max row gets "", so each pair
				// shows its title once.
				addItem(R.id.settings_measure_value1_min_element, valueTitle, super.getString(R.string.settings_measure_value_min), measure.getMeasureUnit(), measure.getValue1Min());
				addItem(R.id.settings_measure_value1_max_element, "", super.getString(R.string.settings_measure_value_max), measure.getMeasureUnit(), measure.getValue1Max());
				// Value 2 rows exist only for two-value measures. updateServer checks for their
				// ids rather than asking the measure again.
				if(measure.isTwoValues())
				{
					valueTitle = formatStringForDisplay(measure.getValue2Title());
					addItem(R.id.settings_measure_value2_min_element, valueTitle, super.getString(R.string.settings_measure_value_min), measure.getMeasureUnit(), measure.getValue2Min());
					addItem(R.id.settings_measure_value2_max_element, "", super.getString(R.string.settings_measure_value_max), measure.getMeasureUnit(), measure.getValue2Max());
				}
			}
		}
		// A screen that is opened and closed without edits sends no update.
		isDirty = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}
	
	@Override
	protected void refreshDisplay()
	{
		// Once measureCode is set, the description is assumed to exist. The switches are enabled
		// according to the allow flags and checked according to the measure's current settings.
		if(measureCode != null)
		{
			Switch showMeasureSwitch = (Switch) super.findViewById(R.id.settings_mweasures_show_measure_switch);
			Switch enablePushForMeasureSwitch = (Switch) super.findViewById(R.id.settings_measures_pushnotification_measure_switch);
			MeasureDescription measureDescription = AssutaDoctorsDataManager.getInstance(this).getMeasuresDescription(measureCode);
			showMeasureSwitch.setEnabled(measureDescription.getAllowSetShowMeasure());
			enablePushForMeasureSwitch.setEnabled(measureDescription.getAllowSetNotification());
			showMeasureSwitch.setChecked(measureDescription.getIncludeInMeasureScreen());
			enablePushForMeasureSwitch.setChecked(measureDescription.isSendAlert());
		}
	}

	@Override
	public void onDestroy()
	{
		// The save runs before super.onDestroy, while the views can still be read.
		if(isDirty)
			updateServer();
        super.onDestroy();
	}

	/**
	 * Inflates a value row, fills it in, gives its root the id passed in and appends it to the
	 * scroll layout. All rows share the same inner edit text id, so updateServer finds a row by
	 * this root id first. The value is shown with String.valueOf, so 5 shows as "5.0" and 120.5 as
	 * "120.5".
	 */
	protected ViewGroup addItem(
			int id,
			String title,
			String label,
			String unit,
			double value)
	{
		ViewGroup mainLayout = (ViewGroup) super.findViewById(R.id.settings_scroll_layout);
		ViewGroup valueElementView = (ViewGroup) super.getLayoutInflater().inflate(R.layout.settings_measure_value_element, null);
		((TextView)valueElementView.findViewById(R.id.settings_measure_value_edittext)).setText(String.valueOf(value));
		((TextView)valueElementView.findViewById(R.id.settings_measure_value_unit_textview)).setText(unit);
		((TextView)valueElementView.findViewById(R.id.settings_measure_value_label_textview)).setText(label);
		((TextView)valueElementView.findViewById(R.id.settings_measure_value_title_textview)).setText(title);
		valueElementView.setId(id);
		mainLayout.addView(valueElementView);
		return valueElementView;
	}
	
	/**
	 * Only marks the screen dirty; the values themselves are read from the views in updateServer.
	 */
	public void onValueChanged(View valueElement)
	{
		isDirty = true;
	}
	
	public void onSwitchChanged(View valueElement)
	{
		isDirty = true;
	}
	
	protected void updateServer()
	{
		MeasureDescription measure = AssutaDoctorsDataManager.getInstance(this).getMeasuresDescription(measureCode);
		if(measure != null)
		{
			// Values are read as text at save time, from the edit text inside each row found by
			// its root id.
			String value1Min = ((TextView)super.findViewById(R.id.settings_measure_value1_min_element).
					findViewById(R.id.settings_measure_value_edittext)).getText().toString();
			String value1Max = ((TextView)super.findViewById(R.id.settings_measure_value1_max_element).
					findViewById(R.id.settings_measure_value_edittext)).getText().toString();
			String value2Min = null;
			String value2Max = null;
			// Value 2 is read only when both of its rows exist, and it stays null otherwise.
			if(	super.findViewById(R.id.settings_measure_value2_min_element) != null &&
				super.findViewById(R.id.settings_measure_value2_max_element) != null)
			{
				value2Min = ((TextView)super.findViewById(R.id.settings_measure_value2_min_element).
						findViewById(R.id.settings_measure_value_edittext)).getText().toString();
				value2Max = ((TextView)super.findViewById(R.id.settings_measure_value2_max_element).
						findViewById(R.id.settings_measure_value_edittext)).getText().toString();
			}
			boolean showMeasure = ((Switch) super.findViewById(R.id.settings_mweasures_show_measure_switch)).isChecked();
			boolean pushForMeasure = ((Switch) super.findViewById(R.id.settings_measures_pushnotification_measure_switch)).isChecked();
			// Parsing runs in the order value1Max, value1Min, value2Max, value2Min, and stops at
			// the first bad value. For example, with "7.5" for max and "" for min, value1Max
			// becomes 7.5, value1Min keeps its old value and value 2 is not touched.
			try
			{
				measure.setValue1Max(Double.parseDouble(value1Max));
				measure.setValue1Min(Double.parseDouble(value1Min));
				if(value2Max != null && value2Min != null)
				{
					measure.setValue2Max(Double.parseDouble(value2Max));
					measure.setValue2Min(Double.parseDouble(value2Min));
				}
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
				Log.e(this.getClass().getName(), "Error parsing value!");
			}
			// The switches are applied, and the update is sent, even when a value failed to parse.
			measure.setSendAlert(pushForMeasure);
			measure.setIncludeInMeasureScreen(showMeasure);
			// The description object returned by the data manager has been modified in place
			// before it is sent.
			AssutaDoctorsNetworkManager.getInstance().updateMeasureSettings(this, measure, this);
		}
	}
}
