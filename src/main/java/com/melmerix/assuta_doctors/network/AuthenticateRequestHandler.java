/*
 * Handles an authentication reply parsed by TokenParser. It stores the token and timing values,
 * requests measure settings, writes fixed referral settings, reads login settings and version info
 * from the parser's raw root, marks the user logged in, then calls responseDataAuthenticate.
 */
package com.melmerix.assuta_doctors.network;

import android.content.Context;
import android.os.Bundle;

import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.SuperUserRoot;

import org.json.JSONObject;

public class AuthenticateRequestHandler extends CwcRequestHandler<Bundle>{

	Context context = null;
	public AuthenticateRequestHandler(Context context, AuthenticateRequestHandlerListener listener) { 
		super(new TokenParser(), listener);
		this.context = context.getApplicationContext();
	}
	
	@Override
	public void handleParsedObject(Bundle parsedObject){
		
		// Only this first lookup passes the context. Bundle.getInt returns 0 for a missing key, so
		// absent timing values become zero.
		AssutaDoctorsDataManager.getInstance(context).setToken(parsedObject.getString("token"));
		AssutaDoctorsDataManager.getInstance().setMaxBackgroundTimeSecs(parsedObject.getInt("maxSecsInBackground"));
		AssutaDoctorsDataManager.getInstance().setRefreshInterval(parsedObject.getInt("refreshInterval"));
		
		AssutaDoctorsNetworkManager.getInstance().requestMeasuresSettings(context, null);

		
		AssutaDoctorsDataManager.getInstance().setMinDaysForNewRef1("1");

		AssutaDoctorsDataManager.getInstance().setMinDaysForNewRef10("10");	


		AssutaDoctorsDataManager.getInstance().setIsBlockingRef1("1");

		AssutaDoctorsDataManager.getInstance().setIsBlockingRef10("0");	
		
		
		// Keys that TokenParser leaves out of the bundle are read here from its retained root
		// object.
		JSONObject rootObject = ((TokenParser)getParser()).getRootObject();
		
		JSONObject loginSettingObject = rootObject.optJSONObject("oLoginSettings");
		
		if (loginSettingObject!=null){
			
			SuperUserRoot superUserRoot = SuperUserParser.parse(loginSettingObject);
			AssutaDoctorsDataManager.getInstance().setSuperUserRoot(superUserRoot);
			
			// The base handler runs only when oLoginSettings is present.
			super.handleParsedObject(parsedObject);
		}
		
		JSONObject oVerInfo = rootObject.optJSONObject("oVerInfo");
		if (oVerInfo!=null){
			Boolean isNewVersion = oVerInfo.optBoolean("NewVersionExists");
			String newVersionLink = oVerInfo.optString("NewVersionDownloadLink");
			String versionDesc = oVerInfo.optString("NewVersionName");
			
			// optString returns an empty string for a missing key, so this fires whenever
			// NewVersionExists is true.
			if (isNewVersion && newVersionLink!=null){
				((AuthenticateRequestHandlerListener)listener).onNewVersionExist(newVersionLink, versionDesc);
			}
		}
		AssutaDoctorsDataManager.getInstance().setLoggedIn(true);
		
		((AuthenticateRequestHandlerListener)listener).responseDataAuthenticate(parsedObject);
	}
	
	public interface AuthenticateRequestHandlerListener extends CwcRequestHandlerListener<Bundle> {
		public void responseDataAuthenticate(Bundle parsedObject);
		
		public void onNewVersionExist(String url, String versionDesc);
	}
}
