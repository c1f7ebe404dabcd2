/*
 * Builds server request URLs and starts requests for login, registration, patient data, measure
 * settings, messages, fluid balances, banners, full images and file downloads. Each request method
 * joins the server_address string resource with a per-call path template and fills that template's
 * placeholders with String.format, so the argument order must match the template. Most calls then
 * create a fresh CwcRequestHandler with a parser for the expected result type and call doRequest
 * with one of the tag constants. Many of them first read the session token from
 * AssutaDoctorsDataManager and do nothing when it is null. A few wrap the caller's listener so the
 * parsed result is stored in the data manager before it is passed on, while full images and file
 * downloads read the URL directly on a new thread or an AsyncTask.
 */
package com.melmerix.assuta_doctors.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.android.network.CwcRequestHandler.CwcRequestHandlerListener;
import com.melmerix.android.network.CwcRequestHandlerListenerWrapper;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.BannerResponse;
import com.melmerix.assuta_doctors.document.BloodBalance;
import com.melmerix.assuta_doctors.document.DrainsResponse;
import com.melmerix.assuta_doctors.document.MeasureDescription;
import com.melmerix.assuta_doctors.document.MeasuresDescriptionRoot;
import com.melmerix.assuta_doctors.document.MedicineRootData;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.document.SystemMessage;
import com.melmerix.assuta_doctors.document.TotalLiquid;
import com.melmerix.assuta_doctors.document.VascularMeasures;
import com.melmerix.assuta_doctors.network.AuthenticateRequestHandler.AuthenticateRequestHandlerListener;
import com.melmerix.assuta_doctors.network.LoginRequestHandler.LoginRequestHandlerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONObject;

public class AssutaDoctorsNetworkManager 
{
	/**
	 * Log tag used by loadImage and downloadFile.
	 */
	static final String TAG = "AssutaDoctorsNetworkManager";
	
    /**
     * Tag strings handed to doRequest with each request; several methods share REQUEST_TAG_GETDATA
     * or REQUEST_TAG_GENERAL, so a tag does not identify a single method.
     */
    public static final String REQUEST_TAG_ACTIVATION       = "activation";
    public static final String REQUEST_TAG_REGISTER         = "register";
    public static final String REQUEST_TAG_LOGIN            = "login";
    public static final String REQUEST_TAG_AUTHENTICATE		= "authenticate";
    public static final String REQUEST_TAG_GETDATA          = "get_data";
    public static final String REQUEST_TAG_MEDICINES    	= "medicine";
    public static final String REQUEST_TAG_SETTINGS 		= "settings";
    public static final String REQUEST_TAG_GENERAL 			= "general";
    public static final String REQUEST_TAG_GET_SYSTEM_MESSAGES 			= "system_messages";
    public static final String REQUEST_TAG_GET_SYSTEM_MESSAGES_THUMBNAIL = "system_message_thumbnail";
    
    /**
     * Single shared instance, created on the first getInstance call; the class has no other
     * instance fields, so every method works only from its arguments, string resources and
     * AssutaDoctorsDataManager.
     */
    private static AssutaDoctorsNetworkManager instance = null;
    
    public static AssutaDoctorsNetworkManager getInstance()
    {
        if(instance == null)
        {
            instance = new AssutaDoctorsNetworkManager();
        }
        
        return instance;
    }

