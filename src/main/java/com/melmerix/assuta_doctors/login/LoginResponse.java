/*
 * Gson-mapped login reply: the annotations bind the JSON keys "Success", "key" and "ErrorMessage"
 * to the fields. A key missing from the reply leaves its field false or null.
 */
package com.melmerix.assuta_doctors.login;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("Success")
    boolean success;

    @SerializedName("key")
    String key;

    @SerializedName("ErrorMessage")
    String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getKey() {
        return key;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
