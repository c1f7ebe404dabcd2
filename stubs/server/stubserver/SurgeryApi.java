/*
 * Part of the replacement server (stands in for the hospital's servers):
 * the surgery API under /surgery/ (surgery login, the doctor's diaries and
 * references, catalogs, patients). Every answer is computed from the
 * in-memory state loaded from surgery.json; diary dates are day offsets from
 * the day of the load.
 */
package stubserver;

import static stubserver.ReplacementServer.param;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurgeryApi implements Api {

	static final int ERROR_FAILED = 1;
	static final int ERROR_TOKEN = 2;
	static final int ERROR_NOT_FOUND = 3;
	private static final List<String> REQUESTS = Arrays.asList("GetMobDiaries", "GetMobRefs", "GetCatalog", "GetCatalogs2",
			"GetPatientInfo", "DeleteRef", "ChangeRefOrder", "AddDiary", "UpdateDiary", "InsertPatient", "InsertRef", "UpdateRef");

	private final ReplacementServer server; // its lock guards every request and these accessors
	private JSONObject data;
	private final List<JSONObject> patients = new ArrayList<JSONObject>();
	/** {Diary_ID, doctor, Site_ID, time, fromTime, toTime, details, refs: [{RefNo, patientId, Remarks, Wage, Status, Payment, oProcedureInfo}]} */
	private final List<JSONObject> diaries = new ArrayList<JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>(); // surgery login tokens
	private int nextId;

	public SurgeryApi(ReplacementServer server) {
		this.server = server;
	}

	@Override
	public void reset() throws Exception {
		data = ReplacementServer.loadData("surgery");
		patients.clear();
		diaries.clear();
		tokens.clear();
		nextId = 3000;
		JSONArray list = data.getJSONArray("patients");
		for (int i = 0; i < list.length(); i++) {
			patients.add(patient(list.getJSONObject(i).getLong("ID"), list.getJSONObject(i)));
		}
		list = data.getJSONArray("diaries");
		for (int i = 0; i < list.length(); i++) {
			JSONObject in = list.getJSONObject(i);
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, in.getInt("dayOffset"));
			JSONObject diary = setDiary(new JSONObject().put("Diary_ID", in.getInt("Diary_ID")).put("doctor", in.getString("doctor"))
					.put("Site_ID", in.optString("Site_ID")).put("refs", new JSONArray()), day, in);
			JSONArray refs = in.getJSONArray("references");
			for (int j = 0; j < refs.length(); j++) {
				diary.getJSONArray("refs").put(setRef(new JSONObject().put("RefNo", refs.getJSONObject(j).getString("RefNo")), refs.getJSONObject(j)));
			}
			diaries.add(diary);
		}
	}

	@Override
	public Reply handle(String name, Map<String, String> p) throws Exception {
		if (name.equals("SurgeryLogin")) {
			return login(param(p, "username"), param(p, "password"));
		}
		if (!REQUESTS.contains(name)) {
			return Reply.notFound();
		}
		String user = tokens.containsKey(param(p, "token")) ? tokens.get(param(p, "token")) : server.main().doctorForToken(param(p, "token"));
		if (user == null) {
			return Reply.fail(ERROR_TOKEN, "Session expired, please log in again");
		}
		JSONObject in = new JSONObject(p);
		switch (name) {
		case "GetMobDiaries":
			return diariesReply(user, "");
		case "GetMobRefs":
			return diariesReply(user, param(p, "docValue").trim().toLowerCase());
		case "GetCatalog": {
			String table = data.getJSONObject("catalogTables").optString(param(p, "table"), param(p, "table"));
			if (data.getJSONObject("catalogs").optJSONArray(table) == null) {
				return Reply.fail(ERROR_NOT_FOUND, "Unknown catalog " + param(p, "table"));
			}
			return Reply.ok(new JSONObject().put("CatalogData", catalog(table, param(p, "search").toLowerCase())));
		}
		case "GetCatalogs2": {
			JSONObject reply = new JSONObject();
			for (String table : param(p, "names").split(";")) {
				if (data.getJSONObject("catalogs").optJSONArray(table) != null) {
					reply.put(table, new JSONObject().put("CatalogData", catalog(table, "")));
				}
			}
			return Reply.ok(reply);
		}
		case "GetPatientInfo": {
			JSONObject patient = patient(param(p, "idNum"), in.optInt("idType"));
			return Reply.ok(new JSONObject().put("Found", patient != null).putOpt("oPatientInfo", patient));
		}
		case "InsertPatient": {
			if (patient(param(p, "idNum"), in.optInt("idType")) != null) {
				return Reply.fail(ERROR_FAILED, "The patient already exists");
			}
			JSONObject patient;
			try {
				patient = patient(nextId++, in);
			} catch (ParseException e) {
				return Reply.fail(ERROR_FAILED, "Invalid birth date");
			}
			patients.add(patient);
			return Reply.ok(new JSONObject().put("oPatientInfo", patient));
		}
		case "AddDiary":
		case "UpdateDiary": {
			JSONObject diary = name.equals("AddDiary") ? new JSONObject().put("Diary_ID", nextId++).put("doctor", user).put("Site_ID", "")
					.put("refs", new JSONArray()) : diary(user, in.optInt("diaryId", -1));
			if (diary == null) {
				return Reply.fail(ERROR_NOT_FOUND, "Unknown diary");
			}
			if (!param(p, "doctorId").equals(server.main().doctor(user).optString("licenseId"))) {
				return Reply.fail(ERROR_FAILED, "A diary can be set only for the doctor's own license number");
			}
			try {
				Calendar day = Calendar.getInstance();
				day.setTime(new SimpleDateFormat("ddMMyyyy").parse(param(p, "date")));
				setDiary(diary, day, in);
			} catch (ParseException e) {
				return Reply.fail(ERROR_FAILED, "Invalid date or time");
			}
			if (!diaries.contains(diary)) {
				diaries.add(diary);
			}
			return Reply.ok(new JSONObject().put("NewID", diary.getInt("Diary_ID")));
		}
		default:
			break;
		}
		JSONObject diary = diary(user, in.optInt("diaryId", -1));
		JSONObject ref = name.equals("InsertRef") ? new JSONObject().put("RefNo", "R-" + nextId++) : null;
		for (int i = 0; ref == null && i < diaries.size(); i++) {
			JSONArray refs = diaries.get(i).getJSONArray("refs");
			for (int j = 0; diaries.get(i).getString("doctor").equals(user) && j < refs.length(); j++) {
				if (refs.getJSONObject(j).getString("RefNo").equals(param(p, "refNo"))) {
					ref = refs.getJSONObject(j);
				}
			}
		}
		if (ref == null) {
			return Reply.fail(ERROR_NOT_FOUND, "Unknown reference");
		}
		JSONObject from = diaryOf(ref);
		switch (name) {
		case "DeleteRef":
			from.getJSONArray("refs").remove(indexOf(from, ref)); // the later references move up one place
			return Reply.ok();
		case "ChangeRefOrder": {
			JSONArray refs = from.getJSONArray("refs");
			int target = in.optInt("orderId") - 1;
			if (from != diary || target < 0 || target >= refs.length()) {
				return Reply.fail(ERROR_FAILED, "The reference cannot move there");
			}
			int place = indexOf(from, ref);
			refs.put(place, refs.get(target)).put(target, ref);
			return Reply.ok();
		}
		default: // InsertRef, UpdateRef
			if (diary == null || patient(in.optLong("patientId")) == null) {
				return Reply.fail(ERROR_NOT_FOUND, diary == null ? "Unknown diary" : "Unknown patient");
			}
			setRef(ref, in);
			if (from != diary) {
				if (from != null) {
					from.getJSONArray("refs").remove(indexOf(from, ref));
				}
				diary.getJSONArray("refs").put(ref);
			}
			return Reply.ok(new JSONObject().put("NewRefNo", ref.getString("RefNo")));
		}
	}

	// ---- accessors for tests ----

	/** The RefNo of a diary's references in their order, or null. */
	public List<String> references(int diaryId) throws JSONException {
		synchronized (server) {
			JSONObject diary = diary(null, diaryId);
			if (diary == null) {
				return null;
			}
			List<String> refNos = new ArrayList<String>();
			for (int i = 0; i < diary.getJSONArray("refs").length(); i++) {
				refNos.add(diary.getJSONArray("refs").getJSONObject(i).getString("RefNo"));
			}
			return refNos;
		}
	}

	/** The diary as GetMobDiaries gives it now, or null. */
	public JSONObject diary(int diaryId) throws JSONException {
		synchronized (server) {
			JSONObject diary = diary(null, diaryId);
			return diary == null ? null : diaryJson(diary, "");
		}
	}

	/** The patient as GetPatientInfo gives it, or null. */
	public JSONObject patient(String idNum) {
		synchronized (server) {
			return patient(idNum, 1);
		}
	}

	/** The user a surgery login token was issued to, else null. */
	public String surgeryLoginUser(String token) {
		synchronized (server) {
			return tokens.get(token);
		}
	}

	// ---- requests ----

	private Reply login(String userName, String password) throws JSONException {
		JSONObject doctor = server.main().doctor(userName);
		if (doctor == null || !doctor.optBoolean("registered") || !doctor.optString("password").equals(password)) {
			return Reply.fail(ERROR_FAILED, "Wrong user name or password");
		}
		String token = "surgery-" + UUID.randomUUID();
		tokens.put(token, userName);
		JSONObject details = data.getJSONObject("doctors").optJSONObject(userName);
		details = details == null ? new JSONObject() : details;
		return Reply.ok(new JSONObject().put("Token", token).put("IdNum", doctor.optString("personId"))
				.put("IdNumIsMissing", doctor.optString("personId").isEmpty())
				.put("UserDetails", new JSONObject().put("Name", doctor.optString("displayName")).put("LicNo", doctor.optString("licenseId"))
						.put("Specialization", name("specializations", details.optString("Specialization")))
						.put("Gender", name("genders", details.optString("Gender_ID"))).put("Gender_ID", details.optInt("Gender_ID"))
						.put("IsAdmin", details.optBoolean("IsAdmin")).put("IsAssistent", details.optBoolean("IsAssistent"))
						.put("IsDoctor", details.optBoolean("IsDoctor"))));
	}

	/** The doctor's diaries in date order; with a search text only those with references of a matching patient, with only those. */
	private Reply diariesReply(String user, String search) throws JSONException {
		List<JSONObject> own = new ArrayList<JSONObject>();
		for (JSONObject diary : diaries) {
			if (diary.getString("doctor").equals(user)) {
				own.add(diary);
			}
		}
		own.sort(Comparator.comparingLong(d -> d.optLong("time")));
		JSONArray list = new JSONArray();
		for (JSONObject diary : own) {
			JSONObject json = diaryJson(diary, search);
			if (search.isEmpty() || json.getJSONArray("oReferences").length() > 0) {
				list.put(json);
			}
		}
		return Reply.ok(new JSONObject().put("oRefsInfo", new JSONObject().put("oDiaries", list)));
	}

	private JSONObject diaryJson(JSONObject diary, String search) throws JSONException {
		JSONArray refs = diary.getJSONArray("refs"), list = new JSONArray();
		for (int i = 0; i < refs.length(); i++) {
			JSONObject ref = refs.getJSONObject(i), patient = patient(ref.getLong("patientId"));
			String names = (patient.getString("FirstName") + " " + patient.getString("LastName") + " " + patient.getString("FirstName")
					+ " " + patient.getString("IdNum")).toLowerCase();
			if (names.contains(search)) {
				list.put(new JSONObject().put("RefNo", ref.getString("RefNo")).put("OrderId", i + 1).put("Remarks", ref.getString("Remarks"))
						.put("Wage", ref.getString("Wage")).put("Status", ref.getString("Status")).put("Payment", ref.getString("Payment"))
						.put("oPatientInfo", patient).put("oProcedureInfo", ref.getJSONObject("oProcedureInfo")));
			}
		}
		long time = diary.getLong("time");
		return new JSONObject().put("Diary_ID", diary.getInt("Diary_ID")).put("DiaryDate", jsonDate(time))
				.put("DiaryName", diary.getString("fromTime") + " - " + diary.getString("toTime") + " - "
						+ new SimpleDateFormat("dd-MM-yyyy").format(time))
				.put("SiteName", name("sites", diary.getString("Site_ID")))
				.put("Doctor_LicNo", server.main().doctor(diary.getString("doctor")).optString("licenseId"))
				.put("Site_ID", diary.getString("Site_ID")).put("StartTime", diary.getString("fromTime"))
				.put("EndTime", diary.getString("toTime")).put("Remarks", diary.getString("details")).put("oReferences", list);
	}

	/** Sets a diary's day, times and details from the AddDiary / UpdateDiary parameters (or the data file's). */
	private static JSONObject setDiary(JSONObject diary, Calendar day, JSONObject in) throws JSONException, ParseException {
		Calendar time = Calendar.getInstance();
		time.setTime(new SimpleDateFormat("HH:mm").parse(in.optString("fromTime")));
		new SimpleDateFormat("HH:mm").parse(in.optString("toTime")); // the end must be a time too
		day.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return diary.put("time", day.getTimeInMillis()).put("fromTime", in.optString("fromTime")).put("toTime", in.optString("toTime"))
				.put("details", in.optString("details"));
	}

	/** Sets a reference from the InsertRef / UpdateRef parameters (or the data file's), display texts from the catalogs. */
	private JSONObject setRef(JSONObject ref, JSONObject in) throws JSONException {
		List<String> surgeries = new ArrayList<String>(), resources = new ArrayList<String>();
		for (String surgery : in.optString("surgeries").split(";")) {
			String[] keys = surgery.split(",", -1); // key, text, organ, side
			if (keys.length == 4) {
				surgeries.add(keys[1] + "," + name("organs", keys[2]) + "," + name("sides", keys[3]));
			}
		}
		for (String key : in.optString("resources").split(";")) {
			if (!key.trim().isEmpty()) {
				resources.add(name("resources", key.trim()));
			}
		}
		JSONObject patient = patient(in.getLong("patientId"));
		String birth = patient.optString("BirthDate").replaceAll("[^-\\d]", "");
		return ref.put("patientId", in.getLong("patientId")).put("Remarks", in.optString("remarks"))
				.put("Wage", in.optString("Wage", ref.optString("Wage"))).put("Payment", in.optString("Payment", ref.optString("Payment")))
				.put("Status", in.optString("Status", ref.optString("Status", name("statuses", "1"))))
				.put("oProcedureInfo", new JSONObject().put("Findings", in.optString("findings")).put("Anamnesis", in.optString("anamnesis"))
						.put("RegularMedications", in.optString("regularMedications"))
						.put("BirthDate", birth.isEmpty() ? "" : new SimpleDateFormat("dd/MM/yyyy").format(Long.parseLong(birth)))
						.put("Allergies", in.optString("allergies")).put("Medications", in.optString("medications"))
						.put("PhysicalCheck", in.optString("physicalCheck")).put("Resources", String.join(", ", resources))
						.put("Surgeries", String.join(";", surgeries)).put("HospType", name("hosptypes", in.optString("hospTypeId")))
						.put("AnesthesiaType", name("anesthesiatypes", in.optString("anesthesiaTypeId")))
						.put("NeedEmergencyTreat", in.optString("emergency").equals("1")));
	}

	/** A patient from the InsertPatient parameters (or the data file's), names from the catalogs. */
	private JSONObject patient(long id, JSONObject in) throws JSONException, ParseException {
		JSONObject patient = new JSONObject().put("ID", id).put("IdNumType", in.optInt("idType")).put("IdNum", in.optString("idNum"))
				.put("Gender_ID", in.optInt("genderId")).put("Gender", name("genders", in.optString("genderId")))
				.put("LastName", in.optString("lastName")).put("FirstName", in.optString("firstName")).put("BirthDate", "").put("Age", "")
				.put("Phone_Home", in.optString("home")).put("Phone_Mobile", in.optString("mobile")).put("Phone_Office", in.optString("work"))
				.put("Insurer_ID", in.optInt("insurerId")).put("Insurer", name("insurers", in.optString("insurerId")))
				.put("InsCompany_ID", in.optInt("insCompanyId")).put("InsCompany", name("inscompanies", in.optString("insCompanyId")));
		if (!in.optString("birthDate").isEmpty()) {
			Calendar birth = Calendar.getInstance(), now = Calendar.getInstance();
			birth.setTime(new SimpleDateFormat("ddMMyyyy").parse(in.getString("birthDate")));
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
				age--;
			}
			patient.put("BirthDate", jsonDate(birth.getTimeInMillis())).put("Age", String.valueOf(age));
		}
		return patient;
	}

	// ---- helpers ----

	private JSONObject patient(String idNum, int idType) {
		for (JSONObject patient : patients) {
			if (patient.optString("IdNum").equals(idNum) && patient.optInt("IdNumType") == idType) {
				return patient;
			}
		}
		return null;
	}

	private JSONObject patient(long id) {
		for (JSONObject patient : patients) {
			if (patient.optLong("ID") == id) {
				return patient;
			}
		}
		return null;
	}

	/** The diary with that id (of that doctor unless user is null), else null. */
	private JSONObject diary(String user, int diaryId) {
		for (JSONObject diary : diaries) {
			if (diary.optInt("Diary_ID") == diaryId && (user == null || diary.optString("doctor").equals(user))) {
				return diary;
			}
		}
		return null;
	}

	private JSONObject diaryOf(JSONObject ref) {
		for (JSONObject diary : diaries) {
			if (indexOf(diary, ref) >= 0) {
				return diary;
			}
		}
		return null;
	}

	private static int indexOf(JSONObject diary, JSONObject ref) {
		JSONArray refs = diary.optJSONArray("refs");
		for (int i = 0; i < refs.length(); i++) {
			if (refs.opt(i) == ref) {
				return i;
			}
		}
		return -1;
	}

	/** A catalog's {Key, Value} pairs in their order, those whose value holds the search text. */
	private JSONArray catalog(String table, String search) throws JSONException {
		JSONArray pairs = data.getJSONObject("catalogs").getJSONArray(table), list = new JSONArray();
		for (int i = 0; i < pairs.length(); i++) {
			if (pairs.getJSONArray(i).getString(1).toLowerCase().contains(search)) {
				list.put(new JSONObject().put("Key", pairs.getJSONArray(i).getString(0)).put("Value", pairs.getJSONArray(i).getString(1)));
			}
		}
		return list;
	}

	/** The value of a key in a catalog, "" when not there. */
	private String name(String table, String key) throws JSONException {
		JSONArray pairs = data.getJSONObject("catalogs").getJSONArray(table);
		for (int i = 0; i < pairs.length(); i++) {
			if (pairs.getJSONArray(i).getString(0).equals(key)) {
				return pairs.getJSONArray(i).getString(1);
			}
		}
		return "";
	}

	private static String jsonDate(long time) {
		return "/Date(" + time + ")/";
	}
}
