/*
 * Parses a server reply into the shared success flag and error text, plus an array of strings read
 * from the "DocumentDataBase64" list. A missing or non-array list gives an empty array instead of
 * failing.
 */
package com.melmerix.assuta_doctors.archive.responses;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DocsBase64InfoResponse extends GeneralResponse {

    public static final String LOG_TAG = "Mayya.DocsBase64InfoResponse";

    private static final class Keys {
        private static final String DOCS_INFO = "DocumentDataBase64";
    }


    /**
     * Never null: empty when the list is absent. Entries keep the server's order.
     */
    public final String[] docStrings;

    public DocsBase64InfoResponse(JSONObject jo) throws JSONException {
        super(jo);
        JSONArray arr_strings  = getJsonArray(jo, Keys.DOCS_INFO);
        if (arr_strings != null) {
            int countArray = arr_strings.length();
            docStrings = new String[countArray];

            for (int i = 0; i < countArray; i++) {
                docStrings[i] = arr_strings.getString(i);
            }

        } else {
            docStrings = new String[0];
        }


    }


    /**
     * Returns null instead of throwing when the key is missing or its value is not an array. The
     * cause is only logged at debug level.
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
