/*
 * Screen where a user enters an activation code to register the device. Tapping continue shows a
 * progress bar and sends the code, with the app's unique id, to the network manager, with this
 * activity as listener. On success the user name passed in the launching intent is saved, the
 * lobby is opened as a first-time visit, and this screen finishes. A static instance reference,
 * set in onCreate and cleared in onDestroy, lets other code ask whether the screen is running.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;
import com.melmerix.assuta_doctors.network.LoginRequestHandler;

public class ActivationActivity extends	AssutaDoctorsBaseActivity<Bundle> implements LoginRequestHandler.LoginRequestHandlerListener {
	private static final String INTENT_EXTRA_USERNAME = "user_name";
	
	static ActivationActivity instance = null;
	public static boolean isRunning() { return instance != null; }
	
	/**
	 * Builds the launch intent carrying the user name that onDataReady later saves; the
	 * application context supplies the class target.
	 */
	public static Intent getIntent(Context ctx, String userName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(ctx.getApplicationContext(), ActivationActivity.class);
		intent.putExtra(INTENT_EXTRA_USERNAME, userName);
		return intent;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// FLAG_SECURE keeps the window content out of screenshots and non-secure displays; the
			// version check skips it below API 11.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		setContentView(R.layout.activity_activation);
		
		
	}
	
	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so isRunning turns false as soon as the screen is torn
		// down.
		instance = null;
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_activation, menu);
		return true;
	}
	
	public void onContinueClick(View v) {
		super.showProgressBar();
		TextView activationNumberText = (TextView) findViewById(R.id.activation_code_edit);
		String activationNumber = activationNumberText.getText().toString();
		AssutaDoctorsNetworkManager.getInstance().requestToRegisterWithActivationNumber(this,
				activationNumber, 
				AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(),
				this);
	}
	
	/* (non-Javadoc)
	 * @see com.melmerix.assuta_doctors.activities.AssutaDoctorsBaseActivity#onRootDataUpdate(com.melmerix.assuta_doctors.document.RootData)
	 */
	@Override
	public void onRootDataUpdate(RootData rootData) {
		super.onRootDataUpdate(rootData);
		Intent showLobby = new Intent(android.content.Intent.ACTION_VIEW);
		showLobby.setClass(super.getApplicationContext(), LobbyActivity.class);
		super.startActivity(showLobby);
		
		super.finish();
	}

	/* (non-Javadoc)
	 * @see com.melmerix.assuta_doctors.activities.AssutaDoctorsBaseActivity#onRootDataUpdateFailed(int)
	 */
	@Override
	public void onRootDataUpdateFailed(int resultCode) {
		// The numeric result code is formatted into the communication error message, and the
		// progress indicator is stopped.
		super.showMessageAndStopProgress(super.getString(R.string.title_error_general),
				String.format(super.getString(R.string.communication_error_message), resultCode));
		
	}

	/* (non-Javadoc)
	 * @see com.melmerix.assuta_doctors.activities.AssutaDoctorsBaseActivity#shouldCheckTimeOut()
	 */
	@Override
	protected boolean shouldCheckTimeOut() {
		// Returns false, so the base activity does not apply its time-out check on this screen.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.melmerix.assuta_doctors.network.LoginRequestHandler.LoginRequestHandlerListener#onNewVersionExist(java.lang.String, java.lang.String)
	 */
	@Override
	public void onNewVersionExist(String apkLink, String versionDesc) {
	}

	/* (non-Javadoc)
	 * @see com.melmerix.assuta_doctors.network.LoginRequestHandler.LoginRequestHandlerListener#onDataReady(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void onDataReady(Object tag, Bundle data) {
		super.onDataReady(tag, data);
		
		// Reads the user name from the intent built by getIntent; it is null if the activity was
		// started without that extra.
		String userNameIntent = super.getIntent().getStringExtra(INTENT_EXTRA_USERNAME);
		
		// Assigning user-name
		AssutaDoctorsDataManager.getInstance(this).setUserName(this,userNameIntent);
		
		Intent goToLobby = new Intent();
		goToLobby.setClass(this, LobbyActivity.class);
		goToLobby.putExtra(LobbyActivity.EXTRA_IS_FIRST_TIME,true);
		// FLAG_ACTIVITY_NO_HISTORY keeps this lobby instance off the back stack once the user
		// leaves it.
		goToLobby.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		super.startActivity(goToLobby);
		
		super.finish();
	}		
}
