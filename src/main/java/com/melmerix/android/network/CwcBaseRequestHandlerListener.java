/*
 * Base listener that routes request outcomes to an optional loading indicator. Arriving data
 * dismisses it, a request error dismisses it and shows a formatted communication message, and a
 * parsing error shows the parsing message. With no indicator set, every callback does nothing.
 */
package com.melmerix.android.network;

import android.app.Activity;

import com.melmerix.android.utils.ui.CwcUILoadingIndicator;

public class CwcBaseRequestHandlerListener<T> implements CwcRequestHandler.CwcRequestHandlerListener <T> {

	Activity				activity = null;
	
	String					parsingErrorMessage;
	String					communicationErrorMessage;
	String					errorTitle;
	CwcUILoadingIndicator	loadingIndication = null;
	
	/**
	 * Reads the three texts once, so messages must be non-null and later changes behind its
	 * getters are not seen.
	 */
	public CwcBaseRequestHandlerListener( Activity activity , CwcBaseRequestHandlerListenerMessages messages )
	{
		this.activity = activity;
		parsingErrorMessage = messages.getParsingErrorText();
		communicationErrorMessage = messages.getCommunicationErrorText();
		errorTitle = messages.getErrorTitleText();
	}

	public CwcBaseRequestHandlerListener( Activity activity , String errorTitle , String parsingErrorMessage , String communicationErrorMessage )
	{
		this.activity = activity;
		this.parsingErrorMessage = parsingErrorMessage;
		this.communicationErrorMessage = communicationErrorMessage;
		this.errorTitle = errorTitle;
	}
	
	@Override
	public void onParsingError(Object tag, CwcParser<T> parser,	int parsingErrorCode) 
	{
		// The indicator is not dismissed here, unlike in onRequestError.
		showErrorMessage( parsingErrorMessage );  
	}
	
	protected void showErrorMessage( String msgString )
	{
        if( loadingIndication != null )
        {
        	loadingIndication.showErrorMessage( msgString );
        }
	}

	protected void showErrorMessage( String msgTitleString, String msgTextString )
	{
        if( loadingIndication != null )
        {
        	loadingIndication.showErrorMessage( msgTitleString , msgTextString );
        }
	}
	
	@Override
	public void onRequestError(Object tag, int errorCode) 
	{
		dismissLoadingIndication();
		// communicationErrorMessage is a format string: with "Error %d" and code -1, this shows
		// "Error -1".
		showErrorMessage( String.format( communicationErrorMessage , errorCode )  ); 
	}

	protected void dismissLoadingIndication() 
	{
		if( loadingIndication != null )
		{
			loadingIndication.dismissLoadingIndication();
		}
	}
	
	@Override
	public void onDataReady(Object tag, T data)
	{
		if( loadingIndication != null )
		{
			dismissLoadingIndication();
		}
	}

	/**
	 * Until this is set, every error and data callback skips the UI entirely.
	 */
	public void setLoadingIndication( CwcUILoadingIndicator loadingIndication )
	{
		this.loadingIndication = loadingIndication;
	}

	public interface CwcBaseRequestHandlerListenerMessages
	{

		String getParsingErrorText();

		String getCommunicationErrorText();

		String getErrorTitleText();
		
	}
	
	
}
