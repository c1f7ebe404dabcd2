/*
 * Settings menu listing one row per assessment type, pain and GCS, where each row opens the
 * measure settings screen for that type's code. onCreate sets the layout, then addItem inflates a
 * row, fills in its label and icon and appends it to the scroll layout. The returned row then
 * receives its click listener.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.RootData;

public class AssesmentsSettingsMainActivity extends	AssutaDoctorsBaseActivity<RootData> {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		setContentView(R.layout.activity_settings_main);
		
		// Rows appear in the order addItem is called, so pain is listed above GCS.
		ViewGroup painMeasureSettings = addItem(R.drawable.pain, R.string.settings_pain);
		painMeasureSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onPainClick();
				
			}
		});
		
		ViewGroup gcsMeasureSettings = addItem(R.drawable.gcs, R.string.settings_gcs);
		gcsMeasureSettings.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onGcsClick();
				
			}
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}
	
	/**
	 * Returns the new row so the caller can attach a listener. The row is inflated with a null
	 * parent, so its root layout parameters from XML are not applied before addView.
	 */
	protected ViewGroup addItem(int resourcesDrawable, int textResId) {
		ViewGroup linearLayout = (ViewGroup) findViewById(R.id.settings_scroll_layout);
		
		
		ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.settings_main_line, null);
		TextView measureNameText = (TextView) layout.findViewById(R.id.settings_main_line_measure_text_textview);
		
		measureNameText.setText(getText(textResId));

		ImageView measureImage = (ImageView) layout.findViewById(R.id.settings_main_line_measure_imageview);
		measureImage.setImageDrawable(getResources().getDrawable(resourcesDrawable));
					
		linearLayout.addView(layout);
		
		return layout;
	}
	
	protected void onPainClick() {
		// The measure code is fetched from the data manager at click time rather than being cached
		// when the row is built.
		Intent intent = SettingsMeasuresActivity.getIntent(this, AssutaDoctorsDataManager.getInstance(this).getPainMeasureCode());
		super.startActivity(intent);
	}

	protected void onGcsClick() {
		Intent intent = SettingsMeasuresActivity.getIntent(this, AssutaDoctorsDataManager.getInstance(this).getGcsMeasureCode());
		super.startActivity(intent);
	}
}
