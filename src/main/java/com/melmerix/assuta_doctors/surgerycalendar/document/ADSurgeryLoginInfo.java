/*
 * Holds a login result: user details, token, id number and a flag marking a missing id number. The
 * id number and the flag can be set but have no getters here.
 */
package com.melmerix.assuta_doctors.surgerycalendar.document;

public class ADSurgeryLoginInfo {

	ADSurgeryUserDetails userDetails;
	String token;
	String idNum;
	boolean idNumIsMissing;

	public ADSurgeryLoginInfo() {
	}

	public ADSurgeryUserDetails getUserDetails() {
		return userDetails;
	}

	public void setUserDetails(ADSurgeryUserDetails userDetails) {
		this.userDetails = userDetails;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public void setIdNumIsMissing(boolean idNumIsMissing) {
		this.idNumIsMissing = idNumIsMissing;
	}

}
