/*
 * Loads lookup catalogs from the server and stores them in the shared ADSurgeryDataContainer. The
 * login token is read from that container once, in the constructor, so the loader must be built
 * after login has stored the token (ADSurgeryLoginLogic does this). A request goes through
 * ADSurgeryReuqestsManager with an anonymous CwcBaseRequestHandlerListener. On success, that
 * listener saves the ADSurgeryMultipleCatalogs before notifying the caller. On a parsing or
 * request error, it lets the base handler run first and then calls onCatalogsLoadError.
 */
package com.melmerix.assuta_doctors.surgerycalendar.network;

import android.app.Activity;

import com.melmerix.android.network.CwcBaseRequestHandlerListener;
import com.melmerix.android.network.CwcParser;
import com.melmerix.android.utils.ui.CwcUILoadingIndicator;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMultipleCatalogs;

/**
 * Handles catalogs loading and list management.
 * 
 */
public class ADSurgeryCatalogLoader {
	
	//Catalog names.
	public static final String CATALOG_NAME_ACTDENTERS = "actcenters";
	public static final String CATALOG_NAME_INSURANCE_COMPANIES = "inscompanies";
	public static final String CATALOG_NAME_INSURANCE = "insurers";
	public static final String CATALOG_NAME_RESOURCES = "resources";
	public static final String CATALOG_NAME_SURGERUIES = "surgeries";
	public static final String CATALOG_NAME_GENDERS = "genders";
	public static final String CATALOG_NAME_ANESTHETIZING_TYPE = "Cat_AnesthesiaTypes";
	public static final String CATALOG_NAME_HOSPITAL_TYPE = "Cat_HospTypes";
	
	/**
	 * Passed both to each request's listener and to the request manager.
	 */
	Activity activity = null;
	
	int currentIndex = -1;
	
	/**
	 * Stays null unless setLoadingIndication is called; it is handed to each request's listener
	 * when the request starts.
	 */
	CwcUILoadingIndicator loadingIndication = null;
	
	/**
	 * For caching the login token.
	 */
	String token;
	
	/**
	 * An interface to notify completion or error in catalogs loading.
	 * 
	 */
	public interface ADSurgeryCatalogLoaderListener {
		void onCatalogsLoadDone();
		void onCatalogsLoadError();
	}
	
	/**
	 * The token is a snapshot: a login after construction does not change the token this instance
	 * sends.
	 */
	public ADSurgeryCatalogLoader(Activity activity) {
		this.activity = activity;
		token = ADSurgeryDataContainer.getInstance().getToken();
	}

	/**
	 * Affects only requests started after this call, because the indicator is copied into the
	 * listener inside loadMultipleCatalogs.
	 */
	public void setLoadingIndication(CwcUILoadingIndicator loadingIndication) {
		this.loadingIndication = loadingIndication;
	}
	
	/**
	 * Requests ADSurgeryMultipleCatalogs.CATALOGS_NAMES, the same list that
	 * ADSurgeryMultipleCatalogParser walks when it reads the response.
	 */
	public void loadAllCatalogs(final CwcBaseRequestHandlerListener.CwcBaseRequestHandlerListenerMessages netMessagesListener,
								final ADSurgeryCatalogLoaderListener catalogLoadListener) {
		// Load multiple catalogs at once.
		loadMultipleCatalogs(ADSurgeryMultipleCatalogs.CATALOGS_NAMES,
					  netMessagesListener,
					  catalogLoadListener);
	}
	
	/**
	 * Load list of calogs, using Catalogs2 network method.
	 */
	public void loadMultipleCatalogs(String[] catalogs,
							   final CwcBaseRequestHandlerListener.CwcBaseRequestHandlerListenerMessages netMessagesListener,
							   final ADSurgeryCatalogLoaderListener catalogLoadListener) {
		// With null or empty input, no request is sent and neither listener callback fires, so a
		// caller waiting for done or error gets no notice.
		if(catalogs == null || catalogs.length == 0) {
			return;
		}
		
		// Listener to parse the entire multiple catalog parsing result.
		CwcBaseRequestHandlerListener<ADSurgeryMultipleCatalogs> listener = new CwcBaseRequestHandlerListener<ADSurgeryMultipleCatalogs>(activity, netMessagesListener) {
			// The data is stored before onCatalogsLoadDone, so code run from that callback already
			// finds the catalogs in the container.
			@Override
			public void onDataReady(Object tag, ADSurgeryMultipleCatalogs data) {
				// Save the data in the container.
				ADSurgeryDataContainer.getInstance().setMultipleCatalogs(data);
				
				// Notify base class.
				super.onDataReady(tag, data);
				
				// Notify done.
				catalogLoadListener.onCatalogsLoadDone();
			}

			@Override
			public void onParsingError(Object tag,
									   CwcParser<ADSurgeryMultipleCatalogs> parser,
									   int errorCode) {
				// The base handling runs first, then the caller's error callback.
				super.onParsingError(tag, parser, errorCode);
				catalogLoadListener.onCatalogsLoadError();
			}

			@Override
			public void onRequestError(Object tag, int errorCode) {
				super.onRequestError(tag, errorCode);
				catalogLoadListener.onCatalogsLoadError();
			}
		};
		// Binds the shared indicator to this particular request.
		listener.setLoadingIndication(loadingIndication);
		
		// Request the catalogs.
		ADSurgeryReuqestsManager.requestMultipleCatalogs(activity, token, catalogs, listener);
	}
}
