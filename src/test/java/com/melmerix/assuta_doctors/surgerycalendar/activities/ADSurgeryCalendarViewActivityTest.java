/*
 * Tests the surgery calendar reached from the lobby by reading what its week rows draw. Each row
 * is drawn onto a bitmap, and Robolectric's canvas history reveals the circles that mark diary
 * days. A row's first day is read by reflection so that any cell maps to a date. Taps are
 * synthesized at a cell's centre, and the week list is scrolled forward when the date is not on
 * screen. The test then checks which days are marked and what a tapped day opens.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melmerix.android.utils.ui.CwcCalendarView;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.activities.LobbyActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowCanvas;

/** C1 (from the lobby): the calendar marks the diary days; a tapped day opens its references or says why not. */
public class ADSurgeryCalendarViewActivityTest extends SurgeryTestBase {

	@Test
	public void marksTheDiaryDaysAndATappedDayOpensItsReferences() throws Exception {
		LobbyActivity lobby = start(LobbyActivity.class, logIn("dr_cohen", "Cohen123"));
		click(lobby, R.id.lobby_surgery_button);
		final ADSurgeryCalendarViewActivity calendar = start(ADSurgeryCalendarViewActivity.class,
				waitForStartedActivity(lobby, ADSurgeryCalendarViewActivity.class));
		waitUntil("the diary days marked", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return markedDays(calendar).contains(day(5));
			}
		});
		// shown holds every date of the fully visible rows. TreeSet keeps both sets ordered, so
		// equal sets compare equal and print alike.
		Set<Date> shown = new TreeSet<Date>(), expected = new TreeSet<Date>();
		for (View row : weekRows(calendar)) {
			for (int i = 0; i < 7; i++) {
				shown.add(dayOf(row, i));
			}
		}
		for (int days : new int[] { -3, 5, 12, 20 }) { // dr_cohen's diaries; dr_levi's (+7) is not his
			// Marks are read from shown rows only, so diary days that are off screen are left out
			// of the expected set.
			if (shown.contains(day(days))) {
				expected.add(day(days));
			}
		}
		assertEquals(expected, markedDays(calendar));

		tap(calendar, day(5));
		Intent references = waitForStartedActivity(calendar, ADSurgerReferringsDisplayActivity.class);
		// The references screen receives the tapped day as a millisecond extra named date.
		assertEquals(day(5).getTime(), references.getLongExtra("date", 0));

		// Day 20 has a diary with no references and day 1 has no diary; each is answered by a
		// dialog instead of a screen.
		tap(calendar, day(20));
		waitForDialog(app.getString(R.string.block_has_no_refs));
		tap(calendar, day(1));
		waitForDialog(app.getString(R.string.no_block_per_date));
		assertEquals(null, shadowOf(calendar).getNextStartedActivity());
	}

	private static ListView weekList(ADSurgeryCalendarViewActivity calendar) {
		return (ListView) calendar.findViewById(R.id.calendarView1).findViewById(R.id.list);
	}

	private static List<View> weekRows(ADSurgeryCalendarViewActivity calendar) {
		ListView list = weekList(calendar);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Keeps rows whose bottom lies within the list's height, which drops a row cut off at
			// the bottom edge.
			if (list.getChildAt(i).getBottom() <= list.getHeight()) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	/** the date of the cell-th day of a week row */
	private static Date dayOf(View row, int cell) throws Exception {
		// mFirstDay is private to WeekView, so it is read by reflection. It is cloned so that
		// adding days does not move the row's own date; for cell 3 the result is the first day
		// plus three days.
		Field firstDay = CwcCalendarView.WeekView.class.getDeclaredField("mFirstDay");
		firstDay.setAccessible(true);
		Calendar day = (Calendar) ((Calendar) firstDay.get(row)).clone();
		day.add(Calendar.DAY_OF_MONTH, cell);
		return day.getTime();
	}

	/** the days of the shown rows under whose number a dot is drawn */
	private static Set<Date> markedDays(ADSurgeryCalendarViewActivity calendar) throws Exception {
		Set<Date> marked = new TreeSet<Date>();
		for (View row : weekRows(calendar)) {
			// Each row is drawn onto a bitmap of the row's size so that ShadowCanvas records the
			// circles it paints.
			Canvas canvas = new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888));
			row.draw(canvas);
			ShadowCanvas drawn = shadowOf(canvas);
			for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
				// A circle's centre picks its column out of seven equal cells. With a row 700
				// wide, a centre at 350 gives 350 * 7 / 700 = 3.5, which truncates to cell 3.
				marked.add(dayOf(row, (int) (drawn.getDrawnCircle(i).centerX * 7 / row.getWidth())));
			}
		}
		return marked;
	}

	/** taps the cell of that day, scrolling the weeks to it first when needed */
	private void tap(ADSurgeryCalendarViewActivity calendar, Date date) throws Exception {
		// Makes up to ten passes, each searching the visible rows and then scrolling forward two
		// weeks. Scrolling goes only forward, so a date before the first shown row is never
		// reached.
		for (int scrolls = 0; scrolls < 10; scrolls++) {
			for (View row : weekRows(calendar)) {
				for (int i = 0; i < 7; i++) {
					if (dayOf(row, i).equals(date)) {
						// Targets the cell's centre: with a row 700 wide and cell 3, (2 * 3 + 1) *
						// 700 / 14 gives 350, and y is half the row's height.
						float x = (2 * i + 1) * row.getWidth() / 14f, y = row.getHeight() / 2f;
						long now = SystemClock.uptimeMillis();
						// A down event and an up event 50 ms later at the same point form a tap.
						// The looper is then idled so the click's work runs before returning.
						row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
						row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
						shadowOf(Looper.getMainLooper()).idle();
						return;
					}
				}
			}
			ListView list = weekList(calendar);
			list.setSelection(list.getFirstVisiblePosition() + 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// No pass found the date.
		throw new AssertionError("no cell for " + date);
	}
}

