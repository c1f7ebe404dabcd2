/*
 * A settings hub that builds its rows at run time. Each addItem call inflates an icon-and-label
 * row into the scroll layout and returns it, so the caller can attach a click listener that opens
 * another screen. Rows appear in call order. The measures row and the labs row open the same
 * selection screen and differ only in its isLab flag. The messages, patient and assessments rows
 * open their screens with plain explicit intents.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.RootData;

public class SettingsMainActivity extends AssutaDoctorsBaseActivity<RootData>
{
	@Override
	public void onCreate(
			Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE, android.view.WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_settings_main);
		// Each row's listener only forwards to a protected handler, so a subclass can change where
		// a row leads by overriding that handler.
		addItem(R.drawable.patient_details_green_heart, R.string.settings_main_measures).
			setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(
							View v)
					{
						onMeasuresClick();
					}
				});
		addItem(R.drawable.patient_details_lab_icon, R.string.settings_main_lab).
		setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(
						View v)
				{
					onLabsClick();
				}
			});
		addItem(R.drawable.patient_details_messages_icon, R.string.settings_main_messages).
		setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(
						View v)
				{
					onMessagesClick();
				}
			});
		addItem(R.drawable.measure_icon_15, R.string.settings_main_patient).
		setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(
						View v)
				{
					onPatientClick();
				}
			});
		addItem(R.drawable.assesments, R.string.settings_assesments).
		setOnClickListener(
			new View.OnClickListener()
			{
				@Override
				public void onClick(
						View v)
				{
					onAssesmentsClick();
				}
			});
	}

	@Override
	public boolean onCreateOptionsMenu(
			Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}
	
	/**
	 * Inflates one settings_main_line row, fills in its label and icon from resource ids, appends
	 * it to settings_scroll_layout and returns it so the caller can attach a listener. It needs
	 * setContentView to have run first, because otherwise the scroll layout is not found.
	 * Inflating with a null parent means the row root's layout_ attributes are not applied.
	 */
	protected ViewGroup addItem(
			int icon,
			int text)
	{
		ViewGroup mainLayout = (ViewGroup) super.findViewById(R.id.settings_scroll_layout);
		ViewGroup lineElementView = (ViewGroup) super.getLayoutInflater().inflate(R.layout.settings_main_line, null);
		{
			((TextView)lineElementView.findViewById(R.id.settings_main_line_measure_text_textview)).setText(super.getText(text));
			((ImageView)lineElementView.findViewById(R.id.settings_main_line_measure_imageview)).
				setImageDrawable(super.getResources().getDrawable(icon));
		}
		mainLayout.addView(lineElementView);
		return lineElementView;
	}
	
	protected void onMeasuresClick()
	{
		// (false, false) makes getWhatToShow return null, so no show extra is added and the
		// selection screen lists only non-lab measures.
		Intent intent = SettingsMeasureSelectionLeadsToValueActivity.getIntent(this, false, false);
		super.startActivity(intent);
	}
	
	protected void onLabsClick()
	{
		// (true, false) puts the "lab" show extra, so only lab items are listed.
		Intent intent = SettingsMeasureSelectionLeadsToValueActivity.getIntent(this, true, false);
		super.startActivity(intent);
	}
	
	protected void onMessagesClick()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, SettingsPushMessages.class);
		super.startActivity(intent);
	}
	
	protected void onPatientClick()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, PatientMeasureMultySelectionActivity.class);
		super.startActivity(intent);
	}
	
	protected void onAssesmentsClick()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, AssesmentsSettingsMainActivity.class);
		super.startActivity(intent);
	}
}
