/*
 * Wraps a list of empty CalendarElement items. The getter returns null unless code in this package
 * assigns the list.
 */
package com.melmerix.assuta_doctors.document;

import java.util.List;

public class MyCalendarElements {

	public static class CalendarElement {
	}

	List<CalendarElement> calendarElements;

	public MyCalendarElements() {
	}

	public List<CalendarElement> getCalendarElements() {
		return calendarElements;
	}

}
