/*
 * Returns the whole reply object once the success check passes.
 */
package com.melmerix.assuta_doctors.network;

import org.json.JSONObject;

public class AssutaDoctorsGenericParser extends AssutaDoctorsBaseParser<JSONObject>{
	
	@Override
	protected JSONObject parseAssutaDoctorsSpecifics() {
		return rootObject;
	}
}
