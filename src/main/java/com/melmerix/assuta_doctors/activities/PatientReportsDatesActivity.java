/*
 * Lists the days for which a patient has nurse reports and opens the reports of a tapped day.
 * onCreate shows an error message when the patient has no reports, and refreshRootDataDisplay
 * draws one row per day. Each row keeps its date string as its view tag, and onDateClicked passes
 * that tag on as the report id to PatientReportsActivity.
 */
package com.melmerix.assuta_doctors.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.NursesReports;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.document.RootData;

import java.util.List;

public class PatientReportsDatesActivity extends AssutaDoctorsBasePatientActivity<RootData> {
    
    public static Intent getIntent(Context context, String patientId) {
        return AssutaDoctorsBasePatientActivity.getIntent(context, patientId, PatientReportsDatesActivity.class);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
 
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        this.setContentView( R.layout.activity_patient_general );
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        Patient patient = super.getPatient();
        if (patient != null) {
            List<NursesReports> nursesReportsVec = patient.getNursesReports();
            // A null list and an empty list both produce the no-reports message, and the screen
            // still opens.
            if (nursesReportsVec == null || nursesReportsVec.size() == 0) {
                super.showErrorMessage(super.getString(R.string.no_social_reports_title),
                        super.getString(R.string.no_social_reports_message));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_menu, menu);
        menu.findItem(R.id.menu_app_new_Message).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void refreshRootDataDisplay() {
        
        if (super.getPatient() != null) {
            Patient patient = super.getPatient();
            ViewGroup mainLayout = (ViewGroup)super.findViewById(R.id.patient_general_scrollLayout);
            // Cleared first so each refresh redraws the list. A null report list leaves the screen
            // empty.
            mainLayout.removeAllViews();
            
            List<NursesReports> nursesReportsVec = patient.getNursesReports();
            
            if (nursesReportsVec != null)
            for (NursesReports nursesReports : nursesReportsVec) {
                ViewGroup nursesDateView = (ViewGroup)super.getLayoutInflater().inflate(R.layout.patient_report_dates_element, null);
                ((TextView)nursesDateView.findViewById(R.id.patient_report_element_dates_date_textview)).setText(nursesReports.getReportsDateString());
                // The tag carries the date string to onDateClicked. PatientReportsActivity later
                // compares it with equals, so it must be exactly the string that was shown.
                nursesDateView.setTag( nursesReports.getReportsDateString());
                
                mainLayout.addView(nursesDateView);
            }
        }
        
    }
    
    /**
     * A null tag or a missing patient does nothing.
     */
    public void onDateClicked(View v) {
        String recordId = (String)v.getTag();
        Patient patient = super.getPatient();
        
        if (recordId != null && patient != null) {
            // Passes the patient's id number as the next screen's patient id, and the date string
            // as its report id.
            Intent intent = PatientReportsActivity.getIntent(this, patient.getIdNumber(), recordId);
            super.startActivity(intent);
        }
        
    }
}
