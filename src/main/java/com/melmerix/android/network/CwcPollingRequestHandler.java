/*
 * Repeats one request on a timer: each successfully parsed response goes to the listener, and then
 * the stored URL, body, tag and request object are posted again after the poll delay. The looper
 * is kept open between polls. stop() halts the cycle and quits the looper; startAgain() or
 * doRequest() resumes it, and setFullUrl and setPostData change what the next poll sends.
 */
package com.melmerix.android.network;

public class CwcPollingRequestHandler<T> extends CwcRequestHandler<T>{
	String fullUrl = null;
	String postData = null;
	CwcHttpRequest httpRequest = null;
	Object tag = null;
	boolean wasStopped = false;
	/**
	 * Delay before each repeat in ms; the two-argument constructor uses 60000, one minute.
	 */
	long delayBetweenPollsMiilisec;
	
	public CwcPollingRequestHandler(CwcParser<T> parser, CwcRequestHandlerListener<T> listener, long delayBetweenPollsMillisec) {
		super(parser, listener);
		wasStopped = false;
		delayBetweenPollsMiilisec = delayBetweenPollsMillisec;
	}

	public CwcPollingRequestHandler(CwcParser<T> parser, CwcRequestHandlerListener<T> listener) {
		this(parser, listener, 60000);
	}
	

	
	@Override
	public void doRequest(String fullUrl, String postData, Object tag, CwcHttpRequest httpRequest) {
		wasStopped = false;
		this.fullUrl = fullUrl;
		this.postData = postData;
		this.tag = tag;
		this.httpRequest = httpRequest;
		
		super.doRequest(fullUrl, postData, tag, httpRequest);
	}
	
	@Override
	protected boolean isCloseAfterRequest() {
		return false;
	}
	
	@Override
	protected void handleParsedObject(T parsedObject) {
		super.handleParsedObject(parsedObject);
		
		// Only a parsed success schedules the next poll, so a failed request or parse ends polling
		// until startAgain or doRequest is called.
		if (!wasStopped){
			super.doRequest(fullUrl, postData, tag, httpRequest, delayBetweenPollsMiilisec);
		}
		
	}
	
	public void setDelayBetweenPolls(long delayMillisecs){
		delayBetweenPollsMiilisec = delayMillisecs;
	}
	
	public void setPostData(String postData){
		this.postData = postData;
	}
	
	public void setFullUrl(String fullUrl){
		this.fullUrl = fullUrl;
	}
	
	public void stop(){
		wasStopped = true;
		super.cancelLastRequest();
		super.close();
	}
	
	public void startAgain(){
		wasStopped = false;
		super.doRequest(fullUrl, postData, tag, httpRequest, delayBetweenPollsMiilisec);
	}
}
