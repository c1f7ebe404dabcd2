/*
 * Composes and sends a text message for an admission, either as a new message or inside an
 * existing correspondence when one is given. The send button, the menu item and the keyboard's
 * Send action all call sendMessage. When the network layer reports success, onDataReady starts a
 * root-data refresh. The screen closes when that refresh reports either success (onRootDataUpdate)
 * or failure (onRootDataUpdateFailed). onDestroy clears the data manager's root-data listener if
 * it still points at this activity.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

public class SendMessageActivity extends AssutaDoctorsBaseActivity<Object> 
{
	/**
	 * Intent extra keys that getIntent writes and onCreate reads back.
	 */
	static final String EXTRA_CORRESPONDACEID_NAME = "correspondance_name";
	static final String EXTRA_ADMISSIONID_NAME = "admission_id";
	
	String correspondanceId;
	String admissionId;
	
	/**
	 * The correspondence id is added only when it is non-null, so a missing id reads back as null
	 * in onCreate. The admission id is always put, even when it is null.
	 */
	public static Intent getIntent(Context context, String admissionId, String correspondanceId)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, SendMessageActivity.class);
		if(correspondanceId != null)
			intent.putExtra(EXTRA_CORRESPONDACEID_NAME, correspondanceId);
		intent.putExtra(EXTRA_ADMISSIONID_NAME, admissionId);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE, android.view.WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.activity_send_message);
		correspondanceId = super.getIntent().getStringExtra(EXTRA_CORRESPONDACEID_NAME);
		admissionId = super.getIntent().getStringExtra(EXTRA_ADMISSIONID_NAME);
		
		EditText subjectEditText = (EditText) super.findViewById(R.id.send_message_text_edittext);
		// The keyboard's Send action sends the same way the button does. Returning true consumes
		// that action; any other action returns false and gets default handling.
		subjectEditText.setOnEditorActionListener(
				new TextView.OnEditorActionListener()
				{
					@Override
					public boolean onEditorAction(
							TextView textView, 
							int actionId,
							KeyEvent keyEvent)
					{
						boolean retValue = false;
						if(actionId == EditorInfo.IME_ACTION_SEND)
						{
							sendMessage();
							retValue = true;
						}
					return retValue;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_send_message, menu);
		return true;
	}
	
	@Override
	protected void onDestroy() 
	{
		// The data manager drops its root-data listener only when that listener is this activity,
		// and this happens before the base class is torn down.
		AssutaDoctorsDataManager.getInstance(this).resetRootDataListenerIfSetToMe(this);
		super.onDestroy();
	}

	public boolean onMenuSendMessage(MenuItem menuItem)
	{
		sendMessage();
		// Returning true tells the menu system that the item was handled.
		return true;
	}
	
	@Override
	public void onRootDataUpdate(RootData rootData) 
	{
		super.onRootDataUpdate(rootData);
		// The screen closes once the refreshed root data has arrived.
		super.finish();
	}
	
	@Override
	public void onDataReady(
			Object tag, 
			Object data) 
	{
		super.onDataReady(tag, data);
		// A successful send does not close the screen. It asks for fresh data and keeps the
		// progress bar up until one of the root-data callbacks finishes the activity.
		super.refreshDataFromServer();
		super.showProgressBar();
	}

	public void onSendButtonClick(View view)
	{
		sendMessage();
	}

	void sendMessage()
	{
		EditText subjectEditText = (EditText) super.findViewById(R.id.send_message_text_edittext);
		// Empty text sends nothing and shows no progress. Whitespace-only text has length above
		// zero, so " " is sent.
		if(subjectEditText.getText().toString().length() > 0)
		{
			// The correspondence id is null for a new message, which is the case when getIntent
			// got no id.
			AssutaDoctorsNetworkManager.sendMessage(this, this.admissionId, this.correspondanceId, subjectEditText.getText().toString(), this);
			super.showProgressBar();
		}
	}

	@Override
	public void onRootDataUpdateFailed(int errorCode)
	{
		super.onRootDataUpdateFailed(errorCode);
		// Closing on failure too means a failed refresh does not leave the screen open behind a
		// progress bar.
		super.finish();
	}
}
