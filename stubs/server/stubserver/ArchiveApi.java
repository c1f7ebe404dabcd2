/*
 * Part of the replacement server (stands in for the hospital's servers):
 * the archive API under /archive/ (patients' documents search, a patient's
 * documents of the last N years, a document's pages as base64 PNG images and
 * its PDF bytes). Every answer is computed from the in-memory state loaded
 * from archive.json; opening a document's pages marks it read.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveApi implements Api {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final List<String> REQUESTS = Arrays.asList("GetPatientsDocsData", "GetDocsPatientData",
			"GetDocBase64Data", "GetDocData");

	private final ReplacementServer server; // its lock guards every request and these accessors
	private JSONObject data;

	public ArchiveApi(ReplacementServer server) {
		this.server = server;
	}

	@Override
	public void reset() throws Exception {
		data = ReplacementServer.loadData("archive");
		long now = System.currentTimeMillis();
		for (JSONObject patient : list(data.getJSONArray("patients"))) {
			for (JSONObject doc : list(patient.getJSONArray("documents"))) {
				doc.put("_Time", now - doc.getLong("_DaysAgo") * DAY);
			}
		}
	}

	@Override
	public Reply handle(String name, Map<String, String> p) throws Exception {
		if (!REQUESTS.contains(name)) {
			return null;
		}
		String user = server.main().doctorForToken(p.get("token"));
		if (user == null) {
			return Reply.fail(MainApi.ERROR_FAILED, "Session expired, please log in again");
		}
		switch (name) {
		case "GetPatientsDocsData":
			return search(user, p.containsKey("search") ? p.get("search").trim() : "");
		case "GetDocsPatientData": {
			JSONObject patient = patient(p.get("patientId"));
			int years;
			try {
				years = Integer.parseInt(String.valueOf(p.get("years")));
			} catch (NumberFormatException e) {
				return Reply.fail(MainApi.ERROR_FAILED, "The number of years is not valid");
			}
			if (patient == null) {
				return Reply.fail(MainApi.ERROR_FAILED, "No documents for this patient");
			}
			List<JSONObject> docs = docs(patient, years);
			docs.sort((a, b) -> Long.compare(b.optLong("_Time"), a.optLong("_Time")));
			return Reply.ok(new JSONObject().put("oArcPatDocInfo", docsInfo(docs)));
		}
		default: {
			JSONObject doc = document(p.get("guid"));
			if (doc == null || !doc.getString("DocumentURL").equals(p.get("url"))) {
				return Reply.fail(MainApi.ERROR_FAILED, "The document was not found");
			}
			if (name.equals("GetDocData")) {
				JSONArray bytes = new JSONArray();
				for (byte b : Base64.getDecoder().decode(data.getJSONObject("pdfs").getString(doc.getString("_Pdf")))) {
					bytes.put(b & 0xff);
				}
				return Reply.ok(new JSONObject().put("DocumentData", bytes));
			}
			doc.put("WasRead", true);
			JSONArray pages = new JSONArray();
			for (int i = 0; i < doc.getJSONArray("_Pages").length(); i++) {
				pages.put(data.getJSONObject("pages").getString(doc.getJSONArray("_Pages").getString(i)));
			}
			return Reply.ok(new JSONObject().put("DocumentDataBase64", pages));
		}
		}
	}

	// ---- accessors for tests ----

	/** Whether the document was opened (its pages fetched) or is read in the data. */
	public boolean wasRead(String guid) throws JSONException {
		synchronized (server) {
			return document(guid).getBoolean("WasRead");
		}
	}

	// ---- answers ----

	/** "" = the doctor's patients (of the doctor's department) with documents; else exact id (first) or name part. */
	private Reply search(String user, String text) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		long department = server.main().doctor(user).optLong("departmentId");
		for (JSONObject patient : list(data.getJSONArray("patients"))) {
			String id = patient.getString("PatientId");
			String names = (patient.getString("FirstName") + " " + patient.getString("LastName") + " "
					+ patient.getString("FirstName")).toLowerCase();
			JSONObject admitted = server.main().patient(id);
			if (text.isEmpty() ? admitted != null && admitted.optLong("_DepartmentId") == department
					: id.equals(text) || names.contains(text.toLowerCase())) {
				found.add(id.equals(text) ? 0 : found.size(), patient);
			}
		}
		JSONArray reply = new JSONArray();
		for (JSONObject patient : found) {
			if (patient.getJSONArray("documents").length() == 0) {
				continue;
			}
			List<JSONObject> docs = docs(patient, 1);
			docs.sort((a, b) -> Long.compare(a.optLong("_Time"), b.optLong("_Time")));
			JSONObject info = new JSONObject().put("oArcPatDocInfo", docsInfo(docs));
			for (String key : new String[] { "PatientId", "FirstName", "LastName", "LastProcedure", "PatientPhone" }) {
				info.put(key, patient.getString(key));
			}
			reply.put(info);
		}
		return Reply.ok(new JSONObject().put("oArcPatInfo", reply));
	}

	/** The patient's documents dated within the last n years. */
	private static List<JSONObject> docs(JSONObject patient, int years) throws JSONException {
		Calendar since = Calendar.getInstance();
		since.add(Calendar.YEAR, -years);
		List<JSONObject> docs = new ArrayList<JSONObject>();
		for (JSONObject doc : list(patient.getJSONArray("documents"))) {
			if (doc.getLong("_Time") >= since.getTimeInMillis()) {
				docs.add(doc);
			}
		}
		return docs;
	}

	private static JSONArray docsInfo(List<JSONObject> docs) throws JSONException {
		JSONArray reply = new JSONArray();
		for (JSONObject doc : docs) {
			reply.put(new JSONObject().put("DocumentDate", "/Date(" + doc.getLong("_Time") + ")/")
					.put("DocumentGUID", doc.getString("DocumentGUID")).put("DocumentName", doc.getString("DocumentName"))
					.put("DocumentURL", doc.getString("DocumentURL")).put("WasRead", doc.getBoolean("WasRead")));
		}
		return reply;
	}

	private JSONObject patient(String id) throws JSONException {
		for (JSONObject patient : list(data.getJSONArray("patients"))) {
			if (patient.getString("PatientId").equals(id)) {
				return patient;
			}
		}
		return null;
	}

	private JSONObject document(String guid) throws JSONException {
		for (JSONObject patient : list(data.getJSONArray("patients"))) {
			for (JSONObject doc : list(patient.getJSONArray("documents"))) {
				if (doc.getString("DocumentGUID").equals(guid)) {
					return doc;
				}
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
