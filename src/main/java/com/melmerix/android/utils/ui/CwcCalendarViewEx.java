package com.melmerix.android.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

/**
 * extension of CwcCalendarView to mark specific dates in it
 * 
 *
 */
public class CwcCalendarViewEx extends CwcCalendarView {
	
	// hashtable containing dates last used
	// hashtable key is created in the following fashion: year - day of year
	// returns a valid date object
	//TODO: this currently works by passing only one date per day to the hashtable. implement multiple date storage
	Hashtable<String, Date> selectedDatesHash;

	public CwcCalendarViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CwcCalendarViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CwcCalendarViewEx(Context context) {
		super(context);
	}
	
	/**
	 * Replaces all earlier marks. Only one Date is kept per day, and later entries overwrite
	 * earlier ones. A null list throws.
	 */
	public void setSelectedDates(List<Date> selectedDates) {
		selectedDatesHash = new Hashtable<String, Date>();
		
		for (Date date : selectedDates) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			
			String key = createDayHash(cal);
			selectedDatesHash.put(key, date);
			
		}
		
		Context context = super.getContext();
		// The view is redrawn only when its context is an Activity.
		if (context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		} else {
			// if we get here, calling UI wont be notified of changes
		}
	}
	
	/**
	 * Joins year and day-of-year with no separator. Storage and lookup both use this method, so
	 * their keys match.
	 */
	private String createDayHash(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		
		return "" + year + dayOfYear;
	}

	@Override
	protected WeekView createWeekView(Context context) {
		return new WeekViewEx(context);
	}
	
	boolean isDayMarked(Calendar firstDay, int dayIndex){
		if (selectedDatesHash == null) return false;
		
		boolean retVal = false;
		
		int actualDayIndex = dayIndex;
		// When week numbers are shown, index 0 is the week-number column, so days start at index
		// 1.
		if (this.isShowWeekNumber()) {
			actualDayIndex -= 1;
		}
		
		// Cloned so that the week view's firstDay is not shifted.
		Calendar cal = (Calendar) firstDay.clone();
		
		cal.add(Calendar.DAY_OF_YEAR, actualDayIndex);
		
		String key = createDayHash(cal);
		
		retVal = selectedDatesHash.containsKey(key);
		
		return retVal;
	}
	
	class WeekViewEx extends WeekView{

		public WeekViewEx(Context context) {
			super(context);
		}
		
		@Override
		protected void drawDay(Canvas canvas, Calendar firstDay, int dayIndex, int x, int y){
			super.drawDay(canvas, firstDay, dayIndex, x, y);
			
			boolean isDayMarked = CwcCalendarViewEx.this.isDayMarked(firstDay, dayIndex);
			if (isDayMarked) {
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xFF303060);
				// Draws a filled dot of radius 4, 6 px below the day's drawing point.
				canvas.drawCircle(x, y + 6, 4, paint);
			}
		}
	}


}
