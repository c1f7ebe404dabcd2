/*
 * Shows the nurse reports of one day for a patient as three titled entries: morning, evening and
 * night. The day arrives as a report id extra, which is the date string that
 * PatientReportsDatesActivity stores on the tapped row. refreshRootDataDisplay searches the
 * patient's nurse reports for that date and draws the three shift reports through addElement. The
 * window is marked secure so its content stays out of screenshots.
 */
package com.melmerix.assuta_doctors.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.NurseSingleReport;
import com.melmerix.assuta_doctors.document.NursesReports;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.document.RootData;

import java.util.List;

public class PatientReportsActivity extends AssutaDoctorsBasePatientActivity<RootData> {
    
    /**
     * The value held under this key is the day's date string, not a separate id. It must equal a
     * NursesReports date string for anything to be shown.
     */
    public static final String EXTRA_REPORTID = "extra_report_id";
    
    String reportId;
    public static Intent getIntent(Context context, String patientId, String reportId) {
        Intent intent = AssutaDoctorsBasePatientActivity.getIntent(context, patientId, PatientReportsActivity.class);
        intent.putExtra(EXTRA_REPORTID, reportId);
        return intent;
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
        reportId = super.getIntent().getStringExtra(EXTRA_REPORTID);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_menu, menu);
        menu.findItem(R.id.menu_app_new_Message).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Inflates one report row, fills its title, date, author and text from the single report, and
     * appends it to root.
     */
    protected void addElement( NurseSingleReport nurseSingleReport, String title, ViewGroup root) {
        ViewGroup nursesDateView = (ViewGroup)super.getLayoutInflater().inflate(R.layout.patient_report_element, null);
        ((TextView)nursesDateView.findViewById(R.id.patient_report_element_title_text_textview)).setText(title);
        ((TextView)nursesDateView.findViewById(R.id.patient_report_element_date_textview)).setText(nurseSingleReport.getReportDateString());
        ((TextView)nursesDateView.findViewById(R.id.patient_report_element_name_textview)).setText(nurseSingleReport.getFrom());
        ((TextView)nursesDateView.findViewById(R.id.patient_report_element_text_textview)).setText(nurseSingleReport.getText());
        root.addView(nursesDateView);
    }
    @Override
    protected void refreshRootDataDisplay() {
        Patient patient = super.getPatient();
        
        if (reportId != null && patient != null) {
            ViewGroup mainLayout = (ViewGroup)super.findViewById(R.id.patient_general_scrollLayout);
            // Cleared before the search, so a date with no match leaves the screen empty.
            mainLayout.removeAllViews();
            
            
            List<NursesReports> nursesReportsVec = patient.getNursesReports();
            
            for (NursesReports nursesReports : nursesReportsVec) {
                // Example: a row tagged with date string D gives reportId D. The first
                // NursesReports whose date string equals D is drawn, and the break skips any later
                // entry with the same date.
                if (reportId.equals(nursesReports.getReportsDateString())) {
                    // The shift order on screen is fixed: morning, then evening, then night.
                    addElement(nursesReports.getMorningReports(), super.getString(R.string.patient_report_title_morning), mainLayout);
                    addElement(nursesReports.getEveningReports(), super.getString(R.string.patient_report_title_evening), mainLayout);
                    addElement(nursesReports.getNightReports(), super.getString(R.string.patient_report_title_night), mainLayout);
                    break;
                }
            }
        }
    }
}
