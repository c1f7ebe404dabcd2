/*
 * Checks that the choose-calendar screen lists the diaries of a given date, using data that an
 * earlier screen loaded. The references screen is opened for day 5 and waited on until its diary
 * page shows. The chooser is then started with that activity as context for day 12, and each child
 * row's texts are collected into a set and compared.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.melmerix.assuta_doctors.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** C7 (nobody starts it): the diaries of a date, as loaded by an earlier screen. */
public class MyCalChooseCalendarActivityTest extends SurgeryTestBase {

	@Test
	public void listsTheDiariesOfTheDate() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ADSurgerReferringsDisplayActivity references = start(ADSurgerReferringsDisplayActivity.class,
				ADSurgerReferringsDisplayActivity.getIntent(app, day(5)));
		waitForRows(references, diaryName(102), "David Mizrahi", "Sara Katz", "Dana Shapiro"); // the diaries are loaded

		MyCalChooseCalendarActivity diaries = start(MyCalChooseCalendarActivity.class,
				MyCalChooseCalendarActivity.getIntent(references, day(12), null));
		ViewGroup list = (ViewGroup) diaries.findViewById(R.id.main_scroll_layout);
		Set<List<String>> rows = new HashSet<List<String>>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(texts(list.getChildAt(i)));
		}
		// The child count is checked apart from the set, because the set would merge duplicate
		// rows.
		assertEquals(2, list.getChildCount());
		assertEquals(new HashSet<List<String>>(Arrays.asList(Arrays.asList(diaryName(103), "Assuta Tel Aviv - OR 3"),
				Arrays.asList(diaryName(105), "Assuta Ramat HaHayal - OR 1"))), rows);
	}
}
