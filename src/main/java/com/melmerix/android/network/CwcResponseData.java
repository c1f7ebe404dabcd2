package com.melmerix.android.network;

import android.os.Bundle;

/**
 * object to hold a data item from the network and the error info.
 * one should verify the error code first and then use the data if no error occurred<br/><br/>
 * the data will be keep in a Bundle, we do it in order for us to easely and without thinking move the data around.<br/><br/>
 * if the data bundle is mutable, everyone will be able to change the bundle so this 'wrapper' for the bundle is in a way immutable. 
 * off course the objects in the bundle in the tough case can and probably will be mutable, but this is a different story. 
 */
public class CwcResponseData {
	public static final int ERROR_NONE = 0;
	public static final int ERROR_GENERAL = -1;
	public static final int ERROR_INVALID_PARSING_SOURCE = -2;
	public static final int ERROR_PRIVATE = -3;
	public static final int ERROR_COMMUNICATION_ERROR = -4;
	
	/**
	 * The built-in codes are 0 to -4, and ERROR_USER_DEFINED sits far away from them.
	 */
	public static final int ERROR_USER_DEFINED = -1000;
	
	/**
	 * Starts as ERROR_GENERAL, so an object never passed to setError reads as failed.
	 */
	int errorCode = ERROR_GENERAL;
	String errorDescription = "";
	Bundle dataBundle = new Bundle();

	
	public CwcResponseData(int error, String description) {
		errorCode = error;
		errorDescription = description;
	}
	
	/**
	 * Still marks the object as a general error. Only the description is set.
	 */
	public CwcResponseData(String description) {
		errorCode = ERROR_GENERAL;
		errorDescription = description;
	}
	
	public CwcResponseData() {
		this(ERROR_GENERAL, "");
	}
	 public int getErrorCode(){
		 return errorCode;
	 }
	 
	 public String getErrorDescription(){
		 return errorDescription;
	 }
	 
	 /**
	  * Returns the live bundle rather than a copy, so changes made by any caller are seen by every
	  * holder.
	  */
	 public Bundle getDataBundle(){
		 return dataBundle;
	 }
	 
	 public void setError(int errorCode, String description){
		 this.errorCode = errorCode;
		 this.errorDescription = description;
	 }
}
