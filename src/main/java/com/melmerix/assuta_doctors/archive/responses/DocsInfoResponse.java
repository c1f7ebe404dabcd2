/*
 * Parses a server reply into the shared success flag and error text, plus a byte array built from
 * the "DocumentData" list of numbers. A missing or non-array list yields an empty array. A
 * non-numeric element throws JSONException out of the constructor.
 */
package com.melmerix.assuta_doctors.archive.responses;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DocsInfoResponse extends GeneralResponse {

    public static final String LOG_TAG = "Mayya.DocsInfoResponse";

    private static final class Keys {

        private static final String DOCS_INFO = "DocumentData";
    }


    /**
     * Never null. Each element is narrowed to a byte, so values outside -128..127 wrap: 200
     * becomes -56 and 256 becomes 0.
     */
    public final byte[] docBytes;

    public DocsInfoResponse(JSONObject jo) throws JSONException {
        super(jo);
        JSONArray arr_bytes  = getJsonArray(jo,Keys.DOCS_INFO);
        if (arr_bytes != null) {
            int countArray = arr_bytes.length();
            docBytes = new byte[countArray];

            for (int i = 0; i < countArray; i++) {
                // getInt throws JSONException for an element that is not a number. That aborts the
                // whole constructor rather than skipping the element.
                docBytes[i] = (byte) arr_bytes.getInt(i);

            }

        } else {
            docBytes = new byte[0];
        }


    }

    private byte[] getBytesFromJSNArray(JSONArray array){
        if (array == null || array == JSONObject.NULL || array.length() == 0) return null;

        int arrayLength = array.length();
        String arrayStr = array.toString();
        byte[] bytes = new byte[arrayLength];

        int pos = arrayStr.indexOf('[') + 1;

        for (int i = 0; i < arrayLength; i++) {
            int startPos = pos;
            pos = arrayStr.indexOf(',', startPos);

            if (pos == -1) {
                pos = arrayStr.indexOf(']', startPos);
            }

            String numberStr = arrayStr.substring(startPos, pos);
            pos++;

            bytes[i] = (byte) Integer.parseInt(numberStr);
        }

        return bytes;
    }

    /**
     * Turns a missing key or a non-array value into null, so the constructor can fall back to an
     * empty array.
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
