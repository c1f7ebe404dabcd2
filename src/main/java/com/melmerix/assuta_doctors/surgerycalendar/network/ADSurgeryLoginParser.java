/*
 * Builds an ADSurgeryLoginInfo from the login response, reading the token and id fields from the
 * root and the user details from the nested "UserDetails" object. The details object is attached
 * before it is filled, so getUserDetails is never null. When "UserDetails" is absent, that object
 * keeps the defaults of its constructor. ADSurgeryLoginLogic then stores the parsed token in
 * ADSurgeryDataContainer.
 */
package com.melmerix.assuta_doctors.surgerycalendar.network;

import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryLoginInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryUserDetails;

import org.json.JSONObject;

/**
 * A parset to retrieve login data.
 * Response to ADSurgeryReuqestsManager.loginSurgeryService request.
 * 
 */
public class ADSurgeryLoginParser extends AssutaDoctorsBaseParser<ADSurgeryLoginInfo> {

	@Override
	protected ADSurgeryLoginInfo parseAssutaDoctorsSpecifics() {
		ADSurgeryUserDetails details = new ADSurgeryUserDetails();
		ADSurgeryLoginInfo loginData = new ADSurgeryLoginInfo();
		loginData.setUserDetails(details);

		// A missing "Token" gives an empty string, not null.
		loginData.setToken(rootObject.optString("Token"));
		loginData.setIdNum(rootObject.optString("IdNum"));
		loginData.setIdNumIsMissing(rootObject.optBoolean("IdNumIsMissing"));
		
		JSONObject detailsJson = rootObject.optJSONObject("UserDetails");
		if(detailsJson != null) {
			details.setName(detailsJson.optString("Name"));
			details.setLicNo(detailsJson.optString("LicNo"));
			details.setSpecialization(detailsJson.optString("Specialization"));
			details.setGender(detailsJson.optString("Gender"));
			// A missing Gender_ID gives 0 here, whereas patient parsing uses -1 as its default.
			details.setGenderID(detailsJson.optInt("Gender_ID"));
			// The role flags default to false when absent.
			details.setAdmin(detailsJson.optBoolean("IsAdmin"));
			details.setAssistent(detailsJson.optBoolean("IsAssistent"));
			details.setDoctor(detailsJson.optBoolean("IsDoctor"));
		}
			
		return loginData;

	}

}
