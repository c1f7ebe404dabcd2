/*
 * Registers a new user: the four typed fields, with the app's unique id, GCM registration id and
 * version name from AssutaDoctorsDataManager, go to AssutaDoctorsNetworkManager.requestToRegister.
 * On success, onDataReady opens ActivationActivity for the same username. On a server "already
 * registered" error, onParsingError saves that username in the data manager. The username is kept
 * in a field because both callbacks run after the click that read it.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.melmerix.android.network.CwcParser;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

import java.io.UnsupportedEncodingException;

public class RegistrationActivity extends AssutaDoctorsBaseActivity<Integer> 
{
	/**
	 * Holds the username read at the last register click so that onDataReady and onParsingError
	 * can use it. It is null until the first click.
	 */
	String username = null;

	@Override
	public void onCreate(
			Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// On API 11 and above, FLAG_SECURE keeps the window's content out of screenshots and off
		// non-secure displays.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE, android.view.WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_registration);
		// Sets the data manager's need-patients-details flag each time this screen is created.
		AssutaDoctorsDataManager.getInstance(this).setIsNeedGetPatientsDetails(true);
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_registration, menu);
		return true;
	}

	@Override
	protected boolean shoudCloseActivityOnCloseActivities() {
		return false;
	}

	public void onRegisterButtonClick(View view)
	{
		// The progress bar is shown before the fields are read and the request is sent.
		super.showProgressBar();
		username = ((TextView)super.findViewById(R.id.registration_username_edittext)).getText().toString();
		String userpass = ((TextView)super.findViewById(R.id.registration_password_edittext)).getText().toString();
		String licenseId = ((TextView)super.findViewById(R.id.registration_license_id_edittext)).getText().toString();
		String identityId = ((TextView)super.findViewById(R.id.registration_person_id_edittext)).getText().toString();
		try
		{
			// Only the password is URL-encoded; for example "a b&c" becomes "a+b%26c", and the
			// other fields are sent as typed. Java requires every platform to support UTF-8, so
			// the catch branch keeps the raw password only in theory.
			userpass = java.net.URLEncoder.encode(userpass, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		AssutaDoctorsNetworkManager.getInstance().requestToRegister(this, username, userpass, 
			licenseId, identityId, AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(), AssutaDoctorsDataManager.getInstance(this).getGcmRegId(), 
			AssutaDoctorsDataManager.getInstance(this).getVersionName(), this);
		// This runs right after the request is issued, whatever its outcome, and it stores the
		// URL-encoded form rather than the typed text.
		AssutaDoctorsDataManager.getInstance(this).setUserPassword(userpass);
	}

	@Override
	protected boolean shouldCheckTimeOut() {
		// Returns false so the base class's time-out check does not apply to this screen.
		return false;
	}

	@Override
	public void onDataReady(
			Object tag, 
			Integer data) 
	{
		super.onDataReady(tag, data);
		// The username comes from the field set at click time, not from the response data.
		Intent intent = ActivationActivity.getIntent(this, username);
		startActivity(intent);
	}

	@Override
	public void onParsingError(
			Object tag, 
			CwcParser<Integer> parser,
			int errorCode)
	{
		super.onParsingError(tag, parser, errorCode);
		// The parser is cast to AssutaDoctorsBaseParser to read the server error code. Only
		// ERROR_CODE_ALREADY_REGISTERED saves the username; other errors get only the base
		// handling.
		if(((AssutaDoctorsBaseParser)parser).getServerErrorCode().intValue() == AssutaDoctorsBaseParser.ERROR_CODE_ALREADY_REGISTERED)
			AssutaDoctorsDataManager.getInstance(this).setUserName(this, username);
	}
}
