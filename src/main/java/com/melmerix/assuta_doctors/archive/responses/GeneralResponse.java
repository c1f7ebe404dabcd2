/*
 * Reads the success flag and error message that every response in this package shares. Subclasses
 * call this constructor first, and a missing key throws JSONException, failing the whole parse.
 */
package com.melmerix.assuta_doctors.archive.responses;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralResponse {

    private static final class Keys {

        private static final String STATUS = "Success";

        private static final String ERROR = "ErrorMessage";
    }

    public final boolean responseStatus;

    public final String responseError;


    protected GeneralResponse(JSONObject jo) throws JSONException {
        responseStatus = jo.getBoolean(Keys.STATUS);
        responseError = jo.getString(Keys.ERROR);
    }
}
