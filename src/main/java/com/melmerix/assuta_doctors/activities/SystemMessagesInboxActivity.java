/*
 * Shows the user's system messages as a table of rows you can tap, and keeps the last list in
 * memory between visits. onStart asks the network manager for messages when more than two minutes
 * have passed since the last request, asks for a banner, and redraws whatever list is already
 * held. onDataReady stores the reply and redraws it on the UI thread. A tap opens the message
 * display screen, and a long press asks before removing the message locally and sending a delete
 * request. A reqId extra in the launching intent opens that message once, after the list arrives.
 */
package com.melmerix.assuta_doctors.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.melmerix.android.network.CwcHttpRequest;
import com.melmerix.android.network.CwcParser;
import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.BannerResponse;
import com.melmerix.assuta_doctors.document.SystemMessage;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

import java.util.Vector;

/**
 * Activity which displays a inbox of System Messages
 */
public class SystemMessagesInboxActivity extends AssutaDoctorsBaseActivity<Vector<SystemMessage>>
{
	/**
	 * Last list received in onDataReady, and null until the first reply; refresh uses null to mean
	 * there is nothing to draw yet, and onDeleteItem removes entries from it in place.
	 */
	Vector<SystemMessage>	systemMessages;
	/**
	 * Minimum gap between message requests: 2 * 60 * 1000 = 120000 ms, which is two minutes.
	 */
	static final long		REFRESH_TIME			= 2 * 60 * 1000;	// milliseconds
	/**
	 * Time of the last message request in System.currentTimeMillis terms; starting at 0 makes the
	 * first onStart always send a request.
	 */
	long					lastUpdateTime			= 0;
	/**
	 * Intent extra key holding a message's reqId, so that message opens automatically once the
	 * list arrives.
	 */
	final static String		INTENT_EXTRA_REQID	= "reqId";

	// ================================================================================================================
	// factories
	public static Intent getIntent(Context context)
	{
		// Explicit intent for this activity; the class chosen with setClass decides the target,
		// not the ACTION_VIEW action.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, SystemMessagesInboxActivity.class);
		return intent;
	}

	/**
	 * Same intent with a reqId extra, which onDataReady matches against the loaded messages to
	 * open one directly.
	 */
	public static Intent getIntent(Context context, String reqId)
	{
		Intent intent = getIntent(context);
		intent.putExtra(INTENT_EXTRA_REQID, reqId);
		return intent;
	}

	// ================================================================================================================
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		/*
		 * Don't show screen shots in recent apps
		 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_system_messages_inbox);
	}

	// ================================================================================================================
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		/*
		 * Inflate the menu; this adds items to the action bar if it is present.
		 */
		getMenuInflater().inflate(R.menu.activity_menu, menu);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart()
	{
		super.onStart();

		/*
		 * Send new request for System Messages
		 */
		if (System.currentTimeMillis() - lastUpdateTime > REFRESH_TIME)
		{
			// The progress bar is shown only when a request goes out; refresh stops it once a list
			// is held.
			super.showProgressBar();
			// This activity is passed as the listener, so the reply comes back through
			// onDataReady.
			AssutaDoctorsNetworkManager.getInstance().requestSystemMessages(this, AssutaDoctorsDataManager.getInstance().getUniqueAppId(), AssutaDoctorsDataManager.getInstance().getToken(), this);
			// The time is stamped when the request is sent, not when it is answered, so returning
			// within two minutes only redraws the held list.
			lastUpdateTime = System.currentTimeMillis();
		}

		requestBanner();
		// Redraws the previous list at once; before any reply arrives, refresh does nothing and
		// the progress bar stays visible.
		refresh();
	}

