/*
 * Calendar screen that marks the days that have surgery diaries and, in list mode, opens the
 * references screen for a tapped day. onStart requests diaries and references and then attaches
 * the date listener. Each response marks its diary dates on the calendar and stores the list in
 * the container. The wasSelectionMadeByCode flag swallows one selection callback after a date
 * change made in code, so only user taps lead to navigation. The mode comes from the launching
 * intent, and only mode 1 or a missing extra reacts to taps.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.SearchView;

import com.melmerix.android.utils.ui.CwcCalendarView;
import com.melmerix.android.utils.ui.CwcCalendarViewEx;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.network.ADSurgeryMobDiariesResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ADSurgeryCalendarViewActivity extends ADSurgeryBaseActivity<ADSurgeryMobDiariesResponse>
        implements SearchView.OnQueryTextListener, CwcCalendarView.OnDateChangeListener{
    /**
     * Intent extra key for the mode. onCreate reads -1 when the extra is absent.
     */
    public final static String  CALENDAR_MODE_NAME                      = "calendarMode";
    public final static int     CALENDAR_MODE_OPEN_FROM_LIST            = 1;
    public final static int     CALENDAR_MODE_OPEN_FROM_NEW_REFERENCE   = 2;

    public final static int     CALENDAR_MODE_OPEN_FROM_CREATE_NEW_CAL  = 3;

    public static Intent getIntent(Context context, int mode)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context.getApplicationContext(), ADSurgeryCalendarViewActivity.class);
        intent.putExtra(CALENDAR_MODE_NAME, mode);
        return intent;
    }
    CwcCalendarViewEx       calendarView = null;
    /**
     * Millisecond date of the last handled selection, used to ignore a repeated callback for the
     * same date.
     */
    long selectedDate;
    /**
     * While true, the next onSelectedDayChange is treated as code-triggered and skipped once.
     */
    boolean wasSelectionMadeByCode = true;
    int mode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)    {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of the recent-apps preview and blocks screenshots.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // Hide the screen from Recents (Android 3.0+ support)
            this.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
        }

        mode = super.getIntent().getIntExtra(CALENDAR_MODE_NAME, -1);

        super.setContentView(R.layout.activity_adsurgery_calendar);

        calendarView = (CwcCalendarViewEx) super.findViewById(R.id.calendarView1);
        Calendar cal = Calendar.getInstance();

        Calendar minDate = (Calendar) cal.clone();
        Calendar maxDate = (Calendar) cal.clone();
        Calendar currentDate = (Calendar) cal.clone();
        // The selectable range runs from 12 months before now to 6 months after now.
        minDate.add(Calendar.MONTH, -12);
        maxDate.add(Calendar.MONTH, 6);
        currentDate.add(Calendar.HOUR, 1);

        calendarView.setMinDate(minDate.getTimeInMillis());
        calendarView.setMaxDate(maxDate.getTimeInMillis());

    }

    @Override
    public void onStart()    {
        super.onStart();
        super.requestDiaries(null, null);
        // Marks references for refresh in the container before the reference query, which is sent
        // with an empty query string.
        super.getDataContainer().needRefreshReferencesData();
        super.requestRefs("", null, null);
        super.showProgressBar();

        calendarView.setOnDateChangeListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Arms the flag so the callback fired by the setDate call below is not handled as a tap.
        // selectedDate is reset to now.
        this.wasSelectionMadeByCode = true;
        this.selectedDate = System.currentTimeMillis();
        calendarView.setDate(System.currentTimeMillis(),false, true);
    }

    @Override
    void onDiariesDataReady(Object tag, ADSurgeryMobDiariesResponse data)    {
        super.stopProgressBar();
        List<ADSurgeryMobDiaryInfo> diaryInfoList = data.getDiariesInfoList();
        if (diaryInfoList != null) {
            Vector<Date> dates = new Vector<>();
            for (ADSurgeryMobDiaryInfo diaryInfo : diaryInfoList) {
                dates.add(diaryInfo.getDiaryDate());
            }
            // Arms the flag so that any selection callback caused by marking the dates is not
            // handled as a user tap.
            wasSelectionMadeByCode = true;
            calendarView.setSelectedDates(dates);
            this.getDataContainer().setDiaryInfoList(data.getDiariesInfoList());

            super.onDiariesDataReady(tag, data);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public void onSelectedDayChange(CwcCalendarView view, int year, int month, int dayOfMonth) {
        if (wasSelectionMadeByCode)
            wasSelectionMadeByCode = false;
        else{
            Calendar cal = Calendar.getInstance();
            // clear() zeroes every field, so the resulting Date is local midnight of the tapped
            // day. For example, year 2024, month 0 and day 5 give January 5 at 00:00. month is
            // zero-based.
            cal.clear();
            cal.set(year, month, dayOfMonth);

            // Returns early when the view reports the same date already handled.
            if (view.getDate() == this.selectedDate) return;
            this.selectedDate = view.getDate();
            Date calDate = cal.getTime();
            if (this.mode == CALENDAR_MODE_OPEN_FROM_LIST || this.mode == -1){
                List<ADSurgeryMobDiaryInfo> mobDiaryInfoList = super.getDataContainer().getDiaryInfoListByDate(calDate);
                if (mobDiaryInfoList != null && mobDiaryInfoList.size() > 0) {
                    boolean legit = false;
                    // The day counts as legitimate if any diary on that date has a non-empty
                    // reference list.
                    for (int i = 0; i < mobDiaryInfoList.size(); i++) {
                        if (mobDiaryInfoList.get(i).getReferences() != null && !mobDiaryInfoList.get(i).getReferences().isEmpty()) {
                            legit = true;
                        }
                    }
                    if (legit) {
                        Intent intent = ADSurgerReferringsDisplayActivity.getIntent(this, calDate);
                        super.startActivity(intent);
                    } else {
                        super.showErrorMessage(getString(R.string.title_activity_system_message_display), getString(R.string.block_has_no_refs));
                    }
                } else {
                    super.showErrorMessage(getString(R.string.title_activity_system_message_display), getString(R.string.no_block_per_date));
                }
            }
        }

    }
}
