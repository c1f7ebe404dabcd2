package com.melmerix.assuta_doctors.surgerycalendar.network;

import com.melmerix.android.network.CwcJsonArrayParser;
import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryCatalog;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobPatientInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobProcedureInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to hold parsers for shared objects across different responses.
 * 
 */

public class ADSurgeryObjectsParser {
	/**
	 * Parse a single diary info object.
	 */
	public static ADSurgeryMobDiaryInfo parseMobDiaryInfo(JSONObject diaryInfo) {
		// Final because the reference parser below captures it, so that each reference points back
		// to this diary.
		final ADSurgeryMobDiaryInfo mobDiary = new ADSurgeryMobDiaryInfo();
		// "Diary_ID" is preferred and "DiaryID" is the fallback, with -1 marking "not found". If
		// neither key exists, the result is 0. A real "Diary_ID" of -1 also triggers the fallback.
		mobDiary.setDiaryID(diaryInfo.optInt("Diary_ID",-1));
		if(mobDiary.getDiaryID() == -1) {
			// Try again.
			mobDiary.setDiaryID(diaryInfo.optInt("DiaryID"));
		}
		mobDiary.setDiaryDate(AssutaDoctorsBaseParser.parseDateFromJson(diaryInfo.optString("DiaryDate")));
		mobDiary.setDiaryName(diaryInfo.optString("DiaryName"));
		mobDiary.setSiteName(diaryInfo.optString("SiteName"));
		mobDiary.setDoctorLicNo(diaryInfo.optString("Doctor_LicNo"));
		mobDiary.setSiteID(diaryInfo.optString("Site_ID"));
		mobDiary.setStartTime(diaryInfo.optString("StartTime"));
		mobDiary.setEndTime(diaryInfo.optString("EndTime"));
		mobDiary.setRemarks(diaryInfo.optString("Remarks"));
		
		// Parse list of references.
		CwcJsonArrayParser<ADSurgeryMobRefInfo> parser = new CwcJsonArrayParser<ADSurgeryMobRefInfo>();
		// Each reference is built with this diary as its parent, which is why the diary is created
		// before the references.
		List<ADSurgeryMobRefInfo> refList = parser.parse(diaryInfo.optJSONArray("oReferences"),new CwcJsonArrayParser.CwcJsonArrayParserListener<ADSurgeryMobRefInfo>() {
			@Override
			public ADSurgeryMobRefInfo parseJsonObject(JSONObject obj) {
				return parseMobRefInfo(obj, mobDiary);
			}
		});
		mobDiary.setReferences(refList);
		
		return mobDiary;
	}

	/**
	 * Parses a single reference info object.
	 */
	public static ADSurgeryMobRefInfo parseMobRefInfo(JSONObject refInfo, ADSurgeryMobDiaryInfo diaryInfo) {
		ADSurgeryMobRefInfo mobRefInfo = new ADSurgeryMobRefInfo(diaryInfo);
		mobRefInfo.setRefNo(refInfo.optString("RefNo"));
		mobRefInfo.setOrderId(refInfo.optInt("OrderId"));
		// The reference's own "Remarks" feeds both the reference and its procedure info. Any
		// "Remarks" inside "oProcedureInfo" is never read.
		String refRemark = refInfo.optString("Remarks"); 
		mobRefInfo.setRemarks(refRemark);
		mobRefInfo.setWage(refInfo.optString("Wage"));
		mobRefInfo.setStatus(refInfo.optString("Status"));
		mobRefInfo.setPayment(refInfo.optString("Payment"));
		// Parse patient info object.
		mobRefInfo.setPatientInfo(parseMobPatientInfo(refInfo.optJSONObject("oPatientInfo")));
		// Parse proc. info object.
		ADSurgeryMobProcedureInfo procInfo = parseMobProcedureInfo(refInfo.optJSONObject("oProcedureInfo"));
		// Cannot fail on a null procedure, because parseMobProcedureInfo always returns an object.
		procInfo.setRemarks(refRemark);
		mobRefInfo.setProcedureInfo(procInfo);
		return mobRefInfo;
	}

	/**
	 * Parses procedure info object. 
	 */
	public static ADSurgeryMobProcedureInfo parseMobProcedureInfo(JSONObject procInfo) {
		ADSurgeryMobProcedureInfo mobProcInfo = new ADSurgeryMobProcedureInfo();
		// Substituting an empty object gives default field values: empty strings and false.
		if (procInfo == null) {
			// a reference without procedure info gets an empty one
			procInfo = new JSONObject();
		}
		
		mobProcInfo.setFindings(procInfo.optString("Findings"));
		mobProcInfo.setAnamnesis(procInfo.optString("Anamnesis"));
		mobProcInfo.setRegularMedications(procInfo.optString("RegularMedications"));
		// Kept as a raw string here, while the patient's BirthDate is parsed into a Date.
		mobProcInfo.setBirthDate(procInfo.optString("BirthDate"));
		mobProcInfo.setAllergies(procInfo.optString("Allergies"));
		mobProcInfo.setMedications(procInfo.optString("Medications"));
		mobProcInfo.setPhysicalCheck(procInfo.optString("PhysicalCheck"));
		
		// Resources and surgeries.
		mobProcInfo.setResources(procInfo.optString("Resources"));
		mobProcInfo.setSurgeries(procInfo.optString("Surgeries"));
		
		// Hospital type.
		mobProcInfo.setHospType(procInfo.optString("HospType"));
		
		// Anesthetizing type.
		mobProcInfo.setAnesthesiaType(procInfo.optString("AnesthesiaType"));
		
		// Emergency treatment.
		mobProcInfo.setNeedEmergencyTreat(procInfo.optBoolean("NeedEmergencyTreat",false));
		
		return mobProcInfo;
	}
	
