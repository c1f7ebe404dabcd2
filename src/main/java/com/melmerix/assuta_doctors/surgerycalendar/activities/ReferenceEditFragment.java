/*
 * Replaces each reference row of ReferenceFragment with an editable patient-details view whose
 * edit and delete buttons carry the reference as their tag. Rows get the click listener but no
 * long-click listener.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.view.View;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefInfo;

public class ReferenceEditFragment extends ReferenceFragment {

    @Override
    public View createViewWithData(ADSurgeryMobRefInfo refInfo) {
        View v = ADSurgeryBaseActivity.createPatientDetailsEditView(super.getLayoutInflater(null), refInfo.getPatientInfo());
        v.setTag(refInfo);

        v.findViewById(R.id.search_result_element_delete_button).setTag(refInfo);
        v.findViewById(R.id.search_result_element_edit_button).setTag(refInfo);

        // Only the listener already set on the fragment when this row is built is used; setting a
        // listener later does not reach existing rows.
        v.setOnClickListener(onClickListener);

        return v;
    }

}
