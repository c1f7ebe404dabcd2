/*
 * Calls the request manager's static methods directly against the stub server and checks both what
 * they return and what the server stores. Each call reports through an Answer: await blocks for
 * the success value, and awaitError returns the failure message. Every test first logs in for the
 * session token and passes it to each request. Diary reads issue a fresh diaries request each
 * time, so they reflect the server's latest state.
 */
package com.melmerix.assuta_doctors.surgerycalendar.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melmerix.assuta_doctors.surgerycalendar.activities.SurgeryTestBase;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryCatalog;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobPatientInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobProcedureInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryProcedureSurgeryInfo;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

/** C9: the surgery requests that no screen makes reach the server and return parsed data. */
public class ADSurgeryReuqestsManagerTest extends SurgeryTestBase {

	@Test
	public void addsAndUpdatesADiary() throws Exception {
		String token = logInToken();
		Answer<Integer> added = new Answer<Integer>();
		// The remarks hold an ampersand, which must come back unchanged.
		ADSurgeryReuqestsManager.addDiary(app, token, "12345", day(30), "08:00", "12:00", "Knee list & ACL", added);
		int diaryId = added.await();
		ADSurgeryMobDiaryInfo diary = diary(token, diaryId);
		// The stored date combines the day with the start time: midnight of day 30 plus 8 ×
		// 3,600,000 ms for 08:00.
		assertEquals(day(30).getTime() + 8 * 3600000L, diary.getDiaryDate().getTime());
		assertEquals(Arrays.asList("Knee list & ACL", "08:00", "12:00"), Arrays.asList(diary.getRemarks(), diary.getStartTime(), diary.getEndTime()));

		Answer<Integer> updated = new Answer<Integer>();
		ADSurgeryReuqestsManager.updateDiary(app, token, diaryId, "12345", day(31), "09:30", "13:00", "Moved to 9:30 & OR 2", updated);
		// An update answers with the diary id itself.
		assertEquals(diaryId, (int) updated.await());
		diary = diary(token, diaryId);
		// 09:30 gives 9 × 3,600,000 + 1,800,000 ms after midnight of day 31.
		assertEquals(day(31).getTime() + 9 * 3600000L + 1800000L, diary.getDiaryDate().getTime());
		assertEquals("Moved to 9:30 & OR 2", diary.getRemarks());

		Answer<Integer> unknown = new Answer<Integer>();
		ADSurgeryReuqestsManager.updateDiary(app, token, 999, "12345", day(31), "09:30", "13:00", "Moved", unknown);
		// An id the server does not know fails through awaitError with the server's message
		// instead of a value.
		assertEquals("Unknown diary", unknown.awaitError());
	}

	@Test
	public void findsNoPatientThenAddsAndFindsHim() throws Exception {
		String token = logInToken();
		Answer<ADSurgeryMobPatientInfo> missing = new Answer<ADSurgeryMobPatientInfo>();
		ADSurgeryReuqestsManager.requestPatientInfo(app, token, "089012345", 1, false, missing);
		// An unknown patient succeeds with a null value, not an error.
		assertNull(missing.await());

		ADSurgeryMobPatientInfo patient = new ADSurgeryMobPatientInfo();
		patient.setIdNum("089012345");
		patient.setIdNumberType(1);
		patient.setGenderId(1);
		patient.setLastName("Ben David");
		patient.setFirstName("Avi");
		Calendar birth = Calendar.getInstance();
		// Calendar.set leaves the current time of day in place; only the formatted date is
		// compared below.
		birth.set(1980, Calendar.JANUARY, 15);
		patient.setBirthDate(birth.getTime());
		patient.setMobilePhone("054-1112233");
		patient.setWorkPhone("");
		patient.setHomePhone("");
		patient.setInsurerId(2);
		patient.setInsuranceCompanyId(1);
		Answer<ADSurgeryMobPatientInfo> added = new Answer<ADSurgeryMobPatientInfo>();
		ADSurgeryReuqestsManager.addPatient(app, token, patient, added);
		ADSurgeryMobPatientInfo saved = added.await();
		assertEquals(Arrays.asList("Ben David", "Avi", "089012345"), Arrays.asList(saved.getLastName(), saved.getFirstName(), saved.getIdNum()));
		JSONObject stored = server.surgery().patient("089012345");
		// The server stores names that it resolved from the ids set above.
		assertEquals(Arrays.asList("Male", "Maccabi", "Harel", "15/01/1980"), Arrays.asList(stored.getString("Gender"), stored.getString("Insurer"),
				stored.getString("InsCompany"), new SimpleDateFormat("dd/MM/yyyy").format(saved.getBirthDate())));

		Answer<ADSurgeryMobPatientInfo> found = new Answer<ADSurgeryMobPatientInfo>();
		ADSurgeryReuqestsManager.requestPatientInfo(app, token, "089012345", 1, true, found);
		ADSurgeryMobPatientInfo again = found.await();
		assertEquals(saved.getPatientId(), again.getPatientId());
		// The second lookup returns the id that the add assigned, and the calling number is the
		// mobile phone, the only phone set.
		assertEquals("054-1112233", again.getCallingPhoneNumber());
	}