    /**
     * Username, medicalLicenseId and personId are URL-encoded, while password, deviceId and
     * gcmRegId go into the path as given. The version code comes from the data manager but
     * versionName is the caller's, and the two literal strings fill their placeholders as fixed
     * text.
     */
    public void requestToRegister(Context context, final String username, final String password,  
                                  final String medicalLicenseId, final String personId, final String deviceId,
                                  final String gcmRegId, final String versionName,
                                  CwcRequestHandlerListener<Integer> listener) 
    {
    	int versionid = getVersionCode(context);
        String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_registration), 
                                    encodeParam(username), password, encodeParam(medicalLicenseId), encodeParam(personId), deviceId, 
                                    "device_type", "os_version", gcmRegId, versionid, versionName);
        
        
        CwcRequestHandler<Integer> regRequestHandler = new CwcRequestHandler<Integer>(new AssutaDoctorsBaseParser<Integer>(), listener);
        regRequestHandler.doRequest(path, null, REQUEST_TAG_REGISTER, null);
    }
    
    /**
     * Uses the single-argument URLEncoder.encode, which applies the platform default charset and
     * turns spaces into '+', so "a b" becomes "a+b". Null is returned unchanged, and String.format
     * then writes it into the path as the text null.
     */
    private static String encodeParam(String value)
    {
        return value == null ? null : URLEncoder.encode(value);
    }
    
    /**
     * Both version lookups read from the AssutaDoctorsDataManager instance fetched with this
     * context.
     */
    private int getVersionCode(Context context) 
    {
    	 return AssutaDoctorsDataManager.getInstance(context).getVersionCode();
	}
    
    private String getVersionName(Context context)
	{
		return AssutaDoctorsDataManager.getInstance(context).getVersionName();
	}


	/**
	 * Unlike requestToLogin, both the version code and the version name come from the data manager
	 * here. Only the activation code is encoded, and the reply goes through LoginRequestHandler,
	 * built with the context and the caller's listener.
	 */
	public void requestToRegisterWithActivationNumber(Context context, final String activationCode,
            final String deviceId, final LoginRequestHandlerListener listener)
    {
		int versionCode = getVersionCode(context);
		String versionName = getVersionName(context);
		String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_activation), 
				encodeParam(activationCode), deviceId, versionCode, versionName);
		LoginRequestHandler regRequestHandler = new LoginRequestHandler(context, listener);
		regRequestHandler.doRequest(path, null, REQUEST_TAG_ACTIVATION, null);
    }
    
    /**
     * The version code is read from the data manager while versionName comes from the caller; only
     * the username is encoded before formatting.
     */
    public void requestToLogin(Context context, final String username, final String password,
                               final String deviceId, final String gcmRegId, final String versionName,
                               final LoginRequestHandlerListener listener)
    {
    	int versionCode = getVersionCode(context);
		String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_login),
                encodeParam(username), password, deviceId, gcmRegId, versionCode, versionName);
        
        LoginRequestHandler regRequestHandler = new LoginRequestHandler(context, listener);
        regRequestHandler.doRequest(path, null, REQUEST_TAG_LOGIN, null);
               
    }
    
    /**
     * The token comes from the caller instead of the data manager, and no argument is encoded
     * before it is placed in the path.
     */
    public void requestToAuthenticate(Context context, final String token,
    		final String deviceId, final String gcmRegId, final String versionName, final AuthenticateRequestHandlerListener listener)
    {
    	int versionCode = getVersionCode(context);
    	String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_authenticate), 
    			token, deviceId, gcmRegId, versionCode, versionName);
    	
    	AuthenticateRequestHandler authRequestHandler = new AuthenticateRequestHandler(context, listener);
    	authRequestHandler.doRequest(path, null, REQUEST_TAG_AUTHENTICATE, null);
    }

    /**
     * Does nothing when the data manager holds no token, so in that case the listener is never
     * called.
     */
    public void requestData(Context context, final CwcRequestHandlerListener<RootData> listener)
    {
        String token = AssutaDoctorsDataManager.getInstance(context).getToken();
        if(token != null)
        {
            String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_getdata),
                    token);

            // The anonymous wrapper intercepts onDataReady to store the result before forwarding
            // it with super.onDataReady, so the stored root data is already in place when the
            // caller is notified.
            CwcRequestHandler<RootData> rootDataHandler = new CwcRequestHandler<RootData>(
                    new RootDataRequestParser(), new CwcRequestHandlerListenerWrapper<RootData>(listener){
                @Override
                public void onDataReady(Object tag, RootData data) {
                    // the root data is stored only when a listener was given
                    if(listener != null) {
                        AssutaDoctorsDataManager.getInstance().setRootData(data, 0);
                    }
                    super.onDataReady(tag, data);
                }
            });

            rootDataHandler.doRequest(path, null, REQUEST_TAG_GETDATA, null);
        }
    }
    
    /**
     * admissionId follows the token in the path unencoded, and this request shares
     * REQUEST_TAG_GETDATA with requestData and requestMeasuresSettings.
     */
    public void requestMedicineData(Context context, String admissionId, CwcRequestHandlerListener<MedicineRootData> listener) 
    {
    	String token = AssutaDoctorsDataManager.getInstance(context).getToken();
    	if(token != null) 
    	{
    		String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_medicine),
    				token, admissionId);
    		
    		CwcRequestHandler<MedicineRootData> medicineDataHandler = new CwcRequestHandler<MedicineRootData>(
    				 new MedicineDrugDataParser(), 
    				 new CwcRequestHandlerListenerWrapper<MedicineRootData>(listener));
    		medicineDataHandler.doRequest(path, null, REQUEST_TAG_GETDATA, null);
    		
    	}
	}
    
    /**
     * A successful result is saved with setMeasuresDescriptionRoot before the listener hears of
     * it. updateMeasureSettings calls this with a null listener, and the stored settings are still
     * refreshed because the save happens inside the override.
     */
    public void requestMeasuresSettings(Context context, CwcRequestHandlerListener<MeasuresDescriptionRoot> listener)
    {
    	String token = AssutaDoctorsDataManager.getInstance().getToken();
    	if (token != null)
    	{
    		String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_settings), token);
    		
    		CwcRequestHandler<MeasuresDescriptionRoot> measuresDescriptionHandler = new CwcRequestHandler<MeasuresDescriptionRoot>(
    				new MeasuresDescriptionParser(), new CwcRequestHandlerListenerWrapper<MeasuresDescriptionRoot>(listener){
    					@Override
    					public void onDataReady(Object tag, MeasuresDescriptionRoot data) {
    						AssutaDoctorsDataManager.getInstance().setMeasuresDescriptionRoot(data);
    						super.onDataReady(tag, data);
    					}
    				});
    		measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GETDATA, null);
    	}
    }
    
    /**
     * Runs only with a stored token; correspondanceId is placed in the path unencoded, and the
     * reply is parsed as a plain Object.
     */
    public void updateMessageRead(Context context, String correspondanceId, CwcRequestHandlerListener<Object> listener)
    {
		String token = AssutaDoctorsDataManager.getInstance().getToken();
		if (token != null)
		{
			String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_update_message_read), token, correspondanceId);
			
			CwcRequestHandler<Object> measuresDescriptionHandler = new CwcRequestHandler<Object>(
					new AssutaDoctorsBaseParser<Object>(), new CwcRequestHandlerListenerWrapper<Object>(listener));
			measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);
		}
    }
    
    /**
     * The template's third placeholder receives measureCode as an int after the token and
     * measureId.
     */
    public void updateMeasureRead(Context context, String measureId, int measureCode, CwcRequestHandlerListener<Object> listener)
    {
		String token = AssutaDoctorsDataManager.getInstance().getToken();
		if (token != null)
		{
			String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_update_measure_read), token, measureId, measureCode);
			
			CwcRequestHandler<Object> measuresDescriptionHandler = new CwcRequestHandler<Object>(
					new AssutaDoctorsBaseParser<Object>(), new CwcRequestHandlerListenerWrapper<Object>(listener));
			measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);
		}
	}
    
	/**
	 * Gives the literal text for path placeholders, e.g. boolValueToString(false) is "false".
	 */
	static String boolValueToString(boolean flag)
	{
		return flag ? "true" : "false";
	}
	
	/**
	 * Numeric form used by reportOnSystemMessageSignature: true becomes 1 and false 0.
	 */
	static int boolValueToInt(boolean flag)
	{
		return flag ? 1 : 0;
	}
	
    /**
     * Sends one measure's settings: its code, two flags as true or false text, then the max and
     * min of value 1, the max and min of value 2, and the display index, in that order.
     */
    public void updateMeasureSettings(final Context context, final MeasureDescription measureDescription, 
    								CwcRequestHandlerListener<Object> listener)
    {
		String token = AssutaDoctorsDataManager.getInstance().getToken();
		if (token != null)
		{
			// send request to the server
			String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_settings_update_measure), token, 
					measureDescription.getMeasureCode(), 
					boolValueToString(measureDescription.getIncludeInMeasureScreen()),
					boolValueToString(measureDescription.isSendAlert()), 
					measureDescription.getValue1Max(),
					measureDescription.getValue1Min(), measureDescription.getValue2Max(),
					measureDescription.getValue2Min(), measureDescription.getMeasureScreenDisplayIndex());
			
			CwcRequestHandler<Object> measuresSettingsHandler = new CwcRequestHandler<Object>(
					new AssutaDoctorsBaseParser<Object>(), new CwcRequestHandlerListenerWrapper<Object>(listener) {
						// On success this issues a new requestMeasuresSettings before forwarding
						// the result, so the stored MeasuresDescriptionRoot is reloaded from the
						// server after each accepted change.
						@Override
						public void onDataReady(Object tag, Object data) 
						{
							requestMeasuresSettings(context, null);
							super.onDataReady(tag, data);
						}
					});
			
			measuresSettingsHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);		
		}
	}
    
    /**
     * measuresCodes is a prebuilt string put into the path as is; the raw handler and listener
     * types mean the result reaches the listener untyped.
     */
    public void updateMultyMeasureSettings(Context context, String measuresCodes, CwcRequestHandlerListener listener)
    {
		String token = AssutaDoctorsDataManager.getInstance().getToken();
		if (token != null)
		{
			// send request to the server
			String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_settings_update_measure_multy), token, 
					measuresCodes);
			
			CwcRequestHandler measuresSettingsHandler = new CwcRequestHandler(
					new AssutaDoctorsBaseParser(), new CwcRequestHandlerListenerWrapper(listener));
			measuresSettingsHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);		
		}
	}

	/**
	 * Static, unlike most methods here, so it needs no getInstance. A null message becomes an
	 * empty string and is then URL-encoded before the token check, e.g. "a b" is sent as "a+b".
	 */
	public static void sendMessage(Context context, String admissionId, String correspondenceId,
			String message, CwcRequestHandlerListener<Object> listener) 
	{
		if(message == null)
			message = "";
		message = URLEncoder.encode(message);
		String token = AssutaDoctorsDataManager.getInstance().getToken();
		if (token != null)
		{
			// Null ids are sent as empty text, not as NA as in the system-message methods.
			correspondenceId = correspondenceId != null ? correspondenceId : "";
			admissionId = admissionId != null ? admissionId : "";
			
			String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_send_message), token, correspondenceId, admissionId, message);
			CwcRequestHandler<Object> requestHandler = new CwcRequestHandler<Object>(new AssutaDoctorsBaseParser<Object>(), new CwcRequestHandlerListenerWrapper<Object>(listener));
			requestHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);
		}
	}

	
    /**
     * The flag is written as the literal true or false, and AssutaDoctorsGenericParser hands the
     * reply back as a JSONObject.
     */
    public void updatePushMessagesEnable(final Context context, final boolean enabled, CwcRequestHandlerListener<JSONObject> listener)
    {
		String token = AssutaDoctorsDataManager.getInstance().getToken();
		if (token != null)
		{
			String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_set_message_settings), 
					token, enabled ? "true" : "false");
			CwcRequestHandler<JSONObject> requestHandler = new CwcRequestHandler<JSONObject>(
					new AssutaDoctorsGenericParser(), new CwcRequestHandlerListenerWrapper<JSONObject>(listener));
			requestHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);
		}
	}
    
    /**
     * Only the token fills this template; the reply is parsed into a JSONObject as in
     * updatePushMessagesEnable.
     */
    public void requestPushMessagesSettings(final Context context, CwcRequestHandlerListener<JSONObject> listener)
    {
		String token = AssutaDoctorsDataManager.getInstance().getToken();
		if (token != null)
		{
			String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_get_message_settings), token);
			CwcRequestHandler<JSONObject> requestHandler = new CwcRequestHandler<JSONObject>(
					new AssutaDoctorsGenericParser(), new CwcRequestHandlerListenerWrapper<JSONObject>(listener));
			requestHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);
		}
    }
    
    /**
     * Builds and sends the request without checking the stored token, and gives the caller's
     * listener to the handler directly instead of through a wrapper; the bare braces only scope
     * the locals.
     */
    public void updateSiteAndDepartment(Context context, long siteId, long departmentCode, CwcRequestHandlerListener<Object> listener)
    {
		String token = AssutaDoctorsDataManager.getInstance().getToken();
		{
			String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_update_site_and_department),
					token, siteId, departmentCode);
			CwcRequestHandler<Object> requestHandler = new CwcRequestHandler<Object>(
					new AssutaDoctorsBaseParser<Object>(), listener);
			requestHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);
		}
    }
    
	/**
	 * Replaces null or empty input with NA so that placeholder is never left blank or filled with
	 * the text null, e.g. getStringOrNA("") is "NA" and getStringOrNA("x") is "x".
	 */
	static String getStringOrNA(String str)
	{
		return str == null || str.length()==0 ? "NA" : str;
	}

	/**
	 * System-message calls identify the device by uniqueDeviceCode and sessionId instead of the
	 * stored token; only sessionId is normalised here, and uniqueDeviceCode is used as given.
	 */
	public void requestSystemMessages(Context context, String uniqueDeviceCode, String sessionId, 
									 CwcRequestHandlerListener<Vector<SystemMessage>> listener)
	{
		sessionId = getStringOrNA(sessionId);
		
		String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_system_messages),
				uniqueDeviceCode, sessionId);
		
		CwcRequestHandler<Vector<SystemMessage>> requestHandler = new CwcRequestHandler<Vector<SystemMessage>>(
				new SystemMessagesParser(), listener);
		requestHandler.doRequest(path, null, REQUEST_TAG_GET_SYSTEM_MESSAGES, null);
	}
	
	
	/**
	 * Fetches a message image through ADImageParser as a Bitmap under the thumbnail tag; as in
	 * requestSystemMessages, only sessionId is normalised.
	 */
	public void requestSystemMessageImage(Context context, String uniqueDeviceCode, String sessionId,
									      String messageId, CwcRequestHandlerListener<Bitmap> listener)
	{
		sessionId = getStringOrNA(sessionId);

		String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_system_messages_image),
				uniqueDeviceCode, sessionId, messageId);
		
		CwcRequestHandler<Bitmap> requestHandler = new CwcRequestHandler<Bitmap>(
				new ADImageParser(), listener);
		requestHandler.doRequest(path, null, REQUEST_TAG_GET_SYSTEM_MESSAGES_THUMBNAIL, null);	
	}
	
	/**
	 * Returns the URL with no normalising or encoding; loadMessageFullImage applies getStringOrNA
	 * to both ids before calling it.
	 */
	public String getAttachmentPath(Context context, String uniqueDeviceCode, String sessionId, String attachmentId) 
	{
		return String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_image_bytes),
				uniqueDeviceCode, sessionId, attachmentId);
	}


	/**
	 * Callbacks for loadImage, invoked on the worker thread that loadImage starts, so view updates
	 * have to be moved to the UI thread by the implementation.
	 */
	public interface NetworkManagerImageLoaderListener
	{
		void onImageLoaded(Bitmap image);
		void onImageLoadError(Exception e);
	}
	
	/**
	 * Normalises both ids, builds the attachment URL with messageId in the attachment slot, and
	 * fetches it with loadImage instead of a request handler.
	 */
	public void loadMessageFullImage(Context context, String uniqueDeviceCode, String sessionId, String messageId, 
			final NetworkManagerImageLoaderListener listener)
	{
		sessionId = getStringOrNA(sessionId);
		uniqueDeviceCode = getStringOrNA(uniqueDeviceCode);
		String path = getAttachmentPath(context, uniqueDeviceCode, sessionId, messageId);
		loadImage(path, listener);
	}
	
	/**
	 * Each call starts its own plain thread that opens the URL, decodes it and reports once
	 * through the listener.
	 */
	public void loadImage(final String path, final NetworkManagerImageLoaderListener listener)
	{
		Runnable r = new Runnable()
		{
			@Override
			public void run() 
			{
				URL newurl;
				try 
				{
					newurl = new URL(path);
					// decodeStream returns null when the bytes are not a decodable image, which is
					// reported with a null exception; connection failures and malformed URLs,
					// whose exception subclasses IOException, reach the catch and are passed on.
					Bitmap bmp = BitmapFactory.decodeStream(newurl.openConnection().getInputStream());
					if(bmp != null)
					{
						Log.d(TAG, "Image loaded.");
						listener.onImageLoaded(bmp);
					}
					else
					{
						Log.w(TAG, "Failed to patse image");
						listener.onImageLoadError(null);
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					listener.onImageLoadError(e);
				}
			}
		};
		
		new Thread(r).start();
	}

	/**
	 * Passes a null listener, so callers get no result back from this request.
	 */
	public void requestDeleteMessage(Context context, String uniqueDeviceCode,
			String sessionId, String messageId) 
	{
		sessionId = getStringOrNA(sessionId);
		uniqueDeviceCode = getStringOrNA(uniqueDeviceCode);
		
		String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_delete_system_message),
				uniqueDeviceCode, sessionId, messageId);

		CwcRequestHandler<Object> requestHandler = new CwcRequestHandler<Object>(
				new AssutaDoctorsBaseParser<Object>(), null);
		requestHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);	
	}
	
	/**
	 * Reports a message as read for this device and session; reqId fills the last placeholder as
	 * given.
	 */
	public void reportOnSystemMessageRead(Context context, String uniqueDeviceCode,
			String sessionId, String reqId, CwcRequestHandlerListener<Object> listener) 
	{
		sessionId = getStringOrNA(sessionId);
		uniqueDeviceCode = getStringOrNA(uniqueDeviceCode);
		
		String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_system_message_report_read),
				uniqueDeviceCode, sessionId, reqId);

		CwcRequestHandler<Object> requestHandler = new CwcRequestHandler<Object>(
				new AssutaDoctorsBaseParser<Object>(), listener);
		requestHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);	
	}
	
	/**
	 * wasApproved is sent as 1 or 0 after reqId, through boolValueToInt.
	 */
	public void reportOnSystemMessageSignature(Context context, String uniqueDeviceCode,
			String sessionId, String reqId, boolean wasApproved, CwcRequestHandlerListener<Object> listener) 
	{
		sessionId = getStringOrNA(sessionId);
		uniqueDeviceCode = getStringOrNA(uniqueDeviceCode);
		
		String path = String.format(context.getString(R.string.server_address) + context.getString(R.string.server_path_system_message_report),
				uniqueDeviceCode, sessionId, reqId, boolValueToInt(wasApproved));

		CwcRequestHandler<Object> requestHandler = new CwcRequestHandler<Object>(
				new AssutaDoctorsBaseParser<Object>(), listener);
		requestHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);	
	}
	
	/**
	 * Takes the session token as an argument instead of reading it from the data manager, and
	 * turns a missing token or admissionId into NA.
	 */
	public void requestAllVascularMeasure(Context appContext, String sessionToken, String admissionId,
			CwcRequestHandlerListener<VascularMeasures> listener) 
	{
		sessionToken = getStringOrNA(sessionToken);
		admissionId = getStringOrNA(admissionId);
		String path = String.format(appContext.getString(R.string.server_address) + appContext.getString(R.string.server_path_all_vascular), sessionToken, admissionId);
		CwcRequestHandler<VascularMeasures> measuresDescriptionHandler = new CwcRequestHandler<VascularMeasures>(
				new VascularMeasuresParser(), listener);
		measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);
		
	}

	/**
	 * Liquid, urine, zonda and stoma balances share TotalLiquidParser and differ only in the path
	 * resource they format.
	 */
	public void requestLiquidBalance(Context appContext, String sessionToken, String admissionId,
			CwcRequestHandlerListener<TotalLiquid> listener) 
	{
		sessionToken = getStringOrNA(sessionToken);
		admissionId = getStringOrNA(admissionId);
		String path = String.format(appContext.getString(R.string.server_address) 
				+ appContext.getString(R.string.server_path_liquid_balance), sessionToken, admissionId);
		CwcRequestHandler<TotalLiquid> measuresDescriptionHandler = new CwcRequestHandler<TotalLiquid>(
				new TotalLiquidParser(), listener);
		measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);		
	}

	/**
	 * Same shape as requestLiquidBalance with the urine template.
	 */
	public void requestUrineBalance(Context appContext, String sessionToken, String admissionId,
			CwcRequestHandlerListener<TotalLiquid> listener)
	{
		sessionToken = getStringOrNA(sessionToken);
		admissionId = getStringOrNA(admissionId);
		String path = String.format(appContext.getString(R.string.server_address) 
				+ appContext.getString(R.string.server_path_urine_balance), sessionToken, admissionId);
		CwcRequestHandler<TotalLiquid> measuresDescriptionHandler = new CwcRequestHandler<TotalLiquid>(
				new TotalLiquidParser(), listener);
		measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);		
	}

	/**
	 * Uses BloodBalanceParser, so the listener receives a BloodBalance instead of a TotalLiquid.
	 */
	public void requestBloodBalance(Context appContext, String sessionToken, String admissionId,
			CwcRequestHandlerListener<BloodBalance> listener) 
	{
		sessionToken = getStringOrNA(sessionToken);
		admissionId = getStringOrNA(admissionId);
		String path = String.format(appContext.getString(R.string.server_address) 
				+ appContext.getString(R.string.server_path_blood_balance), sessionToken, admissionId);
		CwcRequestHandler<BloodBalance> measuresDescriptionHandler = new CwcRequestHandler<BloodBalance>(
				new BloodBalanceParser(), listener);
		measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);		
	}
	
	/**
	 * Same shape as requestLiquidBalance with the zonda template.
	 */
	public void requestZondaBalance(Context appContext, String sessionToken, String admissionId,
			CwcRequestHandlerListener<TotalLiquid> listener) 
	{
		sessionToken = getStringOrNA(sessionToken);
		admissionId = getStringOrNA(admissionId);
		String path = String.format(appContext.getString(R.string.server_address) 
				+ appContext.getString(R.string.server_path_zonda_balance), sessionToken, admissionId);
		CwcRequestHandler<TotalLiquid> measuresDescriptionHandler = new CwcRequestHandler<TotalLiquid>(
				new TotalLiquidParser(), listener);
		measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);		
	}

	/**
	 * Same shape as requestLiquidBalance with the stoma template.
	 */
	public void requestStomaBalance(Context appContext, String sessionToken, String admissionId,
			CwcRequestHandlerListener<TotalLiquid> listener) 
	{
		sessionToken = getStringOrNA(sessionToken);
		admissionId = getStringOrNA(admissionId);
		String path = String.format(appContext.getString(R.string.server_address) 
				+ appContext.getString(R.string.server_path_stoma_balance), sessionToken, admissionId);
		CwcRequestHandler<TotalLiquid> measuresDescriptionHandler = new CwcRequestHandler<TotalLiquid>(
				new TotalLiquidParser(), listener);
		measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);		
	}
	
	
	/**
	 * DrainParser turns the reply into a DrainsResponse; token and admissionId are normalised as
	 * in the other balance requests.
	 */
	public void requestDrainsBalance(Context appContext, String sessionToken, String admissionId,
			CwcRequestHandlerListener<DrainsResponse> listener) 
	{
		sessionToken = getStringOrNA(sessionToken);
		admissionId = getStringOrNA(admissionId);
		String path = String.format(appContext.getString(R.string.server_address) 
				+ appContext.getString(R.string.server_path_drain_balance), sessionToken, admissionId);
		CwcRequestHandler<DrainsResponse> measuresDescriptionHandler = new CwcRequestHandler<DrainsResponse>(
				new DrainParser(), listener);
		measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);		
	}
	
	/**
	 * uid fills the first placeholder and type the second; neither is normalised or encoded.
	 */
	public void requestBanner(Context appContext, int type, String uid, 
			CwcRequestHandlerListener<BannerResponse> listener) 
	{
		String path = String.format(appContext.getString(R.string.server_address) + appContext.getString(R.string.server_path_banner), uid,
				type);
				
		CwcRequestHandler<BannerResponse> measuresDescriptionHandler = new CwcRequestHandler<BannerResponse>(
				new BannerParser(), listener);
		measuresDescriptionHandler.doRequest(path, null, REQUEST_TAG_GENERAL, null);
	}
	
	/**
	 * Copies the URL's content into file in doInBackground on the AsyncTask worker thread, while
	 * onProgressUpdate and onPostExecute deliver progress and the outcome on the UI thread.
	 */
	public void downloadFile(final Context context, final String netPath, final File file, final NetworkManagerDownloadListener listener)
	{
		AsyncTask<Object, Integer, Integer> asyncTask = new AsyncTask<Object, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Object... params) 
			{
				Log.i(TAG, "Downloading '"+netPath+"' to file: '"+file.getAbsolutePath()+"'");
				
				// -1 means failure and stays unless the whole copy completes; onPostExecute treats
				// only 0 as success.
				int retCode = -1;
				InputStream netIs = null;
				OutputStream fileOs = null;
				try 
				{
					// mkdirs creates every missing parent and also the target path as a directory;
					// the later delete removes that empty leaf so FileOutputStream can create a
					// regular file there.
					file.mkdirs();
					URL url = new URL(netPath);
					netIs = url.openStream();
					// the available byte count serves as the total size for progress reports
					long fileSize = netIs.available();
					file.delete();
					fileOs = new FileOutputStream(file);
					
					// Copies in 10 KB chunks; read returns -1 at the end of the stream, which ends
					// the loop.
					byte readBuff[] = new byte[1024 * 10];
					int bytesRead = 0;
					long bytesTotalRead = 0;
					while( ( bytesRead = netIs.read(readBuff) ) > 0 )
					{
						fileOs.write(readBuff, 0, bytesRead);
						bytesTotalRead += bytesRead;
						if(fileSize > 0)
						{
							// Percent of the expected size, e.g. 10240 bytes read of 20480 gives
							// 50; the product is computed as a double so it cannot overflow before
							// the division, then truncated to int.
							publishProgress((int)((bytesTotalRead * 100.)/fileSize));
						}
					}
					
					// Closed here on success; the finally block closes them again so the streams
					// are also released when an exception interrupts the copy.
					fileOs.close();
					netIs.close();
					
					retCode = 0;
					
				} 
				catch(IOException e)
				{
					e.printStackTrace();
				}
				finally
				{
					if(netIs != null)
					{
						try {
							netIs.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
					
					if(fileOs != null)
					{
						try {
							fileOs.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}
				
				return retCode;
			}

			@Override
			protected void onProgressUpdate(Integer... progress) 
			{
				// Runs on the UI thread with the latest percentage published from the copy loop.
				listener.onDownloadProgress(progress[0]);
			}
			
			@Override
			protected void onPostExecute(Integer result)
			{
				// The Integer result is unboxed here; any value other than 0 counts as failure.
				if(result == 0)
				{
					listener.onDownloadComplete(file);
				}
				else
				{
					// The caught IOException is not carried over, so onDownloadFail receives null.
					listener.onDownloadFail(null);
				}
			}
		};
		// doInBackground ignores its params, so the values passed here have no effect.
		asyncTask.execute(null, null, null);
	}
	
    /**
     * Progress arrives as whole percentages from the copy loop, and within this class
     * onDownloadFail is called only with null.
     */
    public interface NetworkManagerDownloadListener
    {
    	void onDownloadProgress(int progress);
    	void onDownloadComplete(File file);
    	void onDownloadFail(Exception e);
    }
}
