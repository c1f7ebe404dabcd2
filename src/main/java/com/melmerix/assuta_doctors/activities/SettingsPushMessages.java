/*
 * Lets the user turn push messages on or off through the network manager. onStart requests the
 * current setting, and onDataReady copies its PushMessagesEnabled value into the switch on the UI
 * thread. Each toggle by the user sends the new value to the server. The progress bar is shown
 * only when the data manager holds a token.
 */
package com.melmerix.assuta_doctors.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

import org.json.JSONObject;

public class SettingsPushMessages extends AssutaDoctorsBaseActivity<JSONObject> {

	Switch pushMessagesSwitch;

	/**
	 * Kept in a field so onDataReady can detach and re-attach this same instance.
	 */
	final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Progress is shown only when a token is held, but the update request is sent either
			// way.
			if (dataManager.getToken() != null) {
				showProgressBar();
			}
			AssutaDoctorsNetworkManager.getInstance().updatePushMessagesEnable(
					SettingsPushMessages.this, isChecked, SettingsPushMessages.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_settings_push_messages);
		pushMessagesSwitch = (Switch) findViewById(R.id.settings_push_message_switch);
		pushMessagesSwitch.setOnCheckedChangeListener(switchListener);
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (dataManager.getToken() != null) {
			showProgressBar();
		}
		AssutaDoctorsNetworkManager.getInstance().requestPushMessagesSettings(this, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDataReady(Object tag, final JSONObject data) {
		super.onDataReady(tag, data);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A null response leaves the switch unchanged.
				if (data != null) {
					// Show the server's state without sending it back.
					pushMessagesSwitch.setOnCheckedChangeListener(null);
					// optBoolean returns false when the key is missing or is not a boolean, so in
					// that case the switch shows off.
					pushMessagesSwitch.setChecked(data.optBoolean("PushMessagesEnabled"));
					pushMessagesSwitch.setOnCheckedChangeListener(switchListener);
				}
			}
		});
	}
}
