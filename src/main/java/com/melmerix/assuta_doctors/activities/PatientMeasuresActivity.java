/*
 * Lists every measure of one patient with its name, value, date, icon and a new-marker, and opens
 * the history screen for a tapped measure. Rows are rebuilt from the patient each time the base
 * class calls refreshRootDataDisplay. Each row keeps its Measure as the tag, and onMeasureClick
 * reads it back to build the history intent by measure id.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.Measure;
import com.melmerix.assuta_doctors.document.Patient;

public class PatientMeasuresActivity extends AssutaDoctorsBasePatientActivity<Object> {

    /**
     * The base helper puts the patient id into the intent for this activity class.
     */
    public static Intent getIntent(Context context, String patientId) {
        return AssutaDoctorsBasePatientActivity.getIntent(context, patientId, PatientMeasuresActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_patient_general);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_menu, menu);
        // findItem returns null if activity_menu lacks this id.
        MenuItem messageMenuItems = menu.findItem(R.id.menu_app_new_Message);
        messageMenuItems.setVisible(true);
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Does nothing if the tag is missing or not a Measure, or the patient isn't loaded; otherwise
     * it opens the history by measure id, not by code.
     */
    public void onMeasureClick(View v) {
        Patient p = super.getPatient();
        if (v.getTag() != null && v.getTag() instanceof Measure && p != null) {
            Measure m = (Measure) v.getTag();
            super.startActivity(PatientMeasureHistoryActivity.getIntent(this, p.getIdNumber(), m.getMeasureId()));
        }
    }

    @Override
    protected void refreshRootDataDisplay() {
        Patient p = super.getPatient();
        ViewGroup vg = (ViewGroup) super.findViewById(R.id.patient_general_scrollLayout);
        // Cleared first so a refresh replaces rows instead of appending them; the list stays empty
        // when the patient is null.
        vg.removeAllViews();
        if (p != null) {
            for (Measure m : p.getAllMeasures()) {
                int measureIconId = m.getIconId();
                ViewGroup mGroup = (ViewGroup) super.getLayoutInflater().inflate(
                        R.layout.patient_measure_element, null);
                ((TextView) mGroup
                        .findViewById(R.id.patient_measure_element_measure_name_textview))
                        .setText(m.getName());
                ((TextView) mGroup
                        .findViewById(R.id.patient_measure_element_measure_value_textview))
                        .setText(m.getValue());
                ((TextView) mGroup
                        .findViewById(R.id.patient_measure_element_measure_date_textview))
                        .setText(m.getDateStr());
                // The tag is what onMeasureClick reads back.
                mGroup.setTag(m);
                // Rows are freshly inflated, so only out-of-range values get recoloured.
                if (m.isOutOfRange()) {
                    int color = super.getResources().getColor(
                            R.color.text_out_of_range);
                    ((TextView) mGroup
                            .findViewById(R.id.patient_measure_element_measure_value_textview))
                            .setTextColor(color);
                }
                // The icon id must index measureIconIds and point at a positive resource id,
                // otherwise the icon is hidden but keeps its space.
                if (measureIconId >= 0 && measureIconId < AssutaDoctorsBaseActivity.measureIconIds.length && AssutaDoctorsBaseActivity.measureIconIds[measureIconId] > 0)
                    ((ImageView) mGroup
                            .findViewById(R.id.patient_measure_element_measure_icon_image))
                            .setImageResource(AssutaDoctorsBaseActivity.measureIconIds[measureIconId]);
                else
                    mGroup.findViewById(R.id.patient_measure_element_measure_icon_image).setVisibility(
                            View.INVISIBLE);

                // The new-marker is hidden once the measure was read; unread measures keep the
                // layout's default visibility.
                if (m.isWasRead())
                    mGroup.findViewById(R.id.patient_measure_element_measure_new_icon_image)
                            .setVisibility(View.INVISIBLE);

                vg.addView(mGroup);

            }
        }
    }
}
