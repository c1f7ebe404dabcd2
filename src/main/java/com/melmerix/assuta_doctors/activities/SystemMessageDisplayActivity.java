/*
 * Shows one system message: its date, caption and body, an optional banner image or attachment,
 * and approve and decline toggles. The message object travels through the static messagesHash, and
 * only its request id goes in the intent. onCreate looks the message up, marks it read and reports
 * that to the server. Network results come back by three paths: the banner bitmap in onDataReady,
 * the full-size image in onImageLoaded for the zoom dialog, and the downloaded attachment in
 * onDownloadComplete, which opens it in another app. Screenshots are blocked.
 */
package com.melmerix.assuta_doctors.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.MimeTypeMap;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.android.network.CwcParser;
import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.android.utils.ui.CwcUIUtils;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.SystemMessage;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;

public class SystemMessageDisplayActivity extends AssutaDoctorsBaseActivity<Bitmap> implements AssutaDoctorsNetworkManager.NetworkManagerImageLoaderListener, AssutaDoctorsNetworkManager.NetworkManagerDownloadListener{
	
	static final String TAG= "SystemMessageDisplayActivity";
	static final String INTENT_EXTRA_MESSAGE_ID= "messageId";
	/**
	 * Shared by all instances and keyed by request id; getIntent fills it, and onDestroy removes
	 * an entry only when the activity is finishing.
	 */
	static Hashtable<String, SystemMessage> messagesHash= new Hashtable<String, SystemMessage>();
	SystemMessage message= null;
	
