/*
 * Runs the patient search screen against the stub server. Results arrive asynchronously as a flat
 * list of children under one layout: child 0 is a title, a child without an ADSurgeryMobRefInfo
 * tag starts a patient group, and each tagged child is a reference in the group above it. The
 * first test rebuilds that grouping and checks it as sets, then calls and deletes through row
 * buttons and waits for the server to change. The other tests move a diary two days ahead before a
 * delete, and search with a rejected token to reach the server's error dialog.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefInfo;
import com.melmerix.assuta_doctors.surgerycalendar.network.ADSurgeryReuqestsManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;

/** C5: references found by patient, grouped by patient; call; delete as the policy allows. */
public class ADSurgerySearchActivityTest extends SurgeryTestBase {

	@Test
	public void groupsTheFoundReferencesByPatientAndDeletesWhatThePolicyAllows() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ADSurgerySearchActivity search = start(ADSurgerySearchActivity.class, ADSurgerySearchActivity.getIntent(app));
		// Six children are awaited: the title, two patient headers and three references.
		ViewGroup results = search(search, "Lev", 6);
		assertEquals("Search results for \"Lev\"", texts(results.getChildAt(0)).get(0));
		assertEquals(View.GONE, search.findViewById(R.id.search_instructions_textview).getVisibility());
		Map<String, Set<List<String>>> groups = new HashMap<String, Set<List<String>>>();
		Map<String, View> rows = new HashMap<String, View>();
		String patient = null;
		// Starts at 1 to skip the title; patient stays null until the first header, so a reference
		// before any header would fail on groups.get.
		for (int i = 1; i < results.getChildCount(); i++) {
			View child = results.getChildAt(i);
			if (child.getTag() instanceof ADSurgeryMobRefInfo) {
				// The first three texts of a reference row are diary, procedure and place; sets
				// are used because the order within a group is not asserted.
				groups.get(patient).add(texts(child).subList(0, 3));
				rows.put(((ADSurgeryMobRefInfo) child.getTag()).getRefNo(), child);
			} else {
				// The assignment inside put makes this header the current patient for the rows
				// that follow.
				groups.put(patient = texts(child).get(0), new HashSet<List<String>>());
			}
		}
		Map<String, Set<List<String>>> expected = new HashMap<String, Set<List<String>>>();
		expected.put("Moshe Levy", new HashSet<List<String>>(Arrays.asList(
				Arrays.asList(diaryName(101), "Laparoscopic appendectomy,Appendix,Right", "Assuta Tel Aviv - OR 3"),
				Arrays.asList(diaryName(103), "Inguinal hernia repair,Groin,Left", "Assuta Tel Aviv - OR 3"))));
		expected.put("Rachel Levinson", new HashSet<List<String>>(Arrays.asList(
				Arrays.asList(diaryName(101), "Laparoscopic cholecystectomy,Gallbladder,Both", "Assuta Tel Aviv - OR 3"))));
		// Compared as maps of sets, so neither group order nor row order is checked.
		assertEquals(expected, groups);

		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		rows.get("R-1002").findViewById(R.id.search_result_element_call_button).performClick();
		assertEquals("tel://03-5551234", shadowOf(search).getNextStartedActivity().getDataString()); // her office phone

		// Both taps are made before the wait; only diary 103 is polled until it empties, and then
		// diary 101 must still hold both its references.
		rows.get("R-1002").findViewById(R.id.search_result_element_delete_button).performClick(); // 3 days ago: blocked
		rows.get("R-1006").findViewById(R.id.search_result_element_delete_button).performClick(); // in 12 days: allowed
		waitUntil("the reference deleted", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.surgery().references(103).isEmpty();
			}
		});
		assertEquals(Arrays.asList("R-1001", "R-1002"), server.surgery().references(101));
	}

	@Test
	public void aReferenceTwoDaysAwayMayBeDeleted() throws Exception {
		logIn("dr_cohen", "Cohen123");
		Calendar diaryDay = Calendar.getInstance();
		diaryDay.setTime(day(2));
		if (diaryDay.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			diaryDay.add(Calendar.DAY_OF_MONTH, 1); // a Sunday asked for on a Friday counts as the next day
		}
		Answer<Integer> moved = new Answer<Integer>();
		// The diary is moved with the login token, its start and end times and empty remarks; the
		// Answer collects the callback, and await blocks until it arrives.
		ADSurgeryReuqestsManager.updateDiary(app, dataManager().getToken(), 103, "12345", diaryDay.getTime(), "07:30", "13:00", "", moved);
		moved.await();
		// Waits for four children, titles included.
		ViewGroup results = search(start(ADSurgerySearchActivity.class, ADSurgerySearchActivity.getIntent(app)), "Moshe", 4);
		for (int i = 0; i < results.getChildCount(); i++) {
			if (results.getChildAt(i).getTag() instanceof ADSurgeryMobRefInfo
					&& ((ADSurgeryMobRefInfo) results.getChildAt(i).getTag()).getRefNo().equals("R-1006")) {
				results.getChildAt(i).findViewById(R.id.search_result_element_delete_button).performClick();
			}
		}
		waitUntil("the reference deleted", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return server.surgery().references(103).isEmpty();
			}
		});
	}

	@Test
	public void aFailedSearchShowsTheServersMessage() throws Exception {
		logIn("dr_cohen", "Cohen123");
		// After login, the container's token is replaced with one the server rejects, so the
		// search request fails.
		ADSurgeryDataContainer.getInstance().setToken("expired-token");
		ADSurgerySearchActivity search = start(ADSurgerySearchActivity.class, ADSurgerySearchActivity.getIntent(app));
		type(search, R.id.search_edit, "Lev");
		click(search, R.id.search_icon_imagebutton);
		// The error dialog is titled "Error" and carries the server's message.
		assertEquals("Error", String.valueOf(shadowOf(waitForDialog("Session expired, please log in again")).getTitle()));
	}

	/** searches for the text and waits for that many result rows (titles included) */
	private ViewGroup search(ADSurgerySearchActivity search, String text, final int rows) throws Exception {
		// Waits for an exact child count, so a search that yields more or fewer rows times out in
		// waitUntil.
		type(search, R.id.search_edit, text);
		click(search, R.id.search_icon_imagebutton);
		final ViewGroup results = (ViewGroup) search.findViewById(R.id.search_results_main_layout);
		waitUntil("the results", new Callable<Boolean>() {
			public Boolean call() {
				return results.getChildCount() == rows;
			}
		});
		return results;
	}
}
