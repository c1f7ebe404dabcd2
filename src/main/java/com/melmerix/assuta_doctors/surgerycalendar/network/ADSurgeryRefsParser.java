package com.melmerix.assuta_doctors.surgerycalendar.network;

import com.melmerix.android.network.CwcJsonArrayParser;
import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the response to a references request.
 * 
 */
public class ADSurgeryRefsParser extends 
		AssutaDoctorsBaseParser<ADSurgeryMobDiariesResponse> implements CwcJsonArrayParser.CwcJsonArrayParserListener<ADSurgeryMobDiaryInfo> {
	
	@Override
	protected ADSurgeryMobDiariesResponse parseAssutaDoctorsSpecifics() {
		
		// Create the base response object.
		ADSurgeryMobDiariesResponse mobRefsResponse = new ADSurgeryMobDiariesResponse();
		
		/*
		 *  Retrieve the "oRefsInfo". If exists should hold the diarries parsed.
		 *  Otherwise the diaries are read from the root object.
		 */
		JSONArray oDiariesJsonArray;
		// When "oRefsInfo" is present, only its "oDiaries" is used. The root's "oDiaries" is not
		// consulted, even if the wrapper lacks the array.
		JSONObject oRefsInfo = rootObject.optJSONObject("oRefsInfo");
		if(oRefsInfo != null) {
			// Retrieve the oDiaries object.
			oDiariesJsonArray = oRefsInfo.optJSONArray("oDiaries");
		}
		else {
			// Get the oDiaries object from the root object.
			oDiariesJsonArray = rootObject.optJSONArray("oDiaries");
		}
		
		// Parser the oDiaries array.
		CwcJsonArrayParser<ADSurgeryMobDiaryInfo> diariesParser = new CwcJsonArrayParser<ADSurgeryMobDiaryInfo>();
		// This parser is its own element listener; each element goes through parseJsonObject
		// below.
		List<ADSurgeryMobDiaryInfo> diariesInfoList = diariesParser.parse(oDiariesJsonArray, this);

		// Set the list in the base object.
		mobRefsResponse.setDiariesInfoList(diariesInfoList);
		
		return mobRefsResponse;
	}
	
	@Override
	public ADSurgeryMobDiaryInfo parseJsonObject(JSONObject diaryInfoJsonObj) {
		// Parse a single entry of the "oDiaries" array.
		return  ADSurgeryObjectsParser.parseMobDiaryInfo(diaryInfoJsonObj);
	}
}