	/**
	 * Display the System Messages on the screen.
	 */
	protected void refresh()
	{
		if (systemMessages != null)
		{
			super.stopProgressBar();

			TableLayout tl = (TableLayout) super.findViewById(R.id.activity_system_messages_inbox_table);
			// Rows are rebuilt from scratch on each call, so repeated refreshes and deletions
			// never leave duplicate rows.
			tl.removeAllViews();

			LayoutInflater inflater = super.getLayoutInflater();
			for (SystemMessage msg : systemMessages)
			{
				View messageLine = inflater.inflate(R.layout.system_messages_inbox_entry, null);

				TextView dateTextView = (TextView) messageLine.findViewById(R.id.system_messages_inbox_date_text_view);
				dateTextView.setText(msg.getWhenCreatedString());

				TextView textTV = (TextView) messageLine.findViewById(R.id.system_messages_inbox_title_text_view);
				textTV.setText(msg.getCaption());

				// Each row is freshly inflated, so only the read flag decides whether the unread
				// indicator is hidden.
				if (msg.isWasRead())
				{
					/*
					 * Hide the "Unread" indicator of this message, it was read already
					 */
					messageLine.findViewById(R.id.system_messages_inbox_unread_indicator_image_view).setVisibility(View.INVISIBLE);
				}
				// The row's tag carries its message, so the click and long-press handlers can
				// recover it without an index.
				messageLine.setTag(msg);
				messageLine.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						onMessageClick(view.getTag());
					}
				});
				messageLine.setOnLongClickListener(new OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						onAskDeleteItem(v);
						// Returning true consumes the long press, so the ordinary click does not
						// also fire and open the message.
						return true;
					}
				});
				tl.addView(messageLine);
			}
		}
	}

	/*
	 * Ask for confirm on deleting a single system message
	 */
	protected void onAskDeleteItem(final View v)
	{
		// Only a confirm button is set; cancelling or dismissing just closes the dialog and keeps
		// the message.
		new AlertDialog.Builder(this).setTitle(R.string.system_message_inbox_delete_title).setCancelable(true).setPositiveButton(R.string.system_message_inbox_delete_yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				onDeleteItem((SystemMessage) v.getTag());
			}
		}).show();
	}

	/*
	 * Delete a single system message
	 */
	protected void onDeleteItem(SystemMessage msg)
	{
		// The message leaves the held list and the table is redrawn before the server delete is
		// requested, so the row disappears immediately.
		systemMessages.remove(msg);
		refresh();
		AssutaDoctorsNetworkManager.getInstance().requestDeleteMessage(this, AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(), AssutaDoctorsDataManager.getInstance(this).getToken(), msg.getReqId());
	}

	/**
	 * Catch the System Messages when ready and display them on the screen
	 */
	@Override
	public void onDataReady(Object tag, final Vector<SystemMessage> data)
	{
		// The list is stored here, but drawing and any navigation are posted to the UI thread
		// because views may only be touched there.
		super.onDataReady(tag, data);
		systemMessages = data;
		super.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				refresh();

				/*
				 * If we were called by a request to show a specific message, do it now
				 */
				String reqId = getIntent().getStringExtra(INTENT_EXTRA_REQID);
				// Matching is by reqId string equality against the newly loaded data; if nothing
				// matches, the extra stays and is checked again on the next reply.
				if(reqId != null)
				{
					for (SystemMessage msg : data)
					{
						if(msg.getReqId().equals(reqId))
						{
							Intent intent = SystemMessageDisplayActivity.getIntent(SystemMessagesInboxActivity.this, msg);
							startActivity(intent);
							getIntent().removeExtra(INTENT_EXTRA_REQID); // shown once, not again at each refresh
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Upon clicking on a message, show a new activity with the contents of the message
	 */
	void onMessageClick(Object tag)
	{
		// Tags that are not a SystemMessage are ignored.
		if (tag instanceof SystemMessage)
		{
			SystemMessage msg = (SystemMessage) tag;

			Intent intent = SystemMessageDisplayActivity.getIntent(this, msg);
			startActivity(intent);
		}
	}

	@Override
	protected boolean shouldCheckTimeOut()
	{
		// Answers false to the base class's time-out check for this screen.
		return false;
	}

	/**
	 * Requests the banner description. On success, the callback stores the banner link as the
	 * image view's tag and downloads the image from a URL built from the server_path_banner_image
	 * format and the unique app id, then sets the bitmap on the UI thread. Either error callback
	 * hides the banner instead.
	 */
	protected void requestBanner()
	{
		CwcRequestHandler.CwcRequestHandlerListener<BannerResponse> cb = new CwcRequestHandler.CwcRequestHandlerListener<BannerResponse>()
		{
			public void onDataReady(Object tag, BannerResponse data)
			{
				// Each callback first checks isDestroyed, because the reply can arrive after the
				// activity is gone.
				if (!SystemMessagesInboxActivity.this.isDestroyed())
				{
					final ImageView iv = (ImageView) SystemMessagesInboxActivity.this.findViewById(R.id.activity_system_message_inbox_banner_button);

					// This tag is the link that onBannerClick later opens.
					iv.setTag(data.getLink());
					CwcHttpRequest request = new CwcHttpRequest();
					final String url = String.format(getString(R.string.server_path_banner_image), AssutaDoctorsDataManager.getInstance(SystemMessagesInboxActivity.this).getUniqueAppId(), null);
					// The image bytes are fetched inside this callback; a null result is only
					// logged, and the banner keeps whatever image it already showed.
					final byte[] bytes = request.getBytesFromURL(url, null);
					if (bytes != null)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								iv.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
							}
						});
					} else
						Log.e("AssutaDoctorsBaseActivity", "Failed loading image from url: " + url);
				}
			}

			public void onParsingError(Object tag, CwcParser<BannerResponse> parser, int errorType)
			{
				if (!SystemMessagesInboxActivity.this.isDestroyed())
				{
					ImageView iv = (ImageView) SystemMessagesInboxActivity.this.findViewById(R.id.activity_system_message_inbox_banner_button);
					iv.setVisibility(View.INVISIBLE);
				}
			}

			public void onRequestError(Object tag, int errorType)
			{
				if (!SystemMessagesInboxActivity.this.isDestroyed())
				{
					ImageView iv = (ImageView) SystemMessagesInboxActivity.this.findViewById(R.id.activity_system_message_inbox_banner_button);
					iv.setVisibility(View.INVISIBLE);
				}
			}
		};
		AssutaDoctorsNetworkManager.getInstance().requestBanner(this, 0, AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(), cb);
	}

	/**
	 * Opens the banner's link with an ACTION_VIEW intent. It does nothing until a banner reply has
	 * set the tag, and when no app can handle the link the exception is only printed.
	 */
	public void onBannerClick(View view)
	{
		if (view.getTag() != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(view.getTag().toString()));
			try
			{
				startActivity(intent);
			} catch (ActivityNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}
}
