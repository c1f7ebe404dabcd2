/*
 * Binds a list of PatientDocsInfo to rows that show first and last name, patient id and last
 * procedure, and reports taps on them. Row views are reused through a ViewHolder kept in the row
 * tag. Each bind stores the row's patient in the clickable area's tag. onClick, registered once
 * per inflated row, reads that patient back and hands the listener a cursor wrapping it. A tap
 * changes nothing on the patient itself.
 */
package com.melmerix.assuta_doctors.archive.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.api.model.PatientDocsInfo;

import java.util.ArrayList;

public class PatientAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private ArrayList<PatientDocsInfo> mPatients = new ArrayList<PatientDocsInfo>();
    private ArrayList<ViewHolder> mViews;
    private OnPatientSelectListener mPatientSelect_lsnr;
    private PatientDocsInfo mSelectedPatient;

    public PatientAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        mViews = new ArrayList<>();
    }

    /**
     * Keeps the given list by reference and redraws; a null list makes getCount throw
     * NullPointerException.
     */
    public void setData(ArrayList<PatientDocsInfo> patients) {
        mPatients = patients;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPatients.size();
    }

    @Override
    public PatientDocsInfo getItem(int position) {
        return mPatients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow a patient across setData calls.
        return position;
    }

    public void setOnPatientSelectListener(OnPatientSelectListener list) {
        this.mPatientSelect_lsnr = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PatientDocsInfo item = getItem(position);
        ViewHolder vh;

        // Holder and listener are set up only for a newly inflated row; a recycled row's holder
        // comes back from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_archive_patient, null, false);
            vh =  new ViewHolder();
            vh.first_name_tv = (TextView)convertView.findViewById(R.id.item_patient_first_name_value_tv);
            vh.last_tv = (TextView)convertView.findViewById(R.id.item_patient_last_name_value_tv);
            vh.id_tv = (TextView)convertView.findViewById(R.id.item_patient_id_value_tv);
            vh.procedure_tv = (TextView)convertView.findViewById(R.id.item_patient_procedure_value_tv);
            vh.clickableArea_fl = (FrameLayout)convertView.findViewById(R.id.item_alert_clickablearea_fl);
            vh.clickableArea_fl.setOnClickListener(this);
            convertView.setTag(vh);
            mViews.add(vh);
        }
        else {
            vh = (ViewHolder) convertView.getTag();
        }
        //Заполняем текстами
        vh.first_name_tv.setText(item.firstName);
        vh.last_tv.setText(item.lastName);
        vh.id_tv.setText(item.patientId);
        vh.procedure_tv.setText(item.lastProcedure);



        // Rebinding the tag on every call keeps a recycled row from reporting the patient it
        // showed earlier.
        vh.clickableArea_fl.setTag(item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // One listener serves every row, so the patient comes from the tapped view's tag, not
            // from a position.
            case R.id.item_alert_clickablearea_fl:
                mSelectedPatient = ((PatientDocsInfo)v.getTag());
                // With no listener set, a tap only records mSelectedPatient.
                if (mPatientSelect_lsnr != null){
                    mPatientSelect_lsnr.onPatientSelected(new PatientListCursor(mSelectedPatient));
                }
                break;
        }
    }

    public interface OnPatientSelectListener {
        public void onPatientSelected(IPatientListCursor cursor);
    }

    private class ViewHolder{
        public TextView first_name_tv;
        public TextView last_tv;
        public TextView id_tv;
        public TextView procedure_tv;
        public FrameLayout clickableArea_fl;

    }

    /**
     * Handed to the listener on each tap, exposing only the tapped patient.
     */
    public interface IPatientListCursor{
        PatientDocsInfo getCurrPatient();
    }

    private class PatientListCursor implements  IPatientListCursor
    {
        private PatientDocsInfo mCurrPatient;

        private PatientListCursor(PatientDocsInfo selectedPatient) {
            mCurrPatient = selectedPatient;
        }

        @Override
        public PatientDocsInfo getCurrPatient() {
            return mCurrPatient;
        }
    }

}
