/*
 * Turns a server reply into the shared status fields plus a list of DocsInfo objects, one per
 * element of the "oArcPatDocInfo" array. Elements that are not objects, or that DocsInfo rejects,
 * are logged and skipped, so the list can be shorter than the array. A missing array gives an
 * empty list.
 */
package com.melmerix.assuta_doctors.archive.responses;

import android.util.Log;

import com.melmerix.assuta_doctors.archive.api.model.DocsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListDocsByPatientResponse extends GeneralResponse {

    public static final String LOG_TAG = "Mayya.ListDocsByPatientResponse";

    private static final class Keys {

        private static final String DOCS_INFO = "oArcPatDocInfo";
    }

    /**
     * Never null. Order follows the JSON array, minus any skipped elements.
     */
    public final ArrayList<DocsInfo> patientDocs;

    public ListDocsByPatientResponse(JSONObject jo) throws JSONException {
        super(jo);
        JSONArray arr_DocsInfo = getJsonArray(jo,Keys.DOCS_INFO);
        if (arr_DocsInfo != null) {
            final int countDocs = arr_DocsInfo.length();


            // The capacity is only a size hint; the list may end up with fewer elements.
            patientDocs = new ArrayList<DocsInfo>(countDocs);

            for (int i = 0; i < countDocs; i++) {
                try {
                    patientDocs.add(new DocsInfo(arr_DocsInfo.getJSONObject(i)));
                } catch (JSONException ex) {
                    Log.d(LOG_TAG, "Catch:" + "JSONException" + " Exception - " + ex.getMessage());
                } catch (Exception ex) {
                    Log.d(LOG_TAG, "Catch:" + "Exception" + " Exception - " + ex.getMessage());
                }
            }

        } else {

            patientDocs = new ArrayList<DocsInfo>(0);
        }


    }
    /**
     * Returns null when the key is missing or not an array, which the constructor treats as an
     * empty list.
     */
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
