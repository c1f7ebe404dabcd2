/*
 * Provides a patient search screen: onSearchClick clears old results and asks the base activity to
 * fetch references matching the typed text, and the base calls back onDiariesDataReady with the
 * server's diaries. The references from those diaries are grouped per patient and the results area
 * is rebuilt on the UI thread, with a search title first and then, for each patient, a name header
 * and one row per reference. Each row, and its edit, delete and call buttons, carries its
 * reference as the view tag, which is how onCallClick and onTrashClick find the record that was
 * tapped.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerix.android.utils.ui.CwcUIPopulation;
import com.melmerix.android.utils.ui.CwcUIUtils;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobPatientInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefsInfo;
import com.melmerix.assuta_doctors.surgerycalendar.network.ADSurgeryMobDiariesResponse;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class ADSurgerySearchActivity extends ADSurgeryBaseActivity<ADSurgeryMobRefsInfo> implements CwcUIPopulation.CwcUIPopulationViewCreator<ADSurgeryMobRefInfo> {


    /**
     * Builds an explicit ACTION_VIEW intent for this activity, bound to the application context
     * rather than the caller's context.
     */
    public static Intent getIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context.getApplicationContext(), ADSurgerySearchActivity.class);
        return intent;
    }

    /**
     * Starts empty rather than null so the results title can be formatted even before a search; it
     * holds the last submitted query.
     */
    String searchText = "";
    /**
     * Reference map rebuilt from each server response; it stays null until the first response
     * arrives, and refreshPatientsList does nothing while it is null.
     */
    Map<String, ADSurgeryMobRefInfo> referencesMap;
    /**
     * Per-patient grouping of the map's values; updateResults shows nothing while this is null.
     */
    List<ADSurgeryMobPatientInfo> patientsList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays, so patient
            // data on this screen cannot be captured that way; the flag is only set from Honeycomb
            // onward.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        }
        setContentView(R.layout.activity_adsurgery_search);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.adsurgery_search, menu);
        return true;
    }

    /**
     * Old results are removed at once so they are not shown while the new request runs; the
     * progress bar stays up until onDiariesDataReady stops it.
     */
    public void onSearchClick(View v) {
        EditText editText = (EditText)super.findViewById(R.id.search_edit);
        searchText = editText.getText().toString();

        ViewGroup vg = (ViewGroup)super.findViewById(R.id.search_results_main_layout);
        vg.removeAllViews();

        // update the results from server
        super.requestRefs(searchText, null, null);
        super.showProgressBar();
    }


    @Override
    void onDiariesDataReady(Object tag, ADSurgeryMobDiariesResponse data) {
        super.stopProgressBar();

        referencesMap = ADSurgeryDataContainer.getReferencesFromDiaries(data.getDiariesInfoList());

        refreshPatientsList();
    }

    /**
     * The grouping is done on the calling thread, but all view changes are posted to the UI
     * thread, because this may be reached from a network callback.
     */
    void refreshPatientsList() {
        if(referencesMap != null) {
            Collection<ADSurgeryMobRefInfo> references = referencesMap.values();
            patientsList = ADSurgeryDataContainer.groupReferencesByPatients(references);

            final ViewGroup vg = (ViewGroup)super.findViewById(R.id.search_results_main_layout);

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    vg.removeAllViews();

                    // This call posts its own runnable, but it already runs on the UI thread here,
                    // and runOnUiThread runs such a runnable at once, so the search title is added
                    // before any patient rows.
                    updateSearchResultsTitle(vg);

                    updateResults(vg);
                }
            };

            super.runOnUiThread(r);
        }
    }

    private void updateResults(ViewGroup vg) {

        if(patientsList != null) {
            // The instructions text is hidden as soon as there is a result list, even if that list
            // is empty.
            super.findViewById(R.id.search_instructions_textview).setVisibility(View.GONE );
                // loop over patients layout, group each patient in separate layout
                for (ADSurgeryMobPatientInfo patient : patientsList) {
                    View patientView = super.getLayoutInflater().inflate(R.layout.adsurgery_search_results_title, null);
                    TextView titleTextView = (TextView) patientView.findViewById(R.id.adsurgery_search_title_textview);
                    String title = String.format(super.getString(R.string.adsurgery_search_result_name_title), patient.getFirstName(), patient.getLastName());
                    titleTextView.setText(title);
                    vg.addView(patientView);


                    // populateViewGroupSync builds every row right away by calling
                    // createViewWithData on this activity, so the rows land directly under this
                    // patient's header; a patient with no references gets a single no-results line
                    // instead, inflated straight into vg.
                    if (patient.getPatientReferences().size() > 0) {
                        CwcUIPopulation<ADSurgeryMobRefInfo> populater = new CwcUIPopulation<ADSurgeryMobRefInfo>(patient.getPatientReferences(), vg, this);
                        populater.populateViewGroupSync(this);
                    } else {
                        super.getLayoutInflater().inflate(R.layout.adsurgery_search_no_results_line, vg);
                    }
                }
        }
    }

    private void updateSearchResultsTitle(final ViewGroup vg) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                View view = ADSurgerySearchActivity.super.getLayoutInflater().inflate(R.layout.adsurgery_search_results_title, null);
                TextView titleTextView = (TextView)view.findViewById(R.id.adsurgery_search_title_textview);
                String title = String.format(ADSurgerySearchActivity.super.getString(R.string.adsurgery_search_results_title), searchText);
                titleTextView.setText(title);
                vg.addView(view);
            }
        };

        super.runOnUiThread(r);
    }


    @Override
    public View createViewWithData(ADSurgeryMobRefInfo obj) {
        View v = super.getLayoutInflater().inflate(R.layout.adsurgery_element_search_results, null);

        // put strings in text views
        TextView dateTextView = (TextView)v.findViewById(R.id.search_date_textview);
        String date = CwcUIUtils.formatStringForDisplay(this, obj.getParent().getDiaryName(), true);
        dateTextView.setText(date);

        TextView descriptionTextView = (TextView)v.findViewById(R.id.search_description_textview);
        String description = CwcUIUtils.formatStringForDisplay(this, obj.getProcedureInfo().getSurgeries(), true);
        descriptionTextView.setText(description);

        TextView locationTextView = (TextView)v.findViewById(R.id.search_location_textview);
        String location = CwcUIUtils.formatStringForDisplay(this, obj.getParent().getSiteName(), true);
        locationTextView.setText(location);

        // The reference is stored on the row and on each button so the click handlers can recover
        // it from whichever view was tapped.
        v.setTag(obj);

        // tag the adjacent buttons with the reference too
        View button;

        button = v.findViewById(R.id.search_result_element_edit_button);
        button.setTag(obj);

        button = v.findViewById(R.id.search_result_element_delete_button);
        button.setTag(obj);

        button = v.findViewById(R.id.search_result_element_call_button);
        button.setTag(obj);

        return v;
    }

    /**************************************************************************/
    /* Patient's actions                                                      */
    /**************************************************************************/
    public void onCallClick(View v) {
        // The instanceof check skips views whose tag is missing or of another type, so a null tag
        // does nothing.
        if (v.getTag() instanceof ADSurgeryMobRefInfo) {
            ADSurgeryMobRefInfo refInfo = (ADSurgeryMobRefInfo)v.getTag();
            String phone = refInfo.getPatientInfo().getCallingPhoneNumber();

            super.callPhoneNumber(phone);
        }
    }

    public void onTrashClick(View v) {
        if (v.getTag() instanceof ADSurgeryMobRefInfo) {
            ADSurgeryMobRefInfo refInfo = (ADSurgeryMobRefInfo)v.getTag();
            // The date passed to the policy check comes from the parent diary, while deleteRef is
            // given only the reference number.
            ADSurgeryMobDiaryInfo diaryInfo = refInfo.getParent();
            if(!policyManager.canDeleteReference(diaryInfo.getDiaryDate(),null)){
                deleteRef(refInfo.getRefNo());
            }
        }
    }
}
