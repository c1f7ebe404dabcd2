/*
 * Builds a list of PatientDocsInfo from the "oArcPatInfo" array. Each patient's listDocs is filled
 * from that patient's own nested "oArcPatDocInfo" array and then reversed. Failures are handled
 * per patient: if a patient object or any of its documents fails to parse, that patient is logged
 * and left out entirely. A missing top-level array gives an empty list.
 */
package com.melmerix.assuta_doctors.archive.responses;

import android.util.Log;

import com.melmerix.assuta_doctors.archive.api.model.DocsInfo;
import com.melmerix.assuta_doctors.archive.api.model.PatientDocsInfo;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListPatientsDocsResponse extends GeneralResponse {

    public static final String LOG_TAG = "Mayya.ListPatientsDocsResponse";

    private static final class Keys {

        private static final String PAT_INFO = "oArcPatInfo";

        private static final String DOCS_INFO = "oArcPatDocInfo";
    }

    /**
     * Never null. Patients keep the JSON order, minus any that failed.
     */
    public final ArrayList<PatientDocsInfo> patientsDocs;



    public ListPatientsDocsResponse(JSONObject jo) throws JSONException {
        super(jo);
        JSONArray arr_PAtInfo = getJsonArray(jo,Keys.PAT_INFO);
        if (arr_PAtInfo != null) {
            final int countPatients = arr_PAtInfo.length();


            patientsDocs = new ArrayList<PatientDocsInfo>(countPatients);

            for (int i = 0; i < countPatients; i++) {
                 try {
                    JSONObject patient_docs_json = arr_PAtInfo.getJSONObject(i);
                    PatientDocsInfo one_patient = new PatientDocsInfo(patient_docs_json);
                    // A patient without a document array is still kept, with its listDocs left as
                    // PatientDocsInfo built it.
                    JSONArray docs_json_array = getJsonArray(patient_docs_json,Keys.DOCS_INFO);
                    if (docs_json_array != null) {
                        for (int j = 0; j < docs_json_array.length(); j++) {
                            one_patient.listDocs.add(new DocsInfo(docs_json_array.getJSONObject(j)));
                        }
                    }
                    // Reverses whatever listDocs holds after the loop, so documents [A, B, C] in
                    // the JSON end up as [C, B, A].
                    Collections.reverse(one_patient.listDocs);
                    // Reached only after all of this patient's documents parsed; an exception
                    // above skips it.
                    patientsDocs.add(one_patient);
                } catch (JSONException ex) {
                    Log.d(LOG_TAG, "Catch:" + "JSONException" + " Exception - " + ex.getMessage());
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "Catch:" + "Exception" + " Exception - " + ex.getMessage());
                }
            }

        } else {

            patientsDocs = new ArrayList<PatientDocsInfo>(0);
        }


    }
    private JSONArray getJsonArray(JSONObject obj, String key) {
        JSONArray returnArray = null;
        try {
            returnArray = obj.getJSONArray(key);
        }
        catch (JSONException ex) {
            Log.d(LOG_TAG, "getJsonArray() Catch:" + "JSONException" + " Exception - " + ex.getMessage());
        }
        return returnArray;
    }
}
