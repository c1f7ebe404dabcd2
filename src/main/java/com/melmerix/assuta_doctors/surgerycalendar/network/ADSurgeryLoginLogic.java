package com.melmerix.assuta_doctors.surgerycalendar.network;

import android.content.Context;
import android.util.Log;

import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.android.network.CwcRequestHandlerListenerWrapper;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryLoginInfo;

/**
 * An application level logic layer for login to the system.
 * 
 */
public class ADSurgeryLoginLogic extends CwcRequestHandlerListenerWrapper<ADSurgeryLoginInfo> {

	static final String TAG = "ADSurgeryLoginLogic";

	public ADSurgeryLoginLogic(
			CwcRequestHandler.CwcRequestHandlerListener<ADSurgeryLoginInfo> wrappedListener) {
		super(wrappedListener);
	}

	/**
	 * Logins to the surgeries system.
	 * @param context
	 * @param username
	 * @param password
	 */
	public void loginSurgeryService(Context context, String username, String password) {
		ADSurgeryReuqestsManager.loginSurgeryService(context, username, password, this);
	}
	
	/**
	 * Overridden to store the token and continue with the flow.
	 */
	@Override
	public void onDataReady(Object tag, ADSurgeryLoginInfo data) {
		// The token is stored in the container before the wrapped listener runs.
		// ADSurgeryCatalogLoader reads the token from there when it is constructed, so the
		// listener can create one immediately.
		String token = data.getToken();

		Log.w(TAG, "Surgery login data ready.");

		// Store the value in the application level shared data object.
		ADSurgeryDataContainer dataContainer = ADSurgeryDataContainer.getInstance();
		dataContainer.setToken(token);

		// Continue with the flow.
		super.onDataReady(tag, data);
	}
}
