/*
 * Tests the references screen opened for a date. After its rows load, a long press starts an
 * action mode whose menu moves or deletes the reference. The new order or the removal is then
 * checked both on the page and in the stub server's diary. waitForRows returns the row views once
 * the page shows the diary's name and the given names in that order.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.melmerix.assuta_doctors.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** C2: the references of the diaries, a page per diary; move, delete, back to the calendar. */
public class ADSurgerReferringsDisplayActivityTest extends SurgeryTestBase {

	@Test
	public void movingAReferenceUpSwapsItWithTheOneAbove() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ADSurgerReferringsDisplayActivity references = start(ADSurgerReferringsDisplayActivity.class,
				ADSurgerReferringsDisplayActivity.getIntent(app, day(5)));
		List<View> rows = waitForRows(references, diaryName(102), "David Mizrahi", "Sara Katz", "Dana Shapiro");

		Menu actions = longPress(references, rows.get(1));
		// A middle row can move both ways, so both move items are visible.
		assertTrue(actions.findItem(R.id.adsurgery_menu_reference_moveup).isVisible());
		assertTrue(actions.findItem(R.id.adsurgery_menu_reference_movedown).isVisible());
		actions.performIdentifierAction(R.id.adsurgery_menu_reference_moveup, 0);

		waitForRows(references, diaryName(102), "Sara Katz", "David Mizrahi", "Dana Shapiro");
		// The middle row is reference R-1004, so moving it up puts it first on the server as well.
		assertEquals(Arrays.asList("R-1004", "R-1003", "R-1005"), server.surgery().references(102));
	}

	@Test
	public void deletingAReferenceRemovesItFromThePageAndTheServer() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ADSurgerReferringsDisplayActivity references = start(ADSurgerReferringsDisplayActivity.class,
				ADSurgerReferringsDisplayActivity.getIntent(app, day(5)));
		List<View> rows = waitForRows(references, diaryName(102), "David Mizrahi", "Sara Katz", "Dana Shapiro");

		Menu actions = longPress(references, rows.get(0));
		// The first row has nothing above it, so move up is hidden.
		assertFalse(actions.findItem(R.id.adsurgery_menu_reference_moveup).isVisible());
		assertTrue(actions.findItem(R.id.adsurgery_menu_reference_movedown).isVisible());
		actions.performIdentifierAction(R.id.adsurgery_menu_reference_trash, 0);

		waitForRows(references, diaryName(102), "Sara Katz", "Dana Shapiro");
		assertEquals(Arrays.asList("R-1004", "R-1005"), server.surgery().references(102));
		// After the delete, the remaining first reference is expected to have order number 1 in
		// the stored diary.
		assertEquals(1, server.surgery().diary(102).getJSONArray("oReferences").getJSONObject(0).getInt("OrderId"));
	}

	@Test
	public void theCalendarButtonOpensTheCalendar() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ADSurgerReferringsDisplayActivity references = start(ADSurgerReferringsDisplayActivity.class,
				ADSurgerReferringsDisplayActivity.getIntent(app, day(5)));
		waitForRows(references, diaryName(102), "David Mizrahi", "Sara Katz", "Dana Shapiro");
		// The calendar button is expected to open the calendar in its opened-from-list mode.
		click(references, R.id.reference_show_calendar_button);
		Intent calendar = waitForStartedActivity(references, ADSurgeryCalendarViewActivity.class);
		assertEquals(ADSurgeryCalendarViewActivity.CALENDAR_MODE_OPEN_FROM_LIST,
				calendar.getIntExtra(ADSurgeryCalendarViewActivity.CALENDAR_MODE_NAME, -1));
	}

	/** long-presses a row and returns the menu of the action mode it starts */
	private static Menu longPress(ADSurgerReferringsDisplayActivity references, View row) {
		// performLongClick returns true only when a listener handled the press; here that listener
		// starts the action mode.
		assertTrue(row.performLongClick());
		// mActionMode is read directly, which works because the test shares the activity's
		// package.
		return references.mActionMode.getMenu();
	}
}
