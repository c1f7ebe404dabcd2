/*
 * Shows the main menu after login and opens the other screens from it. The layout depends on
 * whether the data manager reports a super user, and each click handler builds an intent for one
 * screen and starts it. Only the patients button branches: it picks its target from the super-user
 * state and the stored department setting.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.ArchiveMainActivity;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.surgerycalendar.activities.ADSurgeryCalendarViewActivity;

public class LobbyActivity extends AssutaDoctorsBaseActivity<Object> {
    public static final String EXTRA_IS_FIRST_TIME = "isFirstTime";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The super-user check decides the layout once, at creation, so a change in user type only
        // shows after the activity is recreated.
        if (AssutaDoctorsDataManager.getInstance(this).isSuperUser()) {
            super.setContentView(R.layout.activity_lobby);
        } else {
            super.setContentView(R.layout.activity_4b_lobby);
        }
    }

    public void onRootDataUpdate(RootData rootData) {
        super.onRootDataUpdate(rootData);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        return true;
    }

    public void onMyPatientsClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The patients list opens unless the user is a super user whose department has not been
        // set. For example, a super user with a department set gives !(true && false) = true and
        // goes to MyPatientsActivity; a super user without one goes to SuperUserActivity.
        if (!(AssutaDoctorsDataManager.getInstance(this).isSuperUser() && !AssutaDoctorsDataManager.getInstance(this).getSuperUserRoot().isWasDepartmentIdWasSet())) {
            intent.setClass(super.getApplicationContext(), MyPatientsActivity.class);
        } else {
            intent.setClass(super.getApplicationContext(), SuperUserActivity.class);
            // Passes on the first-time flag this activity was started with, falling back to false
            // when the extra is missing.
            intent.putExtra(EXTRA_IS_FIRST_TIME, super.getIntent().getBooleanExtra(EXTRA_IS_FIRST_TIME, false));
        }

        super.startActivity(intent);
    }

    public void onMessagesClick(View view) {
        Intent intent = SystemMessagesInboxActivity.getIntent(this);
        super.startActivity(intent);
    }

    public void onArchiveClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(super.getApplicationContext(), ArchiveMainActivity.class);
        super.startActivity(intent);
    }

    public void onSurgeryClick(View view) {
        Intent intent = ADSurgeryCalendarViewActivity.getIntent(this, ADSurgeryCalendarViewActivity.CALENDAR_MODE_OPEN_FROM_LIST);
        super.startActivity(intent);
    }
}
