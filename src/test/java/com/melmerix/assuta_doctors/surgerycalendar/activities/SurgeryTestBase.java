/*
 * Shared helpers for the surgery tests, built on AppTestBase's server, login and waiting helpers.
 * day gives local midnights relative to today, and texts flattens a view tree into its texts in
 * depth-first order. rows finds the reference rows on the pager page whose title matches a diary
 * name, and waitForRows polls until those rows show the expected first and last names.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;


import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;


/** Helpers of the surgery tests (data: stubs/server/data/surgery.json, diaries of dr_cohen). */
public abstract class SurgeryTestBase extends AppTestBase {

	/** midnight of today plus days */
	protected static Date day(int days) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// The time fields are zeroed before days are added, so day(0) is today's midnight and
		// day(5) is five calendar days on; add rolls over month and year ends.
		day.add(Calendar.DAY_OF_MONTH, days);
		return day.getTime();
	}

	protected String diaryName(int diaryId) throws Exception {
		// Reads the name from the stub server's diary record for that id.
		return server.surgery().diary(diaryId).getString("DiaryName");
	}

	/** the texts of the text views under view, in order */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// A TextView's own text comes before its children's; for a view that is not a group, the
		// instanceof check ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** the reference rows of the references page of that diary, when its title shows */
	protected List<View> rows(Activity activity, String diaryName) {
		List<View> rows = new ArrayList<View>();
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.view_pager);
		// Only pages the pager has already created as children are searched, so a page not built
		// yet yields no rows.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.reference_fragment_date_textview);
			// Pages without the title view are skipped by the null check.
			if (title != null && title.getText().toString().equals(diaryName)) {
				ViewGroup list = (ViewGroup) pager.getChildAt(i).findViewById(R.id.fragment_reference_main_layout);
				for (int j = 0; j < list.getChildCount(); j++) {
					rows.add(list.getChildAt(j));
				}
			}
		}
		return rows;
	}

	/** waits for the page of that diary to list these patients ("First Last") */
	protected List<View> waitForRows(final Activity activity, final String diaryName, final String... patients) throws Exception {
		final List<String> expected = new ArrayList<String>();
		for (String patient : patients) {
			// Each "First Last" is split on spaces to match the separate name and last-name
			// fields; a name with more spaces splits into more parts.
			expected.addAll(Arrays.asList(patient.split(" ")));
		}
		waitUntil("the page of " + diaryName + " listing " + expected, new Callable<Boolean>() {
			public Boolean call() {
				List<String> shown = new ArrayList<String>();
				for (View row : rows(activity, diaryName)) {
					shown.add(text(row, R.id.reference_element_name_textview));
					shown.add(text(row, R.id.reference_element_lastname_textview));
				}
				// Requires the same names in the same order, with no extra rows.
				return shown.equals(expected);
			}
		});
		// The rows are looked up again after the wait, from the pager's current children.
		return rows(activity, diaryName);
	}

	protected static String text(View view, int id) {
		// A missing id makes findViewById return null, so the cast call fails with a
		// NullPointerException.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected MenuItem menuItem(Activity activity, int id) {
		// Looks the id up in the options menu that AppTestBase's optionsMenu returns for the
		// activity.
		return optionsMenu(activity).findItem(id);
	}
}