	@Test
	public void insertsAndUpdatesAReference() throws Exception {
		String token = logInToken();
		ADSurgeryMobProcedureInfo procedure = procedure("Knee pain");
		Answer<String> inserted = new Answer<String>();
		// An empty reference number inserts a new reference, and the answer is the number the
		// server assigned.
		ADSurgeryReuqestsManager.setRef(app, token, procedure, 505, 104, "", inserted);
		String refNo = inserted.await();
		// get(0) is taken as the inserted reference; the size check after the update confirms the
		// diary holds just one.
		ADSurgeryMobRefInfo ref = diary(token, 104).getReferences().get(0);
		assertEquals(Arrays.asList(refNo, "Dana", "Knee pain", "Total knee replacement,Knee,Left"), Arrays.asList(ref.getRefNo(),
				ref.getPatientInfo().getFirstName(), ref.getProcedureInfo().getFindings(), ref.getProcedureInfo().getSurgeries()));
		// Resources come back joined by ", ", and the Hashtable gives no fixed order, so they are
		// compared as sets.
		assertEquals(new HashSet<String>(Arrays.asList("C-arm X-ray", "Ultrasound")),
				new HashSet<String>(Arrays.asList(ref.getProcedureInfo().getResources().split(", "))));

		procedure.setNeedEmergencyTreat(true);
		procedure.setFindings("Knee pain at rest");
		Answer<String> updated = new Answer<String>();
		// Passing the returned number updates that same reference instead of adding another.
		ADSurgeryReuqestsManager.setRef(app, token, procedure, 505, 104, refNo, updated);
		assertEquals(refNo, updated.await());
		ref = diary(token, 104).getReferences().get(0);
		assertEquals("Knee pain at rest", ref.getProcedureInfo().getFindings());
		assertTrue(ref.getProcedureInfo().isNeedEmergencyTreat());
		assertEquals(1, diary(token, 104).getReferences().size());
		// A birth date before 1970 is a negative epoch time and must still format as a normal
		// date.
		assertEquals("21/07/1948", diary(token, 102).getReferences().get(0).getProcedureInfo().getBirthDate()); // before 1970
	}

	@Test
	public void findsCatalogEntries() throws Exception {
		String token = logInToken();
		Answer<Map<String, ADSurgeryCatalog>> surgeries = new Answer<Map<String, ADSurgeryCatalog>>();
		// "lap" matches both laparoscopic surgeries, so the match ignores case inside names.
		ADSurgeryReuqestsManager.requestCatalog(app, token, "surgeries", "lap", surgeries);
		Map<String, ADSurgeryCatalog> found = surgeries.await();
		assertEquals(new HashSet<String>(Arrays.asList("47.01", "51.23")), found.keySet());
		assertEquals("Laparoscopic appendectomy", found.get("47.01").getName());

		Answer<Map<String, ADSurgeryCatalog>> twoWords = new Answer<Map<String, ADSurgeryCatalog>>();
		ADSurgeryReuqestsManager.requestCatalog(app, token, "surgeries", "laparoscopic chole", twoWords);
		// The longer filter narrows the result to 51.23 alone.
		assertEquals(new HashSet<String>(Arrays.asList("51.23")), twoWords.await().keySet());

		Answer<Map<String, ADSurgeryCatalog>> hospTypes = new Answer<Map<String, ADSurgeryCatalog>>();
		ADSurgeryReuqestsManager.requestCatalog(app, token, "Cat_HospTypes", "", hospTypes);
		// An empty filter returns the whole catalog, two entries for this one.
		assertEquals(2, hospTypes.await().size());
	}

	private String logInToken() throws Exception {
		logIn("dr_cohen", "Cohen123");
		// The token is the one the data manager saved during logIn.
		return dataManager().getToken();
	}

	/** the diary as a following GetMobDiaries gives it */
	private ADSurgeryMobDiaryInfo diary(String token, int diaryId) throws Exception {
		Answer<ADSurgeryMobDiariesResponse> diaries = new Answer<ADSurgeryMobDiariesResponse>();
		ADSurgeryReuqestsManager.requestDiaries(app, token, null, null, diaries);
		// Both range arguments are null; the loop picks the diary by id and fails the test if it
		// is absent.
		for (ADSurgeryMobDiaryInfo diary : diaries.await().getDiariesInfoList()) {
			if (diary.getDiaryID() == diaryId) {
				return diary;
			}
		}
		throw new AssertionError("no diary " + diaryId);
	}

	/** a total knee replacement of the left knee with two resources, as the procedure screens make it */
	private static ADSurgeryMobProcedureInfo procedure(String findings) {
		ADSurgeryMobProcedureInfo procedure = new ADSurgeryMobProcedureInfo();
		procedure.setFindings(findings);
		procedure.setAnamnesis("");
		procedure.setRegularMedications("");
		procedure.setAllergies("");
		procedure.setMedications("");
		procedure.setPhysicalCheck("");
		procedure.setRemarks("");
		procedure.setAnesthesiaTypeId(2);
		procedure.setHospTypeId(2);
		// Keyed by surgery code, the same way the catalog maps are keyed.
		Map<String, ADSurgeryProcedureSurgeryInfo> surgeries = new Hashtable<String, ADSurgeryProcedureSurgeryInfo>();
		surgeries.put("81.54", new ADSurgeryProcedureSurgeryInfo("81.54", "1", "4", null, "Total knee replacement"));
		procedure.setSelectedProcItems(surgeries);
		Map<String, ADSurgeryCatalog> resources = new Hashtable<String, ADSurgeryCatalog>();
		// Two resources keyed by catalog id; their names are what the server returns joined in the
		// resources text.
		resources.put("2", new ADSurgeryCatalog("2", "C-arm X-ray"));
		resources.put("3", new ADSurgeryCatalog("3", "Ultrasound"));
		procedure.setSelectedResourcesItems(resources);
		return procedure;
	}
}