	/**
	 * This screen must be opened through this factory: it stores the message in messagesHash under
	 * its request id, and onCreate finishes when that id is not found.
	 */
	public static Intent getIntent(Context context, SystemMessage message){
		Intent result= new Intent(Intent.ACTION_VIEW);
		
		result.setClass(context.getApplicationContext(), SystemMessageDisplayActivity.class);
		result.putExtra(INTENT_EXTRA_MESSAGE_ID, message.getReqId());
		
		messagesHash.put(message.getReqId(), message);
		
		return result;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This activity should never be screen-shoot-ed!!!
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
		
		setContentView(R.layout.activity_system_message_display);
		// Show the Up button in the action bar.
		setupActionBar();
		
		// If the static map no longer holds the id, the screen closes at once rather than show an
		// empty message.
		message= messagesHash.get(super.getIntent().getStringExtra(INTENT_EXTRA_MESSAGE_ID));
		if(message==null){
			Log.e(TAG, "Failed to find message in messages-hash!");
			finish();
			return;
		}
		
		// mark as read
		message.setWasRead(true);
		// The read report is fire-and-forget: no listener is passed.
		AssutaDoctorsNetworkManager.getInstance().reportOnSystemMessageRead(this, 
				AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(), 
				AssutaDoctorsDataManager.getInstance(this).getToken(),
				message.getReqId(), null);
		
		ImageView imageView= (ImageView) super.findViewById(R.id.system_message_banner_imageview);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onImageClick();
			}
		});
		
		final CompoundButton approveToggleButton= (CompoundButton) super.findViewById(R.id.system_message_approve_toggle_button);
		final CompoundButton declineToggleButton= (CompoundButton) super.findViewById(R.id.system_message_decline_toggle_button);
		
		// States are restored before the listeners are attached, so setting them does not send a
		// signature report.
		approveToggleButton.setChecked(message.isWasApproved());
		declineToggleButton.setChecked(message.isWasDecline());
		
		// Texts are set even when invalid; such a button is then hidden with GONE and takes no
		// space.
		approveToggleButton.setText(message.getSignatureBtnText());
		declineToggleButton.setText(message.getDeclineBtnText());
		
		// No text: hide...
		if(!CwcUIUtils.isValidString(message.getSignatureBtnText())) approveToggleButton.setVisibility(View.GONE);
		if(!CwcUIUtils.isValidString(message.getDeclineBtnText())) declineToggleButton.setVisibility(View.GONE);
		
		declineToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				onDeclineClick(isChecked);
			}
		});
		
		approveToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onApproveClick(isChecked);
			}
		});

		// if message has attachment, request it
		if(message.isHasAttachment()){
			// The banner request answers through onDataReady, which places the bitmap.
			super.showProgressBar();
			AssutaDoctorsNetworkManager.getInstance().requestSystemMessageImage(this, 
					AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(), 
					AssutaDoctorsDataManager.getInstance(this).getToken(), 
					message.getReqId(), this);
			
                        // For a non-image attachment the zoom icon is made INVISIBLE, which hides
                        // it but keeps its space.
                        if (!AssutaDoctorsDataManager.isImageSuffix(message.getAttachmentType())) {
                             ImageView imageViewZoomIn=  (ImageView) super.findViewById(R.id.system_message_banner_zoom_imageview);
                             imageViewZoomIn.setVisibility(View.INVISIBLE);
                        }
		}else{
			
			// Remove layout-params
			View linearLayout= super.findViewById(R.id.system_message_banner_image_container);
			// Zero height collapses the banner container when there is no attachment.
			linearLayout.getLayoutParams().height= 0;
			linearLayout.invalidate();
		}
		
		
		// if message has signature button:
		if(!message.isHasSignature()){
			// Without a signature the toggle group is collapsed the same way.
			View linearLayout= super.findViewById(R.id.system_message_radio_group);
			linearLayout.getLayoutParams().height= 0;
			linearLayout.invalidate();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// kept while the screen is only recreated (the device turned)
		if(message!=null && isFinishing()) messagesHash.remove(message.getReqId());
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		refreshData();
	}
	
	/**
	 * Called from onStart and after every toggle change. Backgrounds follow the checked state:
	 * clicked_btn when checked, otherwise yes_btn or no_btn.
	 */
	protected  void refreshData(){		
		if(message==null) return;
		
		String caption= formatStringForDisplay(message.getCaption());
		String messageBody= formatStringForDisplay(message.getMsgBody());
		
		((TextView) super.findViewById(R.id.system_messgae_date_timeview)).setText(message.getWhenCreatedString());
		((TextView) super.findViewById(R.id.system_messgae_title_textview)).setText(caption);
		((TextView) super.findViewById(R.id.system_messgae_message_textview)).setText(messageBody);
		
		// Update buttons colors.
		CompoundButton approveToggleButton= (CompoundButton) super.findViewById(R.id.system_message_approve_toggle_button);
		CompoundButton declineToggleButton= (CompoundButton) super.findViewById(R.id.system_message_decline_toggle_button);
		
		// Approve and decline are separate toggles; neither unchecks the other here, so both can
		// show as clicked.
		if(approveToggleButton.isChecked()){
			approveToggleButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.clicked_btn));
		} else {
			approveToggleButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.yes_btn));
		}
		
		if(declineToggleButton.isChecked()){
			declineToggleButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.clicked_btn));
		} else {
			declineToggleButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.no_btn));
		}
		
	}

	/**
	 * Set up the {@link android.app.ActionBar}.
	 */
	private void setupActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.system_message_display, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home goes to the parent activity declared for this one rather than only finishing
			// it.
			NavUtils.navigateUpFromSameTask(this);
			result= true;
			break;
		default:
			result= super.onOptionsItemSelected(item);
		}
		
		return result;
	}
	
	/**
	 * A valid link URL takes priority; the attachment is downloaded only when there is no link.
	 */
	public void onImageClick(){
		// open web-link if given.
		String url= message.getLinkURL();
		if(super.isValidString(url)){
			Intent intent= new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			super.startActivity(intent);
			
		}else{// otherwise download attached file to indicative folder & show native application using it.
			
			// Prepare url & path
			AssutaDoctorsDataManager dataManager= AssutaDoctorsDataManager.getInstance(this);
			
			// The download URL is built from the app id, token and request id, not read from the
			// message.
			url= AssutaDoctorsNetworkManager.getInstance().getAttachmentPath(this, 
					dataManager.getUniqueAppId(), 
					dataManager.getToken(), 
					message.getReqId());
			
                         // The file name is a format string filled with the caption, request id
                         // and attachment type, so caption text becomes part of the path.
                         String fileName= String.format(getString(R.string.file_name_temp_attachments), 
                         message.getCaption(), message.getReqId(), message.getAttachmentType());
			String filePath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			File targetFile= new File(filePath, fileName);
			// A caption containing ../ could place the file outside the downloads folder. Such
			// names are logged and the click is dropped before the progress bar is shown.
			if(!isInsideFolder(new File(filePath), targetFile)){
				Log.e(TAG, "Attachment file name leaves the downloads folder: "+fileName);
				return;
			}
			
			// The result arrives in onDownloadComplete or onDownloadFail.
			super.showProgressBar();
			
			// Start the download.
			AssutaDoctorsNetworkManager.getInstance().downloadFile(this, url, targetFile, this);
		}
	}
	
	/**
	 * Canonical paths resolve .. and links before comparing. The separator suffix means a sibling
	 * such as /a/Download2 is not inside /a/Download, and the folder itself does not count as
	 * inside. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file){
		try{
			String folderPath= folder.getCanonicalPath();
			String path= file.getCanonicalPath();
			return path.startsWith(folderPath + File.separator);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * Only checking sends a report; unchecking changes just the local flag and the button look.
	 */
	public void onApproveClick(boolean isChecked){
		this.message.setWasApproved(isChecked);
		
		refreshData();
		
		// report
		if(isChecked) reportSignature(true);
	}
	
	public void onDeclineClick(boolean isChecked){
		this.message.setWasDecline(isChecked);
		
		refreshData();
		
		// report (decline = not approved)
		if(isChecked) reportSignature(false);
	}
	
	/**
	 * Decline is sent as wasApproved false. Success is ignored and errors are only logged.
	 */
	private void reportSignature(boolean wasApproved){
		AssutaDoctorsNetworkManager.getInstance().reportOnSystemMessageSignature(this, 
				AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(), 
				AssutaDoctorsDataManager.getInstance(this).getToken(),
				message.getReqId(), 
				wasApproved, 
				new CwcRequestHandler.CwcRequestHandlerListener<Object>() {

					@Override
					public void onDataReady(Object tag, Object data) {}

					@Override
					public void onParsingError(Object tag, CwcParser<Object> parser, int errorCode) {
						Log.w("ReportSignature", "Parsing error");
					}

					@Override
					public void onRequestError(Object tag, int errorCode) {
						Log.w("ReportSignature", "Request error");
					}
		});
	}
	
	@Override
	public void onDataReady(Object tag, final Bitmap data) {
		// Views may be touched only on the main thread, so the bitmap is posted there;
		// runOnUiThread runs it at once when already on it.
		super.onDataReady(tag, data);
		
		Runnable r= new Runnable() {
			
			@Override
			public void run() {
				ImageView image= (ImageView) SystemMessageDisplayActivity.super.findViewById(R.id.system_message_banner_imageview);
				image.setImageBitmap(data);
			}
		};
		
		super.runOnUiThread(r);
	}

	@Override
	protected boolean shouldCheckTimeOut() {
		return false;
	}

        public void onZoomClick(View v){
            showZoom();
        }


	
	/**
	 * Loads the full-size image for the zoom dialog; the reply comes to onImageLoaded or
	 * onImageLoadError.
	 */
	public void showZoom(){
		super.showProgressBar();
				
		AssutaDoctorsNetworkManager.getInstance().loadMessageFullImage(this, 
				AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(),
				AssutaDoctorsDataManager.getInstance(this).getToken(),
				message.getReqId(),
				this);
	}

	@Override
	public void onImageLoaded(final Bitmap bitmap) {
		super.stopProgressBar();

		Runnable r= new Runnable() {
			
			@Override
			public void run() {
				AlertDialog alertDialog= new AlertDialog.Builder(SystemMessageDisplayActivity.this)
				.setCancelable(true)
				.create();
				
			View mainView= SystemMessageDisplayActivity.this.findViewById(R.id.activity_system_message_display_main);	
				// The dialog content is sized to the main view's right and bottom edges, and
				// FIT_CENTER keeps the image's aspect ratio inside that box.
				int height= mainView.getBottom();
				int width= mainView.getRight();
				
				ImageView imageView= new ImageView(SystemMessageDisplayActivity.this);
				imageView.setImageBitmap(bitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setBackgroundColor(Color.WHITE);
				
				alertDialog.show();
				alertDialog.addContentView(imageView, new ViewGroup.LayoutParams(width, height));
			}
		};
		super.runOnUiThread(r);
	}

	@Override
	public void onImageLoadError(Exception e) {
		super.stopProgressBar();
		// Load failures are only logged; the user sees no message.
		Log.e(TAG, "Error loading image!: "+e.toString());
	}
	
	@Override
	public void onDownloadComplete(File file) {
		super.stopProgressBar();
		
                // Check the message attachment type, then set mime type!
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Both branches below replace this with setDataAndType, which also sets the type.
		intent.setData(Uri.fromFile(file));
                // For example, a PDF attachment lowercases to pdf and maps through MimeTypeMap. An
                // extension it does not know falls back to application/ plus the extension, and
                // PNG becomes image/png. Locale.US keeps the lowercasing independent of the device
                // language.
                if (!AssutaDoctorsDataManager.isImageSuffix(message.getAttachmentType())) {
                    // the registered type of the extension (an office document's isn't application/<extension>)
                    String extension = message.getAttachmentType().toLowerCase(Locale.US);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    intent.setDataAndType(Uri.fromFile(file), mimeType != null ? mimeType : "application/" + extension);
                }else{
                    intent.setDataAndType(Uri.fromFile(file), "image/" + message.getAttachmentType().toLowerCase(Locale.US));
                }
                // When no installed app can open the file, an error dialog naming the attachment
                // type is shown instead of a crash.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                    
                                            // Show an alert.
                    showErrorMessage(super.getString(R.string.error_data_not_supported_title),
                                            String.format(super.getString(R.string.error_data_not_supported_message),
                                            message.getAttachmentType()));
                }
	}

	@Override
	public void onDownloadFail(Exception e) {
		// A failed download only hides the progress bar; nothing is shown to the user.
		super.stopProgressBar();
	}

	@Override
	public void onDownloadProgress(int progress) {}
}
