/*
 * Part of the replacement server (stands in for the hospital's servers):
 * the main API under /main/ (registration, activation, login, patients,
 * measures settings, correspondence, system messages, banner, medicines,
 * balances) and the Retrofit login API (Login, GetEncryptedPatientData).
 * Every answer is computed from the in-memory state loaded from main.json.
 */
package stubserver;

import static stubserver.ReplacementServer.param;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApi implements Api {

	static final int ERROR_FAILED = 1;
	static final int ERROR_TOKEN = 2;
	static final int ERROR_NOT_FOUND = 3;
	static final int ERROR_ALREADY_REGISTERED = 111;

	private static final SecureRandom random = new SecureRandom();
	/** Requests of a logged-in doctor (token first). */
	private static final List<String> TOKEN_REQUESTS = Arrays.asList("GetData", "GetMeasuresSettings",
			"UpdateMessageRead", "UpdateMeasureRead", "UpdateMeasureSettings", "UpdateMainScreenMeasures",
			"SendMessage", "SetPushSettings", "GetPushSettings", "UpdateSiteAndDepartment");
	/** Requests about one admission (token, admissionId). */
	private static final List<String> ADMISSION_REQUESTS = Arrays.asList("GetMedicines", "GetLiquidBalance",
			"GetUrineBalance", "GetZondaBalance", "GetStomaBalance", "GetBloodBalance", "GetDrainBalance",
			"GetAllVascularMeasures");

	private final ReplacementServer server; // its lock guards every request and these accessors
	private JSONObject data;
	private final Map<String, JSONObject> doctors = new HashMap<String, JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>(); // issued tokens stay for the run
	private final Map<String, String> devices = new HashMap<String, String>();
	private final Map<String, String> activationCodes = new HashMap<String, String>();
	private final Map<String, JSONArray> measureSettings = new HashMap<String, JSONArray>();
	private final Map<String, JSONArray> systemMessages = new HashMap<String, JSONArray>();
	private int latestVersionCode;
	private int getDataCount;
	private int nextId;

	public MainApi(ReplacementServer server) {
		this.server = server;
	}

	@Override
	public void reset() throws Exception {
		data = ReplacementServer.loadData("main");
		doctors.clear();
		devices.clear();
		activationCodes.clear();
		measureSettings.clear();
		systemMessages.clear();
		JSONArray list = data.getJSONArray("doctors");
		for (int i = 0; i < list.length(); i++) {
			JSONObject doctor = list.getJSONObject(i);
			String user = doctor.getString("userName");
			doctors.put(user, doctor);
			measureSettings.put(user, new JSONArray(data.getJSONArray("measuresSettings").toString()));
			systemMessages.put(user, new JSONArray(data.getJSONArray("systemMessages").toString()));
			JSONArray listed = doctor.optJSONArray("tokens");
			for (int j = 0; listed != null && j < listed.length(); j++) {
				tokens.put(listed.getString(j), user);
			}
			JSONArray known = doctor.optJSONArray("devices");
			for (int j = 0; known != null && j < known.length(); j++) {
				devices.put(known.getString(j), user);
			}
		}
		list = data.getJSONArray("activationCodes");
		for (int i = 0; i < list.length(); i++) {
			activationCodes.put(list.getJSONObject(i).getString("code"), list.getJSONObject(i).getString("userName"));
		}
		latestVersionCode = data.getJSONObject("version").getInt("code");
		getDataCount = 0;
		nextId = 1000;
	}

	@Override
	public Reply handle(String name, Map<String, String> p) throws Exception {
		switch (name) {
		case "Register":
			return register(p);
		case "Activate": {
			String user = activationCodes.remove(param(p, "code"));
			if (user == null) {
				return Reply.fail(ERROR_FAILED, "The activation code is not valid");
			}
			return loginReply(doctors.get(user), p, false);
		}
		case "LoginUser": {
			JSONObject doctor = checkPassword(p);
			return doctor == null ? Reply.fail(ERROR_FAILED, "Wrong user name or password") : loginReply(doctor, p, false);
		}
		case "Authenticate": {
			JSONObject doctor = doctorOf(tokens.get(param(p, "token")));
			return doctor == null ? Reply.fail(ERROR_TOKEN, "The link is not valid any more") : loginReply(doctor, p, true);
		}
		case "Login":
			return retrofitLogin(p);
		case "GetEncryptedPatientData": {
			JSONObject doctor = doctorOf(param(p, "username"));
			if (doctor == null) {
				return Reply.notFound();
			}
			JSONObject all = new JSONObject().put("PatientsData", patientsData(doctor));
			return Reply.text(DataCipher.encrypt(all.toString(), doctor.getString("key")));
		}
		case "GetBanner":
		case "GetBannerImage": {
			JSONObject banner = data.getJSONObject("banner");
			byte[] image = image(banner.optString("_Image"));
			if (name.equals("GetBannerImage")) {
				return image == null ? Reply.notFound() : Reply.bytes(image, "image/png");
			}
			return Reply.ok(publicCopy(banner).put("BannerImage", byteInts(image)));
		}
		case "GetSystemMessages":
		case "GetSystemMessageImage":
		case "GetAttachment":
		case "DeleteSystemMessage":
		case "ReportSystemMessageRead":
		case "ReportSystemMessageSignature":
			return systemMessage(name, p);
		default:
			break;
		}
		if (!TOKEN_REQUESTS.contains(name) && !ADMISSION_REQUESTS.contains(name)) {
			return Reply.notFound();
		}
		if (name.equals("GetData")) {
			getDataCount++;
		}
		JSONObject doctor = doctorOf(tokens.get(param(p, "token")));
		if (doctor == null) {
			return Reply.fail(ERROR_TOKEN, "Session expired, please log in again");
		}
		String user = doctor.getString("userName");
		switch (name) {
		case "GetData":
			return Reply.ok(new JSONObject().put("data", new JSONObject().put("PatientsData", patientsData(doctor))));
		case "GetMeasuresSettings":
			return Reply.ok(new JSONObject().put("measures", measureSettings.get(user)));
		case "UpdateMessageRead":
			return updateMessageRead(param(p, "id"));
		case "UpdateMeasureRead":
			return updateMeasureRead(doctor, param(p, "measureId"), param(p, "measureCode"));
		case "UpdateMeasureSettings":
			return updateMeasureSettings(user, p);
		case "UpdateMainScreenMeasures": {
			List<String> codes = new ArrayList<String>();
			for (String code : param(p, "codes").split(",")) {
				if (measureDescription(user, code.trim()) != null && !codes.contains(code.trim())) {
					codes.add(code.trim());
				}
			}
			JSONArray settings = measureSettings.get(user);
			for (int i = 0; i < settings.length(); i++) {
				JSONObject md = settings.getJSONObject(i);
				md.put("IncludedInFourMainMeasures", codes.indexOf(md.getString("MeasureCode")));
			}
			return Reply.ok();
		}
		case "SendMessage":
			return sendMessage(doctor, param(p, "correspondenceId"), param(p, "admissionId"), param(p, "text"));
		case "SetPushSettings":
			doctor.put("pushEnabled", "true".equals(param(p, "enabled")));
			return Reply.ok(new JSONObject().put("PushMessagesEnabled", doctor.getBoolean("pushEnabled")));
		case "GetPushSettings":
			return Reply.ok(new JSONObject().put("PushMessagesEnabled", doctor.optBoolean("pushEnabled")));
		case "UpdateSiteAndDepartment":
			return updateSiteAndDepartment(doctor, param(p, "siteId"), param(p, "departmentId"));
		default:
			break;
		}
		JSONObject patient = patientByAdmission(param(p, "admissionId"));
		if (patient == null) {
			return Reply.fail(ERROR_NOT_FOUND, "Unknown admission");
		}
		JSONObject admission = data.getJSONObject("admissions").optJSONObject(patient.getString("AdmissionID"));
		if (admission == null) {
			admission = new JSONObject();
		}
		switch (name) {
		case "GetMedicines": {
			JSONObject medicines = admission.optJSONObject("medicines");
			medicines = medicines == null ? new JSONObject() : new JSONObject(medicines.toString());
			for (String key : new String[] { "RegularMedicinesData", "AllergyData" }) {
				medicines.put(key, medicines.optString(key));
			}
			for (String key : new String[] { "PresentMedicinesList", "StoppedMedicinesList" }) {
				medicines.put(key, medicines.optJSONArray(key) == null ? new JSONArray() : medicines.getJSONArray(key));
			}
			return Reply.ok(new JSONObject().put("medicinesAndAlergies", medicines));
		}
		case "GetLiquidBalance":
		case "GetUrineBalance":
		case "GetZondaBalance":
		case "GetStomaBalance": {
			String kind = name.substring(3, name.length() - "Balance".length());
			return Reply.ok(totalLiquid(kind, array(admission, kind), kind.equals("Liquid")));
		}
		case "GetBloodBalance": {
			JSONObject blood = admission.optJSONObject("Blood");
			JSONObject reply = new JSONObject();
			for (String kind : new String[] { "Platelets", "PackedCells", "FreshFrozenPlazma" }) {
				JSONArray samples = blood == null ? new JSONArray() : array(blood, kind);
				reply.put(kind, sum(kind, kind, samples, 24, false).put("GraphData", graph(kind, samples, false)));
			}
			return Reply.ok(reply);
		}
		case "GetDrainBalance": {
			JSONObject reply = new JSONObject();
			double total = 0;
			for (String kind : new String[] { "Drains", "ThoracicDrains" }) {
				JSONArray drains = array(admission, kind);
				JSONArray out = new JSONArray();
				for (int i = 0; i < drains.length(); i++) {
					JSONObject drain = drains.getJSONObject(i);
					JSONArray samples = array(drain, "Samples");
					String code = kind + "-" + (i + 1);
					JSONObject last24 = sum(code, drain.optString("Name") + " last 24 hours", samples, 24, false);
					total += last24.getDouble("Value");
					out.put(new JSONObject().put("Last24H", last24)
							.put("LastDuty", sum(code, drain.optString("Name") + " last duty", samples, 8, false))
							.put("GraphData", graph(code, samples, false)));
				}
				reply.put(kind, new JSONObject().put("Drains", out));
			}
			return Reply.ok(reply.put("DrainTotal", liquidInfo(System.currentTimeMillis(), total, "DrainTotal", "Drains last 24 hours")));
		}
		case "GetAllVascularMeasures": {
			JSONObject vascular = patient.optJSONObject("AllVascularMeasures");
			JSONObject reply = new JSONObject();
			for (String key : new String[] { "LeftHandMeasures", "RightHandMeasures", "LeftFootMeasures", "RightFootMeasures" }) {
				reply.put(key, vascular == null ? new JSONArray() : array(vascular, key));
			}
			return Reply.ok(reply);
		}
		default:
			return Reply.notFound();
		}
	}

	// ---- accessors for tests ----

	/** The stored patient (live state, with internal "_" keys). */
	public JSONObject patient(String idNumber) throws JSONException {
		synchronized (server) {
			JSONArray patients = data.getJSONArray("patients");
			for (int i = 0; i < patients.length(); i++) {
				if (idNumber.equals(patients.getJSONObject(i).optString("IdNumber"))) {
					return patients.getJSONObject(i);
				}
			}
			return null;
		}
	}

	/** The patients that GetData / GetEncryptedPatientData now give this doctor. */
	public JSONArray patientsData(String userName) throws JSONException {
		synchronized (server) {
			return patientsData(doctors.get(userName));
		}
	}

	public JSONObject doctor(String userName) {
		synchronized (server) {
			return doctors.get(userName);
		}
	}

	public JSONObject measureDescription(String userName, String code) throws JSONException {
		synchronized (server) {
			JSONArray settings = measureSettings.get(userName);
			for (int i = 0; settings != null && i < settings.length(); i++) {
				if (settings.getJSONObject(i).getString("MeasureCode").equals(code)) {
					return settings.getJSONObject(i);
				}
			}
			return null;
		}
	}

	public JSONArray systemMessages(String userName) {
		synchronized (server) {
			return systemMessages.get(userName);
		}
	}

	/** The user name a token belongs to (issued by login, activation, authenticate, or listed in the data), else null. */
	public String doctorForToken(String token) {
		synchronized (server) {
			return token == null ? null : tokens.get(token);
		}
	}

	/** The user name a device was last recorded for, else null. */
	public String doctorForDevice(String deviceId) {
		synchronized (server) {
			return deviceId == null ? null : devices.get(deviceId);
		}
	}

	/** Issues a token for a doctor as a login would (for tests that skip the login screen). */
	public String issueToken(String userName) {
		synchronized (server) {
			String token = newToken();
			tokens.put(token, userName);
			return token;
		}
	}

	public void recordDevice(String userName, String deviceId) throws JSONException {
		synchronized (server) {
			recordDevice(doctors.get(userName), deviceId);
		}
	}

	public boolean isActivationCodePending(String code) {
		synchronized (server) {
			return activationCodes.containsKey(code);
		}
	}

	public int getDataCount() {
		synchronized (server) {
			return getDataCount;
		}
	}

	public int getLatestVersionCode() {
		synchronized (server) {
			return latestVersionCode;
		}
	}

	/** Raising it above the app's versionCode makes login answer "new version" (until reset). */
	public void setLatestVersionCode(int code) {
		synchronized (server) {
			latestVersionCode = code;
		}
	}

	// ---- registration and login ----

	private Reply register(Map<String, String> p) throws JSONException {
		JSONObject doctor = doctorOf(param(p, "username"));
		if (doctor == null) {
			return Reply.fail(ERROR_FAILED, "The user name is not known");
		}
		if (doctor.optBoolean("registered")) {
			return Reply.fail(ERROR_ALREADY_REGISTERED, "The user is already registered");
		}
		if (!doctor.optString("licenseId").equals(param(p, "licenseId"))
				|| !doctor.optString("personId").equals(param(p, "personId"))) {
			return Reply.fail(ERROR_FAILED, "The license number or the ID number does not match");
		}
		if (param(p, "password").isEmpty()) {
			return Reply.fail(ERROR_FAILED, "A password is needed");
		}
		doctor.put("password", param(p, "password")).put("registered", true);
		recordDevice(doctor, param(p, "deviceId"));
		return Reply.ok();
	}

	private JSONObject checkPassword(Map<String, String> p) {
		JSONObject doctor = doctorOf(param(p, "username"));
		if (doctor == null || !doctor.optBoolean("registered") || doctor.isNull("password")
				|| !doctor.optString("password").equals(param(p, "password"))) {
			return null;
		}
		return doctor;
	}

	/** The TokenParser reply of Activate, LoginUser and Authenticate: a new token, settings, version info. */
	private Reply loginReply(JSONObject doctor, Map<String, String> p, boolean withKey) throws JSONException {
		recordDevice(doctor, param(p, "deviceId"));
		if (present(param(p, "gcmRegId"))) {
			doctor.put("gcmRegId", param(p, "gcmRegId"));
		}
		String user = doctor.getString("userName");
		JSONObject reply = new JSONObject().put("token", issueToken(user));
		if (withKey) {
			reply.put("key", DataCipher.encrypt(user + "|||" + doctor.getString("key"), "KEY_PLACEHOLDER"));
		}
		reply.put("maxSecsInBackground", data.optInt("maxSecsInBackground", 1200));
		reply.put("refreshInterval", data.optInt("refreshInterval", 10));
		JSONObject settings = new JSONObject().put("userType", doctor.getInt("userType"));
		if (doctor.getInt("userType") == 1) {
			settings.put("DepartmentIdWasSet", doctor.optBoolean("departmentIdWasSet"))
					.put("HospitalId", doctor.optLong("hospitalId")).put("DepartmentId", doctor.optLong("departmentId"))
					.put("HospitalsData", data.getJSONArray("hospitals"));
		}
		reply.put("oLoginSettings", settings);
		boolean outdated = isOutdated(p);
		JSONObject version = data.getJSONObject("version");
		reply.put("oVerInfo", new JSONObject().put("NewVersionExists", outdated)
				.put("NewVersionDownloadLink", outdated ? version.optString("link") : "")
				.put("NewVersionName", outdated ? version.optString("name") : ""));
		return Reply.ok(reply);
	}

	/** Retrofit Login: {"Success":true,"key":K} or Success false with an ErrorMessage. */
	private Reply retrofitLogin(Map<String, String> p) throws JSONException {
		JSONObject doctor = checkPassword(p);
		if (doctor == null) {
			return Reply.fail(ERROR_FAILED, "Wrong user name or password");
		}
		recordDevice(doctor, param(p, "deviceId"));
		if (isOutdated(p)) {
			JSONObject version = data.getJSONObject("version");
			return Reply.fail(ERROR_FAILED, "Please install the new version " + version.optString("name")
					+ ": " + version.optString("link"));
		}
		return Reply.ok(new JSONObject().put("key", doctor.getString("key")));
	}

	private boolean isOutdated(Map<String, String> p) {
		try {
			return Integer.parseInt(param(p, "versionCode").trim()) < latestVersionCode;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void recordDevice(JSONObject doctor, String deviceId) throws JSONException {
		if (doctor == null || !present(deviceId)) {
			return;
		}
		String user = doctor.getString("userName");
		devices.put(deviceId, user);
		JSONArray known = doctor.optJSONArray("devices");
		if (known == null) {
			doctor.put("devices", known = new JSONArray());
		}
		for (int i = 0; i < known.length(); i++) {
			if (deviceId.equals(known.optString(i))) {
				return;
			}
		}
		known.put(deviceId);
	}

	private static String newToken() {
		byte[] bytes = new byte[24];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	// ---- patients ----

	private JSONArray patientsData(JSONObject doctor) throws JSONException {
		JSONArray result = new JSONArray();
		if (doctor == null) {
			return result;
		}
		List<String> mainCodes = mainScreenCodes(doctor.getString("userName"));
		JSONArray patients = data.getJSONArray("patients");
		for (int i = 0; i < patients.length(); i++) {
			JSONObject patient = patients.getJSONObject(i);
			if (patient.optLong("_DepartmentId") != doctor.optLong("departmentId")) {
				continue;
			}
			JSONObject copy = publicCopy(patient);
			JSONArray all = array(patient, "AllMeasures");
			JSONArray main = new JSONArray();
			for (String code : mainCodes) {
				for (int j = 0; j < all.length(); j++) {
					if (code.equals(all.getJSONObject(j).optString("MeasureCode"))) {
						main.put(new JSONObject(all.getJSONObject(j).toString()));
						break;
					}
				}
			}
			result.put(copy.put("MainScreenMeasures", main));
		}
		return result;
	}

	/** The codes with IncludedInFourMainMeasures >= 0, ordered by that index. */
	private List<String> mainScreenCodes(String user) throws JSONException {
		List<JSONObject> shown = new ArrayList<JSONObject>();
		JSONArray settings = measureSettings.get(user);
		for (int i = 0; i < settings.length(); i++) {
			if (settings.getJSONObject(i).optInt("IncludedInFourMainMeasures", -1) >= 0) {
				shown.add(settings.getJSONObject(i));
			}
		}
		shown.sort((a, b) -> a.optInt("IncludedInFourMainMeasures") - b.optInt("IncludedInFourMainMeasures"));
		List<String> codes = new ArrayList<String>();
		for (JSONObject md : shown) {
			codes.add(md.optString("MeasureCode"));
		}
		return codes;
	}

	private JSONObject patientByAdmission(String admissionId) throws JSONException {
		JSONArray patients = data.getJSONArray("patients");
		for (int i = 0; present(admissionId) && i < patients.length(); i++) {
			if (admissionId.equals(patients.getJSONObject(i).optString("AdmissionID"))) {
				return patients.getJSONObject(i);
			}
		}
		return null;
	}

	/** Every measure object of a patient: AllMeasures, PainMeasures, GCSMeasures and the labs. */
	private static List<JSONObject> measuresOf(JSONObject patient) throws JSONException {
		List<JSONObject> measures = new ArrayList<JSONObject>();
		for (String key : new String[] { "AllMeasures", "PainMeasures", "GCSMeasures" }) {
			addAll(measures, array(patient, key));
		}
		JSONArray groups = array(patient, "LabGroups");
		for (int i = 0; i < groups.length(); i++) {
			addAll(measures, array(groups.getJSONObject(i), "Labs"));
		}
		return measures;
	}

	private Reply updateMeasureRead(JSONObject doctor, String measureId, String typeCode) throws JSONException {
		JSONArray patients = data.getJSONArray("patients");
		int marked = 0;
		for (int pass = 0; pass < 2 && marked == 0; pass++) {
			for (int i = 0; i < patients.length(); i++) {
				JSONObject patient = patients.getJSONObject(i);
				if (pass == 1 && patient.optLong("_DepartmentId") != doctor.optLong("departmentId")) {
					continue;
				}
				for (JSONObject m : measuresOf(patient)) {
					boolean match = pass == 0 ? present(measureId) && measureId.equals(m.optString("MeasureId"))
							: present(typeCode) && typeCode.equals(String.valueOf(m.optInt("MeasureValueTypeCode")));
					if (match) {
						m.put("WasRead", true);
						marked++;
					}
				}
			}
		}
		return marked == 0 ? Reply.fail(ERROR_NOT_FOUND, "Unknown measure") : Reply.ok();
	}

	private Reply updateMessageRead(String id) throws JSONException {
		JSONArray patients = data.getJSONArray("patients");
		for (int i = 0; i < patients.length(); i++) {
			JSONArray correspondences = array(patients.getJSONObject(i), "Correspondences");
			for (int j = 0; j < correspondences.length(); j++) {
				JSONObject correspondence = correspondences.getJSONObject(j);
				JSONArray messages = array(correspondence, "Messages");
				boolean match = id.equals(correspondence.optString("Id"));
				for (int k = 0; k < messages.length() && !match; k++) {
					match = id.equals(messages.getJSONObject(k).optString("MsgId"));
				}
				if (match) {
					for (int k = 0; k < messages.length(); k++) {
						messages.getJSONObject(k).put("WasRead", true);
					}
					return Reply.ok();
				}
			}
		}
		return Reply.fail(ERROR_NOT_FOUND, "Unknown message");
	}

	private Reply sendMessage(JSONObject doctor, String correspondenceId, String admissionId, String text)
			throws JSONException {
		JSONObject message = new JSONObject().put("From", doctor.optString("displayName", doctor.getString("userName")))
				.put("MsgId", "MSG-" + (++nextId)).put("DateTime", dateText(System.currentTimeMillis()))
				.put("Text", text).put("WasRead", true).put("IsUrgent", false);
		if (!present(correspondenceId) && !present(admissionId)) {
			doctor.put("GeneralMessages", array(doctor, "GeneralMessages").put(message));
			return Reply.ok();
		}
		JSONArray patients = data.getJSONArray("patients");
		for (int i = 0; present(correspondenceId) && i < patients.length(); i++) {
			JSONArray correspondences = array(patients.getJSONObject(i), "Correspondences");
			for (int j = 0; j < correspondences.length(); j++) {
				if (correspondenceId.equals(correspondences.getJSONObject(j).optString("Id"))) {
					array(correspondences.getJSONObject(j), "Messages").put(message);
					return Reply.ok();
				}
			}
		}
		JSONObject patient = present(correspondenceId) ? null : patientByAdmission(admissionId);
		if (patient == null) {
			return Reply.fail(ERROR_NOT_FOUND, "Unknown correspondence or admission");
		}
		if (patient.optJSONArray("Correspondences") == null) {
			patient.put("Correspondences", new JSONArray());
		}
		patient.getJSONArray("Correspondences").put(new JSONObject().put("Id", "C-" + (++nextId))
				.put("Messages", new JSONArray().put(message)));
		return Reply.ok();
	}

	// ---- settings ----

	private Reply updateMeasureSettings(String user, Map<String, String> p) throws JSONException {
		JSONObject md = measureDescription(user, param(p, "measureCode"));
		if (md == null) {
			return Reply.fail(ERROR_NOT_FOUND, "Unknown measure code");
		}
		md.put("IncludeInMesauresScreen", "true".equals(param(p, "includeInMeasureScreen")));
		md.put("IsSendAlert", "true".equals(param(p, "sendAlert")));
		String[][] values = { { "value1Max", "MaxValue1" }, { "value1Min", "MinValue1" }, { "value2Max", "MaxValue2" },
				{ "value2Min", "MinValue2" } };
		for (String[] v : values) {
			double d;
			try {
				d = Double.parseDouble(param(p, v[0]));
			} catch (NumberFormatException e) {
				d = Double.NaN;
			}
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				md.remove(v[1]); // a missing number reads as NaN
			} else {
				md.put(v[1], d);
			}
		}
		try {
			md.put("IncludedInFourMainMeasures", Integer.parseInt(param(p, "displayIndex")));
		} catch (NumberFormatException ignore) {
			// keep the index
		}
		return Reply.ok();
	}

	private Reply updateSiteAndDepartment(JSONObject doctor, String siteId, String departmentId) throws JSONException {
		JSONArray hospitals = data.getJSONArray("hospitals");
		for (int i = 0; i < hospitals.length(); i++) {
			JSONObject hospital = hospitals.getJSONObject(i);
			JSONArray departments = array(hospital, "DepartmentsData");
			for (int j = 0; j < departments.length() && siteId.equals(hospital.optString("HospitalId")); j++) {
				if (departmentId.equals(departments.getJSONObject(j).optString("DepartmentId"))) {
					doctor.put("hospitalId", hospital.getLong("HospitalId"))
							.put("departmentId", departments.getJSONObject(j).getLong("DepartmentId"))
							.put("departmentIdWasSet", true);
					return Reply.ok();
				}
			}
		}
		return Reply.fail(ERROR_NOT_FOUND, "Unknown hospital or department");
	}

	// ---- system messages ----

	private Reply systemMessage(String name, Map<String, String> p) throws JSONException {
		String user = tokens.get(param(p, "token"));
		if (user == null) {
			user = devices.get(param(p, "deviceId"));
		}
		JSONArray messages = user == null ? null : systemMessages.get(user);
		if (messages == null) {
			return name.equals("GetAttachment") ? Reply.notFound() : Reply.fail(ERROR_TOKEN, "Unknown user or device");
		}
		if (name.equals("GetSystemMessages")) {
			JSONArray list = new JSONArray();
			for (int i = 0; i < messages.length(); i++) {
				list.put(publicCopy(messages.getJSONObject(i)));
			}
			return Reply.ok(new JSONObject().put("oMsgSysMsgData", list));
		}
		int index = -1;
		for (int i = 0; i < messages.length() && index < 0; i++) {
			index = param(p, "reqId").equals(messages.getJSONObject(i).optString("ReqId")) ? i : -1;
		}
		if (index < 0) {
			return name.equals("GetAttachment") ? Reply.notFound() : Reply.fail(ERROR_NOT_FOUND, "Unknown message");
		}
		JSONObject message = messages.getJSONObject(index);
		switch (name) {
		case "GetSystemMessageImage": {
			byte[] image = image(message.optString("_Thumbnail"));
			return image == null ? Reply.fail(ERROR_NOT_FOUND, "The message has no image")
					: Reply.ok(new JSONObject().put("Image", byteInts(image)));
		}
		case "GetAttachment": {
			byte[] bytes = image(message.optString("_Attachment"));
			bytes = bytes != null ? bytes : image(message.optString("_Thumbnail"));
			String type = message.optString("AttachmentType").toLowerCase();
			String contentType = type.equals("pdf") ? "application/pdf"
					: type.matches("png|jpe?g|gif|bmp") ? "image/" + type.replace("jpg", "jpeg") : "application/octet-stream";
			return bytes == null ? Reply.notFound() : Reply.bytes(bytes, contentType);
		}
		case "DeleteSystemMessage":
			messages.remove(index);
			return Reply.ok();
		case "ReportSystemMessageRead":
			message.put("WasReaden", true);
			return Reply.ok();
		default: // ReportSystemMessageSignature
			boolean approved = "1".equals(param(p, "approved")) || "true".equals(param(p, "approved"));
			message.put("WasApproved", approved).put("WasDecline", !approved);
			return Reply.ok();
		}
	}

	// ---- balances ----

	/** Last24H, LastDuty, TotalIn, TotalOut and GraphData of samples {"h":hours ago,"in":ml,"out":ml}. */
	private static JSONObject totalLiquid(String code, JSONArray samples, boolean net) throws JSONException {
		JSONObject in = sum(code + "-In", "Total in", onlyKey(samples, "in"), 24, false);
		JSONObject out = sum(code + "-Out", "Total out", onlyKey(samples, "out"), 24, false);
		return new JSONObject().put("Last24H", sum(code, "Last 24 hours", samples, 24, net))
				.put("LastDuty", sum(code, "Last duty", samples, 8, net)).put("TotalIn", in).put("TotalOut", out)
				.put("GraphData", graph(code, samples, net));
	}

	private static JSONArray onlyKey(JSONArray samples, String key) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < samples.length(); i++) {
			JSONObject s = samples.getJSONObject(i);
			result.put(new JSONObject().put("h", s.optDouble("h", 0)).put("in", s.optDouble(key, 0)));
		}
		return result;
	}

	/** A sample's value: in - out for a net balance, else in + out. */
	private static double value(JSONObject sample, boolean net) {
		double in = sample.optDouble("in", 0);
		double out = sample.optDouble("out", 0);
		return net ? in - out : in + out;
	}

	private static JSONObject sum(String code, String name, JSONArray samples, double hours, boolean net)
			throws JSONException {
		double total = 0;
		for (int i = 0; i < samples.length(); i++) {
			if (samples.getJSONObject(i).optDouble("h", 0) <= hours) {
				total += value(samples.getJSONObject(i), net);
			}
		}
		return liquidInfo(System.currentTimeMillis(), total, code, name);
	}

	private static JSONArray graph(String code, JSONArray samples, boolean net) throws JSONException {
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		addAll(sorted, samples);
		sorted.sort((a, b) -> Double.compare(b.optDouble("h", 0), a.optDouble("h", 0)));
		JSONArray result = new JSONArray();
		long now = System.currentTimeMillis();
		for (JSONObject s : sorted) {
			long time = now - (long) (s.optDouble("h", 0) * 3600000L);
			result.put(liquidInfo(time, value(s, net), code, code));
		}
		return result;
	}

	private static JSONObject liquidInfo(long time, double value, String code, String name) throws JSONException {
		return new JSONObject().put("DateTime", "/Date(" + time + ")/").put("StringDateTime", dateText(time))
				.put("StringValue", new DecimalFormat("0.#").format(value) + " ml").put("Value", value)
				.put("Code", code).put("Name", name);
	}

	// ---- helpers ----

	private JSONObject doctorOf(String userName) {
		return userName == null ? null : doctors.get(userName);
	}

	/** The app sends "NA", "null" or "" for an absent value. */
	private static boolean present(String value) {
		return value != null && !value.isEmpty() && !value.equals("NA") && !value.equals("null");
	}

	private static JSONArray array(JSONObject o, String key) {
		JSONArray a = o.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	private static void addAll(List<JSONObject> list, JSONArray a) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
	}

	/** A deep copy without the server's own "_" keys. */
	private static JSONObject publicCopy(JSONObject o) throws JSONException {
		JSONObject copy = new JSONObject(o.toString());
		List<String> hidden = new ArrayList<String>();
		for (Iterator<String> it = copy.keys(); it.hasNext();) {
			String key = it.next();
			if (key.startsWith("_")) {
				hidden.add(key);
			}
		}
		for (String key : hidden) {
			copy.remove(key);
		}
		return copy;
	}

	private byte[] image(String name) {
		String base64 = data.optJSONObject("images") == null ? "" : data.optJSONObject("images").optString(name);
		return base64.isEmpty() ? null : Base64.getDecoder().decode(base64);
	}

	private static JSONArray byteInts(byte[] bytes) {
		JSONArray a = new JSONArray();
		for (int i = 0; bytes != null && i < bytes.length; i++) {
			a.put(bytes[i] & 0xff);
		}
		return a;
	}

	private static String dateText(long time) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(time));
	}
}
