/*
 * Holds one patient's identity and contact fields, read from a JSON object, together with a list
 * of that patient's documents. Every field is read with getString, so a missing key throws
 * JSONException and no object is built.
 */
package com.melmerix.assuta_doctors.archive.api.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientDocsInfo {

	private static final class Keys {
		private static final String PATIENT_FIRST_NAME = "FirstName";
		private static final String PATIENT_ID = "PatientId";
		private static final String PATIENT_LAST_NAME = "LastName";
		private static final String PATIENT_LAST_PROCEDURE = "LastProcedure";
		private static final String PATIENT_PHONE = "PatientPhone";
	}

	public final String patientId;
	public final String lastName;
	public final String firstName;
	public final String lastProcedure;
	public final String patientPhone;
	
	public final ArrayList<DocsInfo> listDocs;

	public PatientDocsInfo(JSONObject jo) throws JSONException {
		// The constructor reads no documents from jo. The list starts empty and is filled only by
		// code that holds the object.
		listDocs = new ArrayList<DocsInfo>();
		patientId = jo.getString(Keys.PATIENT_ID);
		lastName = jo.getString(Keys.PATIENT_LAST_NAME);
		firstName = jo.getString(Keys.PATIENT_FIRST_NAME);
		lastProcedure = jo.getString(Keys.PATIENT_LAST_PROCEDURE);
		patientPhone = jo.getString(Keys.PATIENT_PHONE);
	}

}
