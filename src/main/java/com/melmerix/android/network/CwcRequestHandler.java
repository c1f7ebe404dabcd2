/*
 * Runs HTTP requests on a private looper thread and hands parsed results to a listener. doRequest
 * drops anything still queued, records the tag and posts a runnable that fetches the URL. On
 * status 200 the body is parsed and the listener is called from a new executor thread; otherwise
 * onRequestError gets the status. By default the looper quits after the latest request and the
 * next doRequest starts another; subclasses keep it by returning false from isCloseAfterRequest.
 */
package com.melmerix.android.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.Executors;

public class CwcRequestHandler<T> {

	public interface CwcRequestHandlerListener<T> { // this is the listener that will be notified when the data is ready
		public void onDataReady(Object tag, T data);
		public void onParsingError(Object tag, CwcParser<T> parser, int errorCode);
		/**
		 * errorCode is the HTTP status of the response, any value other than 200.
		 */
		public void onRequestError(Object tag, int errorCode);
	}
	
	static final int HTTP_200_OK = 200;
	
	protected CwcParser<T> parser = null;
	protected CwcRequestHandlerListener<T> listener = null;
	protected Runnable requestRunnable = null;
	protected Object tag = null;

	protected static String TAG = CwcRequestHandler.class.getSimpleName();
	/**
	 * Set by the looper thread while initHandler polls it every 20 ms on the caller's thread;
	 * volatile makes that write visible there, and null means no looper is running.
	 */
	protected volatile Handler handler = null;

	public CwcRequestHandler(CwcParser<T> parser, final CwcRequestHandlerListener<T> listener) {
		this.parser = parser;
		this.listener = listener;
		
		initHandler();
	}
	
	void initHandler(){
		if (handler == null){
			Thread t = new Thread(new Runnable() {
				
				@Override
				public void run() {
					Looper.prepare();
					handler = new Handler();
					Looper.loop();
				}
			});
			
			t.start();
			
			while (handler == null){
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			
		}
	}

	protected Runnable createRequestRunnable(final String fullUrl, final String postData, final Object tag,
			final CwcHttpRequest httpRequest) {

		requestRunnable = new Runnable() {

			// A null argument is replaced by a new CwcHttpRequest when the runnable runs.
			CwcHttpRequest localHttpRequest = httpRequest;

			@Override
			public void run() {

				if (localHttpRequest == null) {
					localHttpRequest = new CwcHttpRequest();
				}
				
				localHttpRequest.addProperty("User-Agent","Assuta-Postman");

				String rawData;
				
				try {
					if (postData != null){
						rawData = localHttpRequest.getStringFromURL(fullUrl, postData.getBytes("UTF8"));
					}else{
						rawData = localHttpRequest.getStringFromURL(fullUrl, null);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					rawData = localHttpRequest.getStringFromURL(fullUrl, postData.getBytes());
				}
				
				// Holds the same lock as doRequest, cancelLastRequest and close, so no new request
				// can be posted between this check and quitting; quit still lets this runnable
				// finish its current run.
				synchronized (CwcRequestHandler.this) {
					// a request posted meanwhile runs on this looper too: the last one closes it
					if (isCloseAfterRequest() && (requestRunnable == this || requestRunnable == null)){
						close();
					}
				}

				if (localHttpRequest.getLastHttpResponse() == HTTP_200_OK) {
					handleResponse(rawData);
				} else {
					onRequestError(localHttpRequest.getLastHttpResponse());
				}

			}
		};

		return requestRunnable;
	}

	protected boolean isCloseAfterRequest() {
		return true;
	}

	@Override
	protected void finalize() {
		close();
	}

	protected void setTag(Object tag, String fullUrl) {
		// With no tag the URL stands in, e.g. doRequest(url, body, null, req) reports url as the
		// tag to the listener.
		this.tag = (tag == null) ? fullUrl : tag;
	}

	public synchronized void close() {
		if (handler != null) {
			// Ending the loop ends the looper thread; setting handler to null makes the next
			// doRequest create a fresh one.
			handler.getLooper().quit();
			handler = null;
		}
	}

	public synchronized void doRequest(final String fullUrl, final String postData, final Object tag, final CwcHttpRequest httpRequest) {
		
		initHandler();
		
		// Drops any request still queued; one already running still completes.
		cancelLastRequest();

		setTag(tag, fullUrl);

		handler.post(createRequestRunnable(fullUrl, postData, tag, httpRequest));
	}
	
	public synchronized void doRequest(String fullUrl, String postData, Object tag, CwcHttpRequest httpRequest, long delayMilliSecs){
		initHandler();
		
		cancelLastRequest();

		setTag(tag, fullUrl);

		handler.postDelayed(createRequestRunnable(fullUrl, postData, tag, httpRequest), delayMilliSecs);
	}


	public synchronized void cancelLastRequest() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		
		requestRunnable = null;
		
	}

	protected void handleParsedObject(T parsedObject) {
		if (listener != null) {
			listener.onDataReady(tag, parsedObject);
		}
	}

	/**
	 * Parses on the looper thread and returns the parsed object even when the parser reports an
	 * error; the listener callback runs on a new single-thread executor, off the looper.
	 */
	public T handleResponse(String rawData) {
		
		// The two branches differ only in that an "authenticate" tag skips logging the raw
		// response.
		if (tag.equals("authenticate"))
		{
			Log.d(TAG, "Handling resposne - START ("+toString()+")");
			final T parsedObject = parser.parse(rawData);
	
			if (parser.getLastParserErrorCode() == CwcParser.ERROR_CODE_NONE) {
				
				Executors.newSingleThreadExecutor().execute(new Runnable() {
					
					@Override
					public void run() {
						handleParsedObject(parsedObject);
					}
				});
				
			} else {
	
				Executors.newSingleThreadExecutor().execute(new Runnable() {
					
					@Override
					public void run() {
						onParsingError(parser.getLastParserErrorCode(), parser.getLastParserErrorDescription());
					}
				});
			}
			
			Log.d(TAG, "Handling resposne - END ("+toString()+")");
			return parsedObject;
		}else
		{
			Log.d(TAG, "Handling resposne - START ("+toString()+")");
			final T parsedObject = parser.parse(rawData);
		
			Log.d(TAG,"rawData:" + rawData);
		
			if (parser.getLastParserErrorCode() == CwcParser.ERROR_CODE_NONE) {
			
				Executors.newSingleThreadExecutor().execute(new Runnable() {
				 
					@Override
					public void run() {
						handleParsedObject(parsedObject);
					}
				});
			
			} else {
		
				Executors.newSingleThreadExecutor().execute(new Runnable() {
			
					@Override
					public void run() {
						onParsingError(parser.getLastParserErrorCode(), parser.getLastParserErrorDescription());
					}
				});
			}
			
			Log.d(TAG, "Handling resposne - END ("+toString()+")");
			return parsedObject;
		}
		
	}

	protected void onParsingError(int errorCode, String errorDesc) {
		Log.e(getClass().getName(), "Parsing error: " + errorDesc);
		if (listener != null) {
			listener.onParsingError(tag, parser, errorCode);
		}
	}

	/**
	 * Runs on the looper thread with the non-200 status as errorCode.
	 */
	protected void onRequestError(int errorCode) {
		Log.e(getClass().getName(), "Request error code: " + errorCode);
		if (listener != null) {
			listener.onRequestError(tag, errorCode);
		}
	}

	public CwcParser<T> getParser() {
		return parser;
	}

}
