/*
 * Passes each listener callback unchanged to an inner listener that can be replaced with
 * setListener at any time; while it is null, callbacks are silently dropped. A request handler can
 * thus keep one fixed listener while the real receiver is attached or detached.
 */
package com.melmerix.android.network;

public class CwcRequestHandlerListenerWrapper<T> implements CwcRequestHandler.CwcRequestHandlerListener<T>{
	
	CwcRequestHandler.CwcRequestHandlerListener<T> listener;
	
	public CwcRequestHandlerListenerWrapper(CwcRequestHandler.CwcRequestHandlerListener<T> listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onDataReady(Object tag, T data) {
		if (listener != null){
			listener.onDataReady(tag, data);
		}
	}

	@Override
	public void onParsingError(Object tag, CwcParser<T> parser, int errorCode) {
		if (listener != null){
			listener.onParsingError(tag, parser, errorCode);
		}
	}

	@Override
	public void onRequestError(Object tag, int errorCode) {
		if (listener != null){
			listener.onRequestError(tag, errorCode);
		}
	}

	public CwcRequestHandler.CwcRequestHandlerListener<T> getListener() {
		return listener;
	}

	public void setListener(CwcRequestHandler.CwcRequestHandlerListener<T> listener) {
		this.listener = listener;
	}

}
