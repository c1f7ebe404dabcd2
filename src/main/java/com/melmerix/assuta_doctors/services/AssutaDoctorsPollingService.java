/*
 * Android service that polls the data server for RootData and hands each outcome to the shared
 * AssutaDoctorsDataManager. Bound clients start or restart polling through the binder, which also
 * reports whether a request is outstanding. onCreate must run first, because it creates the
 * polling handler and fetches the data manager. Every callback clears the in-progress flag before
 * storing the data or the error code.
 */
package com.melmerix.assuta_doctors.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.melmerix.android.network.CwcParser;
import com.melmerix.android.network.CwcPollingRequestHandler;
import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.network.RootDataRequestParser;

public class AssutaDoctorsPollingService extends Service implements
		CwcRequestHandler.CwcRequestHandlerListener<RootData> {

	/**
	 * Fallback refresh interval in minutes, used when the stored interval is zero.
	 */
	private static final int INTERVAL_REFRESH_DEFAULT = 10;
	private final static int MIN_TO_MSEC_FACTOR = 60*1000;

	public class PollingServiceBinder extends Binder {
		public void doRequest() {
			AssutaDoctorsPollingService.this.doRequest();
		}

		public boolean isRequestInProgress() {
			return AssutaDoctorsPollingService.this.isDuringRequest;
		}
	}

	CwcPollingRequestHandler<RootData> pollingRequestHandler = null;
	boolean isDuringRequest;
	AssutaDoctorsDataManager dataManager = null;

	@Override
	public IBinder onBind(Intent intent) {
		return new PollingServiceBinder();
	}

	@Override
	public void onCreate() {
		pollingRequestHandler = new CwcPollingRequestHandler<RootData>(new RootDataRequestParser(), this);
		isDuringRequest = false;
		dataManager = AssutaDoctorsDataManager.getInstance(this);
	}

	protected void doRequest() {
		// The server address and path, joined together, act as a format string into which the
		// session token is substituted.
		String path = String.format(
				super.getString(R.string.server_address)
						+  super.getString(R.string.server_path_getdata),
				dataManager.getToken());
		int delayMinutes = dataManager.getRefreshInterval();
		// With the default of 10 minutes, the poll delay becomes 10 × 60000 = 600000 ms.
		if (delayMinutes == 0){
			delayMinutes = INTERVAL_REFRESH_DEFAULT;
		}
		pollingRequestHandler.setDelayBetweenPolls(MIN_TO_MSEC_FACTOR*delayMinutes);
		// Stopping before the new request keeps a single polling cycle running when doRequest is
		// called again.
		pollingRequestHandler.stop();
		isDuringRequest = true;
		pollingRequestHandler.doRequest(path, null, null, null);
	}

	@Override
	public void onDestroy() {
		if (pollingRequestHandler != null)
			pollingRequestHandler.close();
	}

	@Override
	public void onDataReady(Object tag, RootData data) {
		isDuringRequest = false;
		// Success is stored with error code 0; the failure callbacks store null data with the
		// handler's code.
		dataManager.setRootData(data, 0);
	}

	@Override
	public void onParsingError(Object tag, CwcParser<RootData> parser, int errorCode) {
		isDuringRequest = false;
		Log.w(this.getClass().getName(), "Refresh parsing error. parser code: " + parser.getLastParserErrorCode() + 
				", server code:"+((AssutaDoctorsBaseParser<RootData>)parser).getServerErrorCode());
		dataManager.setRootData(null, errorCode);
	}

	@Override
	public void onRequestError(Object tag, int errorCode) {
		isDuringRequest = false;
		Log.w(this.getClass().getName(), "Refresh request error. code:"+errorCode);
		dataManager.setRootData(null, errorCode);
	}

}
