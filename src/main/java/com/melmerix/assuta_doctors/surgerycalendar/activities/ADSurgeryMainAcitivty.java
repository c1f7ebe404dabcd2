/*
 * Entry screen of the surgery module. With no token in the container it logs in using the stored
 * user name and password; otherwise it loads the catalogs straight away. A login result arrives in
 * onDataReady, which then loads the catalogs, so catalog loading always follows a login when no
 * token exists. Its buttons open search, the calendar in two modes, or the references list.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryLoginInfo;
import com.melmerix.assuta_doctors.surgerycalendar.network.ADSurgeryLoginLogic;

public class ADSurgeryMainAcitivty extends ADSurgeryBaseActivity<ADSurgeryLoginInfo>
{
    public static Intent getIntent(Context context)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context.getApplicationContext(), ADSurgeryMainAcitivty.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adsurgery_main_acitivty);

        // A null token means no login has happened yet. The progress bar stays up until the login
        // reply.
        if (ADSurgeryDataContainer.getInstance().getToken()== null)
        {
            ADSurgeryLoginLogic logic = new ADSurgeryLoginLogic(this);
            logic.loginSurgeryService(this, AssutaDoctorsDataManager.getInstance(this).getUserName(this), AssutaDoctorsDataManager.getInstance(this).getUserPassword());
            super.showProgressBar();
        }
        else
        {
            super.loadAllCatalogs();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    public void onSearchClick(View view)
    {
        Intent intent = ADSurgerySearchActivity.getIntent(this);
        super.startActivity(intent);
    }

    public void onAddCalendarClick(View view)
    {

        // The calendar only navigates on taps in list mode or with no mode, so this mode and the
        // new-reference mode below show the calendar without opening references.
        Intent intent = ADSurgeryCalendarViewActivity.getIntent(this, ADSurgeryCalendarViewActivity.CALENDAR_MODE_OPEN_FROM_CREATE_NEW_CAL);
        super.startActivity(intent);
    }

    public void onNewReferenceClick(View view)
    {

        Intent intent = ADSurgeryCalendarViewActivity.getIntent(this, ADSurgeryCalendarViewActivity.CALENDAR_MODE_OPEN_FROM_NEW_REFERENCE);
        super.startActivity(intent);
    }

    public void onMyReferencesClick(View view)
    {
        // Opens the references list with a null date.
        Intent  intent = ADSurgerReferringsDisplayActivity.getIntent(this,null);
        super.startActivity(intent);
    }


    @Override
    public void onDataReady(Object tag, ADSurgeryLoginInfo data)
    {
        // The base handling runs first, and catalog loading is started only after it.
        super.onDataReady(tag, data);
        super.loadAllCatalogs();
    }
}