	/**
	 * The patient information has the same format as handled by parseGetPatientData,
	 * so the same parser is used.
	 */
	public static ADSurgeryMobPatientInfo parseMobPatientInfo(JSONObject patientJsonObj) {
		return parseGetPatientData(patientJsonObj);
	}

	/**
	 * Parse a patient info object.
	 */
	public static ADSurgeryMobPatientInfo parseGetPatientData(JSONObject patientInfoObj) {
		ADSurgeryMobPatientInfo mobPatientInfo = null;
		
		// Null input gives null output, so callers must check for a missing patient.
		if(patientInfoObj == null) {
			// Null object is also a valid value.
			return mobPatientInfo;
		}
		
		mobPatientInfo = new ADSurgeryMobPatientInfo();
		
		// ID and IdNumType default to 0 when absent.
		mobPatientInfo.setPatientId(patientInfoObj.optLong("ID"));
		mobPatientInfo.setIdNumberType(patientInfoObj.optInt("IdNumType"));
		mobPatientInfo.setIdNum(patientInfoObj.optString("IdNum"));
		
		// The -1 defaults for Gender_ID, Insurer_ID and InsCompany_ID tell a missing id apart from
		// a real id of 0.
		mobPatientInfo.setGenderId(patientInfoObj.optInt("Gender_ID", -1));
		mobPatientInfo.setGender(patientInfoObj.optString("Gender"));
		
		mobPatientInfo.setLastName(patientInfoObj.optString("LastName"));
		mobPatientInfo.setFirstName(patientInfoObj.optString("FirstName"));
		
		mobPatientInfo.setBirthDate(AssutaDoctorsBaseParser.parseDateFromJson(patientInfoObj.optString("BirthDate")));
		
		mobPatientInfo.setHomePhone(patientInfoObj.optString("Phone_Home"));
		mobPatientInfo.setMobilePhone(patientInfoObj.optString("Phone_Mobile"));
		mobPatientInfo.setWorkPhone(patientInfoObj.optString("Phone_Office"));
		
		mobPatientInfo.setInsurerId(patientInfoObj.optInt("Insurer_ID", -1));
		mobPatientInfo.setInsurer(patientInfoObj.optString("Insurer"));
		
		mobPatientInfo.setInsuranceCompanyId(patientInfoObj.optInt("InsCompany_ID", -1));
		mobPatientInfo.setInsuranceCompany(patientInfoObj.optString("InsCompany"));
		
		mobPatientInfo.setAge(patientInfoObj.optString("Age"));
		
		return mobPatientInfo;
	}

	/**
	 * Parse the dta found inside a "CatalogData" JSON array.
	 * The data structure should be:
	 * [
	 * 	{"Key": <key1>, "Value": <value1>},
	 * 	{"Key": <key2>, "Value": <value2>},
	 *	...
	 * ]
	 */
	public static Map<String, ADSurgeryCatalog> parseCatalogData(JSONArray catalogData) {
		// A Hashtable rejects null keys and values, which is why pairs missing "Key" or "Value"
		// are skipped before put.
		Map<String, ADSurgeryCatalog> catalog = new Hashtable<String, ADSurgeryCatalog>(); 
		try {
			int len = catalogData.length();
			// When an element is not an object, getJSONObject throws and the loop stops. The pairs
			// already read are still returned.
			for(int i = 0; i < len; ++i) {
				// Retrieve the JSON representing the key & value object.
				JSONObject keyValObj = catalogData.getJSONObject(i);
				
				// Extract key and value.
				String key = keyValObj.optString("Key", null);
				// The null fallback makes a missing entry detectable; plain optString would give
				// "".
				String val = keyValObj.optString("Value", null);
				
				if(key == null || val == null) {
					// Skip this key&value pair.
					continue;
				}
				
				// Create a catalog object.
				ADSurgeryCatalog catEntry = new ADSurgeryCatalog(key, val);
				
				// Set the position according to the array returned in the response.
				catEntry.setPosition(i);
				
				// Put in base catalog.
				catalog.put(key, catEntry);
			}
			
		}
		catch(JSONException e) {
			e.printStackTrace();
		}

		return catalog;
	}
}
