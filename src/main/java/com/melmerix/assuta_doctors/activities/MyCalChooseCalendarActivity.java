/*
 * Shows the calendar-choice screen with its window marked secure against screenshots, and inflates
 * its options menu. refreshRootDataDisplay walks the calendar elements of the inherited
 * parsedObjectData, typed as MyCalendarElements, and inflates a row layout for each element.
 */
package com.melmerix.assuta_doctors.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.MyCalendarElements;

public class MyCalChooseCalendarActivity extends AssutaDoctorsBaseActivity<MyCalendarElements> {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE is set only from API 11 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        super.setContentView(R.layout.activity_my_cal_choose_calendar);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_cal_choose_calendar, menu);
        return true;
    }


    protected void refreshRootDataDisplay() {

        // A null element list skips the loop; an empty one inflates no rows.
        if(parsedObjectData.getCalendarElements() != null) {
            for(MyCalendarElements.CalendarElement calendarElement : parsedObjectData.getCalendarElements()) {
                ViewGroup row = (ViewGroup)super.getLayoutInflater().inflate(R.layout.my_cal_choose_calendar_element, null);

            }
        }
    }

}
