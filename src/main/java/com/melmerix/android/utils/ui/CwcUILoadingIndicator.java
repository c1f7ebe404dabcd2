/*
 * Lets callers show or hide a loading indicator and report errors, by message or by code plus
 * description.
 */
package com.melmerix.android.utils.ui;

public  interface CwcUILoadingIndicator {
	public void showLoadingIndication(Object tag);	
	public void dismissLoadingIndication();
	public void showErrorMessage(String message);
	public void showErrorMessage(String errorCode, String description);
}
