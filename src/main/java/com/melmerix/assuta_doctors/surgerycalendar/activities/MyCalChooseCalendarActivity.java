/*
 * Lists the surgery diaries for one date, taken from the base activity's data container. The date
 * arrives as epoch milliseconds in the launching intent, along with an optional reference id. The
 * list is rebuilt on every onStart, and each row carries its diary as the view tag.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.network.ADSurgeryCalendarsInfoParser;

import java.util.Date;
import java.util.List;

public class MyCalChooseCalendarActivity extends ADSurgeryBaseActivity<ADSurgeryCalendarsInfoParser.CalendarsInfoResponse> {

    /**
     * Keys under which getIntent stores its arguments and onCreate reads them back; both sides
     * must use the same keys.
     */
    static final String INTENT_EXTRA_DATE_NAME = "date";
    static final String INTENT_PARAM_EDIT_REF_ID = "ref_id";

    public static Intent getIntent(Activity activity, Date date, String editRefId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(activity.getApplicationContext(), MyCalChooseCalendarActivity.class);

        // The date is passed as milliseconds because Intent extras have no Date type, so date must
        // not be null here.
        intent.putExtra(INTENT_EXTRA_DATE_NAME, date.getTime());
        // editRefId may be null; onCreate then reads back null.
        intent.putExtra(INTENT_PARAM_EDIT_REF_ID, editRefId);

        return intent;
    }



    Date date;
    String refId = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        }
        setContentView(R.layout.activity_my_cal_choose_calendar);

        // A missing date extra defaults to 0, which turns into the epoch date, for which the
        // container will most likely have no diaries.
        long dateTime = super.getIntent().getLongExtra(INTENT_EXTRA_DATE_NAME, 0);
        refId = super.getIntent().getStringExtra(INTENT_PARAM_EDIT_REF_ID);
        date = new Date(dateTime);


    }

    @Override
    protected void onStart() {
        super.onStart();

        // Rebuilding on every start picks up changes made in the data container while another
        // screen was in front.
        refreshDisplay();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_cal_choose_calendar, menu);
        return true;
    }

    @Override
    protected void refreshDisplay() {
        // display all calendars of the current date - add them to the scroll layout

        List<ADSurgeryMobDiaryInfo> diaries = super.getDataContainer().getDiaryInfoListByDate(date);
        // When the container returns null, the layout is not cleared, so rows from an earlier
        // display stay on screen.
        if(diaries != null) {
            ViewGroup mainViewGroup = (ViewGroup)super.findViewById(R.id.main_scroll_layout);
            mainViewGroup.removeAllViews();

            for(ADSurgeryMobDiaryInfo diaryInfo : diaries) {
                ViewGroup vg = (ViewGroup)super.getLayoutInflater().inflate(R.layout.adsurgery_my_cal_choose_calendar_element, null);
                TextView dateTimeTextView = (TextView)vg.findViewById(R.id.datetime_textview);
                TextView descriptionTextView = (TextView)vg.findViewById(R.id.description_textview);

                dateTimeTextView.setText(diaryInfo.getDiaryName());
                descriptionTextView.setText(diaryInfo.getSiteName());

                // The diary is stored on the row so code that receives the row view can tell which
                // calendar it stands for.
                vg.setTag(diaryInfo);

                mainViewGroup.addView(vg);
            }
        }
    }
}
