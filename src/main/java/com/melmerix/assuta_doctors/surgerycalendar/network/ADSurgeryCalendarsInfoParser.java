/*
 * Builds a CalendarsInfoResponse from the "oDiaries" array of the inherited rootObject, making one
 * CalendarInfo per array element. The nested classes have package-private fields that
 * parseAssutaDoctorsSpecifics writes directly, and other code reads them only through their
 * getters. Missing string keys become empty strings and a missing DiaryID becomes 0, so only
 * calendarsInfoList can be null.
 */
package com.melmerix.assuta_doctors.surgerycalendar.network;

import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A parser to retrieve calendars info.
 * 
 */
public class ADSurgeryCalendarsInfoParser extends
		AssutaDoctorsBaseParser<ADSurgeryCalendarsInfoParser.CalendarsInfoResponse> {

	/**
	 * An object holding an entire calendars info response.
	 * 
	 */
	//TODO: Change to calendar object.
	public static class CalendarsInfoResponse {
		/**
		 * Null when the response has no "oDiaries" array, and empty when the array exists but has
		 * no elements; callers must check for both.
		 */
		List<CalendarInfo> calendarsInfoList;

		public List<CalendarInfo> getCalendarsInfoList() {
			return calendarsInfoList;
		}

	}

	/**
	 * An object holding information about a single calendar.
	 * 
	 */
	//TODO: Change to calendar object.
	public static class CalendarInfo {
		String actCenterID;
		String actCenterName;
		int diaryID;
		/**
		 * Filled by the base parser's parseDateFromJson from the raw "DiaryDate" string.
		 */
		Date diaryDate;
		String diaryName;
		String doctorLicNo;
		String startTime;
		String endTime;
		String remarks;

		public int getDiaryID() {
			return diaryID;
		}

		public Date getDiaryDate() {
			return diaryDate;
		}

		public String getDiaryName() {
			return diaryName;
		}

		public String getActCenterName() {
			return actCenterName;
		}

		public String getDoctor_LicNo() {
			return doctorLicNo;
		}

		public String getActCenter_ID() {
			return actCenterID;
		}

		public String getStartTime() {
			return startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getRemarks() {
			return remarks;
		}
	}

	@Override
	protected CalendarsInfoResponse parseAssutaDoctorsSpecifics() {
		CalendarsInfoResponse response = new CalendarsInfoResponse();

		// optJSONArray yields null both when the key is missing and when its value is not an
		// array.
		JSONArray oDiaries = rootObject.optJSONArray("oDiaries");
		if (oDiaries != null) {
			// The list is created only inside this branch, which keeps "no array" (null) distinct
			// from "empty array".
			response.calendarsInfoList = new Vector<ADSurgeryCalendarsInfoParser.CalendarInfo>();
			int n = oDiaries.length();
			for (int i = 0; i < n; ++i) {
				JSONObject calendarJsonObj = oDiaries.optJSONObject(i);
				// Parse a calendar object.
				CalendarInfo calendarInfo = new CalendarInfo();
				calendarInfo.actCenterID = calendarJsonObj.optString("ActCenter_ID");
				calendarInfo.actCenterName = calendarJsonObj.optString("ActCenterName");
				// A missing or non-numeric DiaryID gives 0, not an error.
				calendarInfo.diaryID = calendarJsonObj.optInt("DiaryID");
				calendarInfo.diaryName = calendarJsonObj.optString("DiaryName");
				calendarInfo.doctorLicNo = calendarJsonObj.optString("Doctor_LicNo");
				calendarInfo.startTime = calendarJsonObj.optString("StartTime");
				calendarInfo.endTime = calendarJsonObj.optString("EndTime");
				calendarInfo.remarks = calendarJsonObj.optString("Remarks");
				// Parse date objects.
				calendarInfo.diaryDate = parseDateFromJson(calendarJsonObj
						.optString("DiaryDate"));
				response.calendarsInfoList.add(calendarInfo);
			}
		}
		return response;
	}

}
