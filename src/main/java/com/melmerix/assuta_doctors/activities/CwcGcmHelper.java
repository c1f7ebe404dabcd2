/*
 * Obtains a Google Cloud Messaging registration id for the app and reports the outcome to a
 * listener. After construction, start checks Play Services and then either reuses an id saved in
 * private shared preferences or registers on a background task. A new id is saved together with
 * the current app version code. A saved id counts as missing once the version code changes, which
 * forces a new registration. Each path through start ends with onGcmDone, after
 * onGcmRegistrationCompleted when an id is available.
 */
package com.melmerix.assuta_doctors.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melmerix.assuta_doctors.R;

import java.io.IOException;

public class CwcGcmHelper {
    static final String                  TAG                         = "CwcGvmHelper";

    /**
     * Request code passed to the Play Services error dialog.
     */
    private static final int             PLAY_SERVICES_RESOLUTION_REQUEST  = 9000;

    static final String                  EXTRA_GCM_REG_SUCCESS       = "success";
    static final String                  EXTRA_GCM_REG_FAIL          = "fail";

    GoogleCloudMessaging                 gcm;
    SharedPreferences                    prefs;
    Context                              context;

    /**
     * Filled by start from preferences, then overwritten by the background task; it is null after
     * a failed registration.
     */
    String                               regid;
    static final String                  PROPERTY_REG_ID             = "gcm.regId";
    /**
     * The version code saved under this key is what getRegistrationId compares with the running
     * app's version.
     */
    static final String                  PROPERTY_APP_VERSION        = "gcp.appVerstion";

    /**
     * Read from resources in the constructor and passed to gcm.register.
     */
    String                               senderId;

    Activity                             activity;

    CwcGcmHelperListener                 listener;

    /**
     * Keeps the application context for preferences and package lookups, and the activity for the
     * error dialog and finish.
     */
    public CwcGcmHelper(Activity activity, CwcGcmHelperListener listener) {

        this.context = activity.getApplicationContext();
        this.activity = activity;
        this.listener = listener;
        senderId = context.getString(R.string.google_cloud_messagnig_sender_id);
    }

    public void start() {

        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(activity);
            regid = getRegistrationId(context);

            // An empty id means none was saved or the saved one is outdated, so a new registration
            // runs; a valid saved id is reported synchronously from start.
            if (regid.isEmpty()) {
                registerInBackground();
            } else {
                listener.onGcmRegistrationCompleted(regid);
                listener.onGcmDone();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
            listener.onGcmNoGooglePlayServiceFound();
            listener.onGcmDone();
        }

    }

    // Checks the device for the Google Play Services APK. If it is missing but
    // the error is recoverable, shows a dialog that lets the user install or
    // enable it; otherwise the activity is finished.
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(context);
        boolean result = false;
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                activity.finish();
            }
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Gets the current registration id for application on GCM service,
     * if there is one.
     * <p>
     * If result is empty, the registration has failed.
     *
     * @return registration id, or empty string if the registration is not
     *         complete.
     */
    public String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.w(TAG, "Registration not found.");
            registrationId = "";
        } else {
            // Check if app was updated; if so, it must clear the registration
            // ID
            // since the existing regID is not guaranteed to work with the new
            // app version.
            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                    Integer.MIN_VALUE);
            int currentVersion = getAppVersion(context);
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    /**
     * The preferences file is named after getClass().getSimpleName(), so a subclass would read and
     * write a different file.
     */
    public SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(getClass().getSimpleName(),
                Context.MODE_PRIVATE);
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            // Not finding the app's own package is treated as fatal and rethrown unchecked.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously; in registerInBackground it runs on the background task's
        // thread.
        editor.commit();
    }

    private void registerInBackground() {

        new AsyncTask<Object, Object, Object>() {

            @Override
            protected Object doInBackground(Object... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    // A blocking network call, hence on the background thread. regid is written
                    // here and read in onPostExecute, which AsyncTask runs after doInBackground
                    // returns.
                    regid = gcm.register(senderId);

                    Log.d(TAG, "Device registered");

                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);

                } catch (IOException ex) {
                    Log.e(TAG, "Error :" + ex.getMessage());
                    // Null rather than empty marks failure, so onPostExecute skips the completed
                    // callback. onGcmError is called on the background thread, not the UI thread.
                    regid = null;
                    listener.onGcmError(ex);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                // reported once, here on the UI thread, and only when the registration succeeded
                if (regid != null) {
                    listener.onGcmRegistrationCompleted(regid);
                }
                listener.onGcmDone();
            }

        }.execute(null, null);
    }

    /**
     * For one start call the listener gets exactly one of completed, no Play Services, or error,
     * then onGcmDone.
     */
    public interface CwcGcmHelperListener {
        public void onGcmRegistrationCompleted(String registration);

        public void onGcmNoGooglePlayServiceFound();

        public void onGcmError(Exception exception);

        public void onGcmDone();
    }

}
