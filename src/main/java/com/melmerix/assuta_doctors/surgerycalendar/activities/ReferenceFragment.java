/*
 * Shows the references of one diary in a fragment: the title area is filled from the diary, then
 * either one patient row per reference or a no-references placeholder. The diary can be set before
 * or after the view exists, since setMobDiaryInfo and onCreateView both run updateView. Rows are
 * built through createViewWithData when CwcUIPopulation populates the layout, and they get the
 * click and long-click listeners held at that moment.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melmerix.android.utils.ui.CwcUIPopulation;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefInfo;
import com.splunk.mint.Mint;

public class ReferenceFragment extends Fragment implements CwcUIPopulation.CwcUIPopulationViewCreator<ADSurgeryMobRefInfo> {

    ADSurgeryMobDiaryInfo diaryInfo = null;
    View.OnClickListener onClickListener;
    View.OnLongClickListener onLongClickListener;
    LayoutInflater contextedInflater;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflater is kept so that later row creation can use the same context that built the
        // fragment's view.
        contextedInflater = inflater;
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.adsurgery_fragment_reference, container, false);

        updateView(view);

        return view;
    }

    public void setMobDiaryInfo(ADSurgeryMobDiaryInfo diaryInfo) {
        this.diaryInfo = diaryInfo;
        // Before onCreateView has run, getView() returns null, so only the diary is stored here
        // and the rows are built when the view is created.
        updateView(super.getView());
    }

    private void updateView(View v) {
        // The date and location title is updated before the null checks, so it is called even when
        // diaryInfo or v is null.
        ADSurgeryBaseActivity.updateDateAndLocationTitleView(super.getActivity(), v, diaryInfo);

        if(diaryInfo != null && v != null) {
            ((ViewGroup)v.findViewById(R.id.fragment_reference_main_layout)).removeAllViews();
            if(diaryInfo.getReferences() != null && !diaryInfo.getReferences().isEmpty()) {
                Log.d("ReferenceFragment", "69");

                CwcUIPopulation<ADSurgeryMobRefInfo> population = new CwcUIPopulation<ADSurgeryMobRefInfo>(diaryInfo.getReferences(), (ViewGroup)v.findViewById(R.id.fragment_reference_main_layout), this);
                population.populateViewGroup(super.getActivity());
            }
            else{
                Log.d("ReferenceFragment", "77");
                View norefsView = super.getLayoutInflater(null).inflate(R.layout.norefs, null);

                int hostWidth = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int hostHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
                // The placeholder takes about the screen height minus a third and an eighth of it,
                // using integer division; for an 800-pixel height that is 800 - (266 + 100) = 434.
                int captionHeight = hostHeight - (((hostHeight/3)) + (hostHeight/8));
                LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(hostWidth,captionHeight);

                ((ViewGroup)v.findViewById(R.id.fragment_reference_main_layout)).addView(norefsView,params);
            }
        }
        else{
            Log.d("ReferenceFragment", "62");
        }
    }

    @Override
    public View createViewWithData(ADSurgeryMobRefInfo refInfo) {
        Log.d("ReferenceFragment", "89");
        // A blank View is returned when there is no patient info, so the population always gets a
        // non-null view, just with no content, tag or listeners.
        View v  = new View(getActivity());
        if(refInfo.getPatientInfo() != null) {
            Log.d("ReferenceFragment", "93");
            Mint.leaveBreadcrumb("refInfo.getPatientInfo() not null");
            try {
                Log.d("ReferenceFragment", "96");
                v = ADSurgeryBaseActivity.createPatientDetailsView(contextedInflater, refInfo.getPatientInfo());
                Mint.leaveBreadcrumb("contextedInflater not null");
            }
            catch (Exception e){
                Log.d("ReferenceFragment", "100");
                Mint.leaveBreadcrumb("contextedInflater null");
                v = ADSurgeryBaseActivity.createPatientDetailsView(super.getLayoutInflater(null), refInfo.getPatientInfo());
                Mint.leaveBreadcrumb("super.getLayoutInflater(null) worked");
            }

            v.setTag(refInfo);

            // The listeners are read from the fields at the time the row is built, so
            // setOnClickListener and setOnLongClickListener must be called before the rows are
            // populated to take effect on them.
            v.setOnClickListener(onClickListener);
            v.setOnLongClickListener(onLongClickListener);
        }
        else{
            Log.d("ReferenceFragment", "109");
            Mint.leaveBreadcrumb("refInfo.getPatientInfo() null");
        }

        return v;
    }

    public ADSurgeryMobDiaryInfo getDiaryInfo() {
        return diaryInfo;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnLongClickListener getOnLongClickListener() {
        return onLongClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

}
