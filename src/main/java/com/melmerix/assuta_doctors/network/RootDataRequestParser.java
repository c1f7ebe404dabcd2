/*
 * Turns a patients JSON payload into a RootData tree. Each element of the PatientsData array goes
 * through parsePatient, which copies flat fields into a Patient and passes nested arrays and
 * objects to the smaller parsers below. There are two entry points: the overridden base hook reads
 * the inherited rootObject and expects PatientsData inside a "data" object, while
 * parseAssutaDoctorsSpecificsFromString parses raw JSON text that holds PatientsData at its top
 * level. Both set lastError and return the RootData even when parsing stops part way. Absent input
 * is handled differently per sub-parser: some return null and others an empty Vector, as noted on
 * each.
 */
package com.melmerix.assuta_doctors.network;

import android.util.Log;

import com.melmerix.assuta_doctors.document.BodyOrganMeasure;
import com.melmerix.assuta_doctors.document.Correspondence;
import com.melmerix.assuta_doctors.document.CorrespondenceMessage;
import com.melmerix.assuta_doctors.document.Measure;
import com.melmerix.assuta_doctors.document.MeasuresGroup;
import com.melmerix.assuta_doctors.document.NeurologicalMeasures;
import com.melmerix.assuta_doctors.document.NurseSingleReport;
import com.melmerix.assuta_doctors.document.NursesReports;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.document.SurgeryWoundGroup;
import com.melmerix.assuta_doctors.document.SurgeryWoundMeasure;
import com.melmerix.assuta_doctors.document.VascularMeasures;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RootDataRequestParser extends AssutaDoctorsBaseParser<RootData> {

	/**
	 * Reads rootObject.data.PatientsData. A missing "data" object or array, or a non-object
	 * element, throws into the catch, which sets ERROR_CODE_INVALID_SOURCE. The RootData is still
	 * returned, holding whatever patients were added before the failure.
	 */
	@Override
	protected RootData parseAssutaDoctorsSpecifics() {
		RootData rootData = null;
		try {
			rootData = new RootData();
			JSONArray patientDataArray = rootObject.getJSONObject("data")
					.getJSONArray("PatientsData");
			int arraySize = patientDataArray.length();
			for (int i = 0; i < arraySize; i++) {
				JSONObject patientJsonObj = patientDataArray.getJSONObject(i);
				Patient patient = parsePatient(patientJsonObj);
				rootData.getPatients().add(patient);
			}
			// Reached only when every element was parsed. parsePatient declares no checked
			// exception, so only the getters in this loop can fail.
			lastError = ERROR_CODE_NONE;
		} catch (JSONException e) {
			e.printStackTrace();
			lastError = ERROR_CODE_INVALID_SOURCE;
			Log.w(this.getClass().getName(), "Invalid parser source.");
		}
		return rootData;
	}
	
	/**
	 * Same loop as the hook, but over JSON text with PatientsData at its top level. If the text
	 * does not parse, the error is only printed and the empty JSONObject created first stays in
	 * place. The getJSONArray call then throws, lastError becomes ERROR_CODE_INVALID_SOURCE, and
	 * an empty RootData is returned rather than null.
	 */
	public RootData parseAssutaDoctorsSpecificsFromString(String decryptedJsonString) {
		JSONObject decryptedJsonObj = new JSONObject();
		try {
			decryptedJsonObj = new JSONObject(decryptedJsonString);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RootData rootData = null;
		try {
			rootData = new RootData();
			JSONArray patientDataArray = decryptedJsonObj.getJSONArray("PatientsData");
			int arraySize = patientDataArray.length();
			for (int i = 0; i < arraySize; i++) {
				JSONObject patientJsonObj = patientDataArray.getJSONObject(i);
				Patient patient = parsePatient(patientJsonObj);
				rootData.getPatients().add(patient);
			}
			lastError = ERROR_CODE_NONE;
		} catch (JSONException e) {
			e.printStackTrace();
			lastError = ERROR_CODE_INVALID_SOURCE;
			Log.w(this.getClass().getName(), "Invalid parser source.");
		}
		return rootData;
	}

	/**
	 * Pulse, Temperature, Color, ActionZone, Remarks and StringDateTime are required through
	 * getString. Any failure, including a null array, is caught by the single catch around the
	 * whole loop. That ends the loop and returns the measures added so far; for example, if
	 * element 2 of 4 lacks "Color", only element 0 and element 1 are returned.
	 */
	List<BodyOrganMeasure> parseListOfBodyOrgansMeasures(JSONArray rootNode) {
		Vector<BodyOrganMeasure> bodyOrganMeasuresList = new Vector<BodyOrganMeasure>();
		BodyOrganMeasure measure = null;
		try {
		for (int i = 0, size = rootNode.length(); i < size; i++) {
			measure = new BodyOrganMeasure();
				JSONObject obj = rootNode.getJSONObject(i);
				measure.setPulse(obj.getString("Pulse"));
				measure.setTemperature(obj.getString("Temperature"));
				measure.setColor(obj.getString("Color"));
				measure.setActionZone(obj.getString("ActionZone"));
				measure.setRemarks(obj.getString("Remarks"));
				//getting and saving the date after that 
				measure.setDateTimeString(obj.getString("StringDateTime"));
				// DateTime and SampleTime are optional. optString yields an empty string when a
				// key is absent, and that empty string is what parseDateFromJson receives.
				measure.setDateTime(parseDateFromJson(obj.optString("DateTime")));
				measure.setSampleTime(parseDateFromJson(obj.optString("SampleTime")));
				bodyOrganMeasuresList.add(measure);
			
		
		}//for
		
		}//try
		catch(Exception e)
		{
		e.printStackTrace();
		}
		return bodyOrganMeasuresList;
	}
	
	/**
	 * Returns null when the object is absent.
	 */
	VascularMeasures parseVascularMeasures(JSONObject jsonObject) {
	    if (jsonObject == null) {
	        return null;
	    }
	    
	    VascularMeasures vascularMeasures = new VascularMeasures();
	    try {
            // All four arrays are required. If any is missing, getJSONArray throws and the whole
            // result becomes null, even if earlier hands or feet were already set. Errors inside a
            // single array are absorbed by parseListOfBodyOrgansMeasures and do not reach this
            // catch.
            vascularMeasures.setLeftHandMeasures(parseListOfBodyOrgansMeasures(jsonObject.getJSONArray("LeftHandMeasures")));
            vascularMeasures.setRightHandMeasures(parseListOfBodyOrgansMeasures(jsonObject.getJSONArray("RightHandMeasures")));
            vascularMeasures.setLeftFootMeasures(parseListOfBodyOrgansMeasures(jsonObject.getJSONArray("LeftFootMeasures")));
            vascularMeasures.setRightFootMeasures(parseListOfBodyOrgansMeasures(jsonObject.getJSONArray("RightFootMeasures")));
        } catch (JSONException e) {
            e.printStackTrace();
            vascularMeasures = null;
        }
	    return vascularMeasures;
	}
    	
	/**
	 * Uses only opt getters, so a missing key never aborts the patient: strings become empty,
	 * HasAlerts and booleans become false, and UnreadDocCount becomes 0.
	 */
	protected Patient parsePatient(JSONObject patientObj) {
		Patient p = new Patient();
		p.setFirstName(patientObj.optString("FirstName"));
		p.setSurName(patientObj.optString("SurName"));
		p.setAddress(patientObj.optString("Address"));
		p.setCity(patientObj.optString("City"));
		p.setPulseStr(patientObj.optString("Pulse"));
		p.setBodyTemperature(patientObj.optString("Temprature"));
		p.setMobilePhone(patientObj.optString("MobilePhone"));
		p.setHomePhone(patientObj.optString("HomePhone"));
		p.setBloodPresure(patientObj.optString("BloodPresure"));
		p.setRoomNumberStr(patientObj.optString("RoomNumber"));
		p.setIdNumber(patientObj.optString("IdNumber"));
		p.setDateOfBirthStr(patientObj.optString("DateOfBirth"));
		p.setGenderStr(patientObj.optString("Gender"));
		p.setAdmissionDate(patientObj.optString("AdmissionDate"));
		p.setAdmissionId(patientObj.optString("AdmissionID"));
		p.setHasAlerts(patientObj.optBoolean("HasAlerts", false));
		p.setSurgeryProcedure(patientObj.optString("SurgeryProcedure"));
		p.setChiefDocLicNum(patientObj.optString("ChiefDocLicNo"));
		p.setChiefDocName(patientObj.optString("ChiefDocName"));
		p.setDepartment(patientObj.optString("Department"));
		p.setDepartmentPhone(patientObj.optString("DepartmentPhone"));
		p.setUnreadDocCount(patientObj.optInt("UnreadDocCount"));
		// parseMeasures, parseMeasuresGroups, parseCorrespondences and parseNursesReports return
		// an empty Vector for an absent array. The surgery-wound, neurological and vascular
		// parsers below can return null instead.
		p.setMainScreenMeasures(parseMeasures(patientObj.optJSONArray("MainScreenMeasures")));
		p.setAllMeasures(parseMeasures(patientObj.optJSONArray("AllMeasures")));
		p.setLabMeasuresGroup(parseMeasuresGroups(patientObj.optJSONArray("LabGroups")));
		p.setCorrespondences(parseCorrespondences(patientObj.optJSONArray("Correspondences")));
		p.setNursesReports(parseNursesReports(patientObj.optJSONArray("NurseReports")));
		p.setPainMeasures(parseMeasures(patientObj.optJSONArray("PainMeasures")));
		p.setGcsMeasures(parseMeasures(patientObj.optJSONArray("GCSMeasures")));
		// These three take a wrapping object rather than an array. The lists they return are read
		// from a fixed key inside that object.
		p.setSurgeryWoundGroups(parseSurgeryWoundsGroups(patientObj.optJSONObject("AllSurgeryWoundMeasures")));

		p.setNeurologicalMeasures(parseNeurologicalMeasures(patientObj.optJSONObject("AllNeurologicalMeasures")));

		p.setVascularMeasures(parseVascularMeasures(patientObj.optJSONObject("AllVascularMeasures")));
		
		p.setPod(patientObj.optString("POD"));
		p.setCalculatedPod(patientObj.optString("CalculatedPOD"));
		return p;
	}

	/**
	 * Returns null when the wrapper object or its NeurologicalMeasures array is missing, and an
	 * empty list when the array is empty. The try sits inside the loop, so an element missing any
	 * of its five fields is skipped and the rest are still read. The two eye sizes must be numeric
	 * for getDouble.
	 */
	private List<NeurologicalMeasures> parseNeurologicalMeasures(JSONObject jsonObject) {
		List<NeurologicalMeasures> list = null;
		if (jsonObject != null) {
		    JSONArray neurologicalMeasures = jsonObject.optJSONArray("NeurologicalMeasures");
		    if (neurologicalMeasures != null) {
		        list = new Vector<NeurologicalMeasures>();
		        int listSize = neurologicalMeasures.length();
		        for (int i = 0; i < listSize; ++i) {
		            try {
		                JSONObject jsonObj = neurologicalMeasures.getJSONObject(i);
		                NeurologicalMeasures measure = new NeurologicalMeasures();
		                measure.setStringDateTime(jsonObj.getString("StringDateTime"));
		                measure.setRightAppleOfTheEyeSize(jsonObj.getDouble("RightAppleOfTheEye_Size"));
		                measure.setRightAppleOfTheEyeResponseToLight(jsonObj.getString("RightAppleOfTheEye_ResponseToLight"));
		                measure.setLeftAppleOfTheEyeSize(jsonObj.getDouble("LeftAppleOfTheEye_Size"));
		                measure.setLeftAppleOfTheEyeResponseToLight(jsonObj.getString("LeftAppleOfTheEye_ResponseToLight"));
		    	    	list.add(measure);
		            }  catch (JSONException e) {
		            	e.printStackTrace();
		            }
		        }
		    }
		}
		return list;
	}

	/**
	 * Returns null both when the wrapper is missing and when SurgeryWoundGroups is absent or
	 * empty, so callers see null rather than an empty list.
	 */
	private List<SurgeryWoundGroup> parseSurgeryWoundsGroups(JSONObject jsonObj) {
		Vector<SurgeryWoundGroup> woundsGroups = null;
		if (jsonObj != null) {
			JSONArray jsonArray = jsonObj.optJSONArray("SurgeryWoundGroups");
			if (jsonArray != null && jsonArray.length() != 0) {
			    woundsGroups = new Vector<SurgeryWoundGroup>();
				int groupsCount = jsonArray.length();
				for (int groupIndex = 0; groupIndex < groupsCount; ++groupIndex) {
					JSONObject groupJson = jsonArray.optJSONObject(groupIndex);
					SurgeryWoundGroup woundGroup = new SurgeryWoundGroup();
					woundGroup.setLocation(groupJson.optString("Location"));
					woundGroup.setSide(groupJson.optString("Side"));
					// The id is built from the clock at parse time plus the array position, for
					// example "ID_<millis>_2" for the third group. The index keeps ids distinct
					// within one call, but the same group gets a different id on a later parse.
					woundGroup.setId("ID_" +  System.currentTimeMillis() + "_" + groupIndex);
					JSONArray woundsMeasures = groupJson.optJSONArray("SurgeryWoundMeasures");
					// Measures may be null here when the group has no SurgeryWoundMeasures array
					// or an empty one.
					List<SurgeryWoundMeasure> measures = parseWoundMeasuresList(woundsMeasures);
					woundGroup.setMeasures(measures);
					woundsGroups.add(woundGroup);
				}
			}
		}
		return woundsGroups;
	}
	
	/**
	 * Returns null for an absent or empty array. Each element is parsed in its own try, so a
	 * failing element is skipped.
	 */
	List<SurgeryWoundMeasure> parseWoundMeasuresList(JSONArray measuresJson) {
		List<SurgeryWoundMeasure> measures = null;
		if (measuresJson == null || measuresJson.length() == 0) {
			return measures;
		}
		int count = measuresJson.length();
		measures = new Vector<SurgeryWoundMeasure>();
		for (int i = 0; i < count; ++i) {
			try {
				JSONObject jsonObj = measuresJson.getJSONObject(i);
				SurgeryWoundMeasure measure = new SurgeryWoundMeasure();
				measure.setStringDateTime(jsonObj.getString("StringDateTime"));
				measure.setState(jsonObj.getString("State"));
				measure.setExcretion(jsonObj.getString("Excretion"));
				// The id follows array position, not list position, so a skipped element leaves a
				// gap. For example, if element 1 fails, the ids are "id_0" and "id_2".
				measure.setMeasureId("id_" + i);
				measures.add(measure);
			}  catch (JSONException e) {
            	e.printStackTrace();
            }
		}
		return measures;
	}

	/**
	 * Elements that are not JSON objects are skipped. Group title and ID default to empty strings,
	 * and the lab measures come from each group's "Labs" array.
	 */
	protected Vector<MeasuresGroup> parseMeasuresGroups(JSONArray measuresArray) {
		Vector<MeasuresGroup> measuresGroupVec = new Vector<MeasuresGroup>();
		if (measuresArray != null) {
			int length = measuresArray.length();
			for (int i = 0; i < length; ++i) {
				JSONObject measureGroupObj = measuresArray.optJSONObject(i);
				if (measureGroupObj != null) {
					MeasuresGroup measuresGroup = new MeasuresGroup();
					measuresGroup.setTitle(measureGroupObj.optString("GroupTitle"));
					measuresGroup.setGroupId(measureGroupObj.optString("ID"));
					measuresGroup.setMeasures(parseMeasures(measureGroupObj.optJSONArray("Labs")));
					measuresGroupVec.add(measuresGroup);
				}
			}
		}
		return measuresGroupVec;
	}

	/**
	 * Non-object elements are skipped, so parseMeasure never receives null from here and the
	 * result holds no null entries.
	 */
	protected Vector<Measure> parseMeasures(JSONArray measuresArray) {
		Vector<Measure> measuresVec = new Vector<Measure>();
		if (measuresArray != null) {
			int length = measuresArray.length();
			for (int i = 0; i < length; ++i) {
				JSONObject measureObj = measuresArray.optJSONObject(i);
				if (measureObj != null) {
					Measure measure = parseMeasure(measureObj);
					measuresVec.add(measure);
				}
			}
		}
		return measuresVec;
	}

	/**
	 * All fields are optional: missing strings become empty, missing ints become 0 and missing
	 * booleans become false. GraphData is passed on as null when absent.
	 */
	protected Measure parseMeasure(JSONObject measureObj) {
		if (measureObj == null) {
			return null;
		}
		Measure measure = new Measure();
		measure.setName(measureObj.optString("Name"));
		measure.setValue(measureObj.optString("Value"));
		measure.setMeasureId(measureObj.optString("MeasureId"));
		measure.setDateStr(measureObj.optString("DateTime"));
		measure.setNormalRange(measureObj.optString("NormalRange"));
		measure.setMeasureUnit(measureObj.optString("MeasureUnit"));
		measure.setIconId(measureObj.optInt("IconID"));
		measure.setMeasureValueTypeCode(measureObj.optInt("MeasureValueTypeCode"));
		measure.setHasGraph(measureObj.optBoolean("HasGraph"));
		measure.setOutOfRange(measureObj.optBoolean("IsOutOfRange"));
		measure.setWasRead(measureObj.optBoolean("WasRead"));
		measure.setMeasureCode(measureObj.optString("MeasureCode"));
		measure.setGraphData(parseGraphData(measureObj.optJSONArray("GraphData")));
		measure.setDataSourceRemark(measureObj.optString("DataSourceRemark"));
		return measure;
	}

	/**
	 * One try encloses the outer loop. The first missing field in any correspondence or message
	 * ends parsing for all remaining ones. Correspondences finished earlier are kept, and the
	 * failing one is dropped because it is added only after its messages loop completes.
	 */
	Vector<Correspondence> parseCorrespondences(JSONArray jsonCorrespondence) {
		Vector<Correspondence> correspondences = new Vector<Correspondence>();
		if (jsonCorrespondence != null) {
			try {
				for (int i = 0; i < jsonCorrespondence.length(); ++i) {
					Correspondence correspondence = new Correspondence();
					JSONObject corrObj = jsonCorrespondence.getJSONObject(i);
					correspondence.setCorrespondenceId(corrObj.getString("Id"));
					JSONArray messages = corrObj.getJSONArray("Messages");
					Vector<CorrespondenceMessage> messagesVec = new Vector<CorrespondenceMessage>();
					for (int j = 0; j < messages.length(); ++j) {
						JSONObject messageJson = messages.getJSONObject(j);
						CorrespondenceMessage message = new CorrespondenceMessage();
						message.setFrom(messageJson.getString("From"));
						message.setMessageId(messageJson.getString("MsgId"));
						message.setMessageTimeString(messageJson.getString("DateTime"));
						message.setText(messageJson.getString("Text"));
						message.setWasRead(messageJson.getBoolean("WasRead"));
						message.setUrgent(messageJson.getBoolean("IsUrgent"));
						messagesVec.add(message);
					}
					correspondence.setMessages(messagesVec);
					correspondences.add(correspondence);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return correspondences;
	}

	/**
	 * DateTime is required per entry. A failure ends the loop and keeps the entries added before
	 * it.
	 */
	Vector<NursesReports> parseNursesReports(JSONArray jsonNursesReports) {
		Vector<NursesReports> nursesReportsVec = new Vector<NursesReports>();
		if (jsonNursesReports != null) {
			try {
				for (int i = 0; i < jsonNursesReports.length(); ++i) {
				     JSONObject singleNurseReportJson = jsonNursesReports.getJSONObject(i);
				     NursesReports nursesReports = new NursesReports();
				     nursesReports.setReportsDateString(singleNurseReportJson.getString("DateTime"));
				     // The three shifts are optional objects. parseSingleNurseReports returns a
				     // blank report, never null, when a shift is absent.
				     nursesReports.setMorningReports(parseSingleNurseReports(singleNurseReportJson.optJSONObject("Morning")));
				     nursesReports.setNightReports(parseSingleNurseReports(singleNurseReportJson.optJSONObject("Night")));
				     nursesReports.setEveningReports(parseSingleNurseReports(singleNurseReportJson.optJSONObject("Evening")));
				     nursesReportsVec.add(nursesReports);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nursesReportsVec;
	}
	
	/**
	 * Always returns an object. The fields are read in order, so if one is missing, the fields
	 * before it are set and those after it keep their defaults.
	 */
	NurseSingleReport parseSingleNurseReports(JSONObject object) {
		NurseSingleReport nurseSingleReport = new NurseSingleReport();
		if (object != null) {
			try {
				nurseSingleReport.setReportId(object.getString("ReportId"));
				nurseSingleReport.setReportDateString(object.getString("DateTime"));
				nurseSingleReport.setFrom(object.getString("From"));
				nurseSingleReport.setText(object.getString("Text"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return nurseSingleReport;
	}

}
