/*
 * Builds Retrofit clients for the login service. getClient and getAssutaTestClient each read a
 * base URL from string resources and pass it to createClient, which returns a proxy of the API
 * interface. Login yields a Gson-parsed LoginResponse, while GetEncryptedPatientData yields the
 * raw response body as a String.
 */
package com.melmerix.assuta_doctors.login;

import android.content.Context;

import com.melmerix.assuta_doctors.R;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class LoginRestClient {

    public interface AssutaLoginApiInterface {

        @GET("Login")
        Call<LoginResponse> Login(@Query("username") String userName, @Query("password") String password,
                                  @Query("deviceId") String uniqueId, @Query("gcmRegId") String gcmRegId,
                                  @Query("versionCode") String versionCode, @Query("versionName") String versionName);

        /**
         * The Call<String> result is served by the scalars converter. It is registered before
         * Gson, so the body comes back as the plain string and is not parsed as JSON.
         */
        @GET("GetEncryptedPatientData")
        Call<String> GetEncryptedPatientData(@Query("username") String username, @Query("deviceId") String uniqueAppId);
    }

    public static AssutaLoginApiInterface getClient(Context context) {
        return createClient(context.getString(R.string.server_address));
    }

    public static AssutaLoginApiInterface getAssutaTestClient(Context context) {
        return createClient(context.getString(R.string.server_address_assuta_test));
    }

    /**
     * Retrofit requires the base URL from resources to end in a slash; otherwise baseUrl throws.
     */
    private static AssutaLoginApiInterface createClient(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(AssutaLoginApiInterface.class);
    }
}
