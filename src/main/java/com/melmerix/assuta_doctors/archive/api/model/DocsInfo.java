/*
 * Builds one archive document record from a JSON object. The date text is turned into a dd/MM/yyyy
 * string, and the id, name, link and read flag are copied as they are. Each getString or
 * getBoolean throws JSONException when its key is absent.
 */
package com.melmerix.assuta_doctors.archive.api.model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DocsInfo {

	private static final class Keys {
		private static final String DOCUMENT_DATE = "DocumentDate";
		private static final String DOCUMENT_GUID = "DocumentGUID";
		private static final String DOCUMENT_NAME = "DocumentName";
		private static final String DOCUMENT_URL = "DocumentURL";
		private static final String DOCUMENT_WASREAD = "WasRead";
	}

	public final String documentDate;
	public final String documentGUID;
	public final String documentName;
	public final String documentURL;
	public boolean wasRead;

	public DocsInfo(JSONObject jo) throws JSONException {
		// Defaults to the current time, which is what gets formatted whenever the date text cannot
		// be parsed.
		Date documentDateValue = new Date();
		String documentDateText = jo.getString(Keys.DOCUMENT_DATE);
		try{			
			// Keeps only the first run of digits and reads it as epoch milliseconds, so "abc42def"
			// becomes 42. Text with no digits is left unchanged, parseLong then throws, and the
			// empty catch keeps the default.
			documentDateValue = new Date(Long.parseLong(documentDateText.replaceAll(".*?(\\d+).*", "$1")));
		} catch (Exception e) {
		}
		documentDate = new SimpleDateFormat("dd/MM/yyyy").format(documentDateValue); 
		documentGUID = jo.getString(Keys.DOCUMENT_GUID);
		documentName = jo.getString(Keys.DOCUMENT_NAME);
		documentURL = jo.getString(Keys.DOCUMENT_URL);
		wasRead = jo.getBoolean(Keys.DOCUMENT_WASREAD);
	}


}
