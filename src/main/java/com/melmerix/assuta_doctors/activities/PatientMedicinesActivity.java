/*
 * Shows a patient's medicines on one scrolling screen, filled from a network request rather than
 * from stored patient data. onStart shows a progress bar and asks the network manager for the
 * medicine data of the patient's admission, with this activity as the receiver. onDataReady hands
 * the result to the base class and then schedules refreshDisplay on the UI thread. refreshDisplay
 * rebuilds the screen from parsedObjectData as four titled sections, each filled by addDrugsData
 * or addDrugsBase. The window is marked secure, which keeps its content out of screenshots and
 * non-secure displays.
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
import com.melmerix.assuta_doctors.document.MedicineDrugBase;
import com.melmerix.assuta_doctors.document.MedicineDrugData;
import com.melmerix.assuta_doctors.document.MedicineRootData;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

import java.util.Vector;

public class PatientMedicinesActivity extends AssutaDoctorsBasePatientActivity<MedicineRootData> {

    
    /**
     * Builds the launch intent with the base class helper, so the patient id extra is stored the
     * same way as on the other patient screens.
     */
    public static Intent getIntent(Context context, String patientId) {
        return AssutaDoctorsBasePatientActivity.getIntent(context, patientId, PatientMedicinesActivity.class);
    }
   
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // FLAG_SECURE is set only from API 11 up, and the NewApi suppression above covers this
        // guarded call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        
        this.setContentView( R.layout.activity_patient_general );
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears any earlier result, so refreshDisplay draws nothing until onDataReady has
        // delivered data for this screen.
        this.parsedObjectData = null;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.activity_menu, menu);
        // Makes the new-message item of the shared menu visible on this screen, then lets the base
        // class finish the menu.
        menu.findItem(R.id.menu_app_new_Message).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // The request is sent on every start, not only on creation, so coming back to the screen
        // fetches the medicines again. Without a patient no request is made.
        super.showProgressBar();
        Patient patient = super.getPatient();
        if (patient != null) {
            AssutaDoctorsNetworkManager.getInstance().requestMedicineData(this, patient.getAdmissionId(), this);
        }
    }
    
    /**
     * Appends one row per dated drug entry to vg. A null group or null list adds nothing, and an
     * empty list leaves only the section title. A null drug text becomes an empty name, while the
     * time string is set as returned.
     */
    protected void addDrugsData(ViewGroup vg, Vector<MedicineDrugData> drugDataVec) {
        
        if ( vg != null && drugDataVec != null) {
            
            
            for (MedicineDrugData drugData : drugDataVec) {
    
                // Inflating with a null parent drops the row root's own layout parameters, so vg's
                // defaults apply when the row is added.
                ViewGroup drugDataView = (ViewGroup)super.getLayoutInflater().inflate(R.layout.patient_medicine_element, null);
    
                if (drugData.getDrugData() != null) {
                    ((TextView)drugDataView.findViewById(R.id.patient_medicine_element_name_textview)).setText(drugData.getDrugData());
                }
                else {
                    ((TextView)drugDataView.findViewById(R.id.patient_medicine_element_name_textview)).setText("");
                }
                ((TextView)drugDataView.findViewById(R.id.patient_medicine_element_date_textview)).setText(drugData.getTimeString());
                vg.addView(drugDataView);
            }
        }
    }
    /**
     * Uses the same row layout as addDrugsData, but for undated entries: the description fills the
     * name, and the date view is set to GONE so it takes no space.
     */
    protected void addDrugsBase(ViewGroup vg, Vector<MedicineDrugBase> drugBaseVec) {
        
        if ( vg != null && drugBaseVec != null) {
            
            
            for (MedicineDrugBase drugData : drugBaseVec) {
    
                ViewGroup drugDataView = (ViewGroup)super.getLayoutInflater().inflate(R.layout.patient_medicine_element, null);
    
                if (drugData.getDescription() != null) {
                    ((TextView)drugDataView.findViewById(R.id.patient_medicine_element_name_textview)).setText(drugData.getDescription());
                }
                else {
                    ((TextView)drugDataView.findViewById(R.id.patient_medicine_element_name_textview)).setText("");
                }
                drugDataView.findViewById(R.id.patient_medicine_element_date_textview).setVisibility(View.GONE);
                
                vg.addView(drugDataView);
            }
        }
    }
    /**
     * Removes all earlier views first, so a second data delivery replaces the screen instead of
     * stacking sections. Sections always appear in this order: current medicines, stopped
     * medicines, allergies, regular medicines. The first two carry dates and the last two do not.
     */
    @Override
    protected void refreshDisplay() {
        
        if (parsedObjectData != null) {
            ViewGroup vg = (ViewGroup)super.findViewById(R.id.patient_general_scrollLayout);
            
            vg.removeAllViews();
            
            ViewGroup titleView = (ViewGroup)super.getLayoutInflater().inflate(R.layout.patient_medicine_elements_title, null);
            ((TextView)titleView.findViewById(R.id.patient_medicines_title_textview)).setText(R.string.patient_medicine_title_current_medicines);
            addDrugsData((ViewGroup)titleView.findViewById(R.id.patient_medicines_title_elements_layout), parsedObjectData.getPresentMedicinesList());
            vg.addView(titleView);
            
            titleView = (ViewGroup)super.getLayoutInflater().inflate(R.layout.patient_medicine_elements_title, null);
            ((TextView)titleView.findViewById(R.id.patient_medicines_title_textview)).setText(R.string.patient_medicine_title_stopped_medicines);
            addDrugsData((ViewGroup)titleView.findViewById(R.id.patient_medicines_title_elements_layout), parsedObjectData.getStoppedMedicinesList());
            vg.addView(titleView);
            
            
            titleView = (ViewGroup)super.getLayoutInflater().inflate(R.layout.patient_medicine_elements_title, null);
            ((TextView)titleView.findViewById(R.id.patient_medicines_title_textview)).setText(R.string.patient_medicine_title_allergies);
            addDrugsBase((ViewGroup)titleView.findViewById(R.id.patient_medicines_title_elements_layout), parsedObjectData.getAllergyData());
            vg.addView(titleView);
            
            
            titleView = (ViewGroup)super.getLayoutInflater().inflate(R.layout.patient_medicine_elements_title, null);
            ((TextView)titleView.findViewById(R.id.patient_medicines_title_textview)).setText(R.string.patient_medicine_title_regular_medicine);
            addDrugsBase((ViewGroup)titleView.findViewById(R.id.patient_medicines_title_elements_layout), parsedObjectData.getRegularMedicinesDataVec());
            vg.addView(titleView);
        }
    }
    /**
     * This code does not fix which thread the callback runs on, so the redraw is posted with
     * runOnUiThread, where view changes are allowed. super.onDataReady runs first, before the
     * redraw is queued.
     */
    @Override
    public void onDataReady(Object tag, MedicineRootData data) {
        super.onDataReady(tag, data);
        Runnable r = new Runnable() {
            
            @Override
            public void run() {
                refreshDisplay();
            }
        };
        runOnUiThread(r);
    }
    
    
    
}
