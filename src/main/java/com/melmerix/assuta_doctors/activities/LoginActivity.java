/*
 * Signs a user in by running three asynchronous requests side by side: a legacy login through the
 * network manager, a Retrofit login that returns a key, and a Retrofit fetch of the user's
 * encrypted patient data. Three flags record which requests have answered. Each readiness event is
 * signalled through the Initiater, which has this activity registered as its listener, and
 * whichever callback finds the other two flags set starts building the root data.
 * onRootDataObjectAvailable decrypts the data with the key, parses it into RootData and stores it
 * in the data manager; onRootDataUpdate then opens the lobby.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerix.assuta_doctors.PushNotificationsManager;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.login.Initiater;
import com.melmerix.assuta_doctors.login.LoginResponse;
import com.melmerix.assuta_doctors.login.LoginRestClient;
import com.melmerix.assuta_doctors.login.RootDataDecryptor;
import com.melmerix.assuta_doctors.login.RootDataReadyListener;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;
import com.melmerix.assuta_doctors.network.AuthenticateRequestHandler;
import com.melmerix.assuta_doctors.network.LoginRequestHandler;
import com.melmerix.assuta_doctors.network.RootDataRequestParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AssutaDoctorsBaseActivity<Bundle> implements LoginRequestHandler.LoginRequestHandlerListener, RootDataReadyListener , AuthenticateRequestHandler.AuthenticateRequestHandlerListener {
    /**
     * Reassigned on each request, because the encrypted-data fetch and the login use different
     * clients.
     */
    LoginRestClient.AssutaLoginApiInterface service;
    /**
     * Holds the still-encrypted response; decryptedKey comes from either the password login or the
     * token path, and both must be non-empty before decryption.
     */
    String encodedPatientData;
    String decryptedPatientData;
    String decryptedKey;
    String tag= "LoginActivity";
    RootDataDecryptor rootDataDecryptor = new RootDataDecryptor();
    Initiater initiater = new Initiater();
    /**
     * One flag per request. All three must be true before root data is built, and
     * onNewVersionExist clears them.
     */
    private boolean isDecryptedKeyReady = false;
    private boolean isEncryptedDataReady = false;
    private boolean isOldLoginDataReady = false;
    String authenticateToken = null;

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, LoginActivity.class);
        return intent;
    }

    String username;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        super.setContentView(R.layout.activity_login);

        // A stored user name pre-fills the form and starts the encrypted-data fetch at once, so a
        // returning user's data can arrive before Login is tapped.
        username = AssutaDoctorsDataManager.getInstance(this).getUserName(this);

        if (username != null && username.length() > 0) {
            EditText userNameEditText = (EditText)super.findViewById(R.id.registration_username_edittext);
            userNameEditText.setText(username);

            String serverName = getString(R.string.server_address);

            // For the demo account the password field is filled in as well.
            if (username.equals("demo_user") && serverName != null) {
                EditText passTextBody = (EditText)super.findViewById(R.id.registration_password_edittext);
                passTextBody.setText("PASSWORD_PLACEHOLDER");
            }
            getEncryptedKeyCall();
            // The token extra is only read when a user name is stored. When present,
            // authentication starts immediately and supplies the key without a password login.
            authenticateToken = getIntent().getStringExtra("token");
            if(authenticateToken!=null){
                authenticateRequest(authenticateToken);
            }
        }
    }

    private void getEncryptedKeyCall() {
        initiater.addListener(this);
        service= LoginRestClient.getAssutaTestClient(this);
        // The request is keyed by user name and the app's unique id, so onLoginClick re-issues it
        // when the typed name differs.
        Call<String> callEncrypted = service.GetEncryptedPatientData(username,
                AssutaDoctorsDataManager.getInstance(this).getUniqueAppId());
        callEncrypted.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.body()==null){
                    showErrorMessage(getString(R.string.title_error_general),
                            getString(R.string.communication_error_message));
                }
                else if (response.isSuccessful()) {
                    // data body is the model class object
                    encodedPatientData = response.body();
                    // The flag is set before signalling, so callbacks that run later see the data
                    // as ready.
                    isEncryptedDataReady = true;
                    initiater.EncryptedDataIsAvailable();
                } else {
                    try {
                        String errorBody = response.errorBody().string();
                        Log.d(tag,"EncryptedPatientData failure message: "+errorBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                showMessageAndStopProgress(getString(R.string.title_error_general), t.getMessage());
            }
        });
    }

    protected void onStart() {
        super.onStart();

        // TextUtils.isEmpty covers both null and empty. Without a push registration id, the helper
        // is started behind a progress bar that onGcmDone stops.
        if(TextUtils.isEmpty(AssutaDoctorsDataManager.getInstance(this).getGcmRegId()) || AssutaDoctorsDataManager.getInstance(this).getGcmRegId().isEmpty()) {
            // get registration id from google
            super.showProgressBar();
            new CwcGcmHelper(this, this).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_login, menu);
        return true;
    }

    public void onLoginClick(View view) {
        String typedUserName = ((TextView)findViewById(R.id.registration_username_edittext)).getText().toString();
        // Encrypted data belongs to one user. A changed name therefore drops the cached data and
        // its flag before refetching; otherwise data fetched for the stored name could be
        // decrypted with the new user's key.
        if (!typedUserName.equals(username)) {
            // the encrypted data must be the data of the user who logs in
            username = typedUserName;
            encodedPatientData = null;
            isEncryptedDataReady = false;
            getEncryptedKeyCall();
        }
        // Both logins start on every tap. The legacy one shows the progress bar and answers
        // through onDataReady, while the new one supplies the key.
        oldLoginMethod();
        newLoginMethod();

    }

    private void newLoginMethod() {
        final String userName = ((TextView)findViewById(R.id.registration_username_edittext)).getText().toString();
        final String password = ((TextView)findViewById(R.id.registration_password_edittext)).getText().toString();
        String uniqueId = AssutaDoctorsDataManager.getInstance(this).getUniqueAppId();
        String gcmRegId = AssutaDoctorsDataManager.getInstance(this).getGcmRegId();
        // The version code is sent as a string parameter.
        String versionCode = Long.toString(AssutaDoctorsDataManager.getInstance(this).getVersionCode());
        String versionName = AssutaDoctorsDataManager.getInstance(this).getVersionName();
           service= LoginRestClient.getClient(this);
        Call<LoginResponse> call = service.Login(userName,password,uniqueId,
                gcmRegId,versionCode,versionName);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse=response.body();
                if(loginResponse == null){
                    showMessageAndStopProgress(getString(R.string.title_error_general),
                            String.format(getString(R.string.communication_error_message), response.code()));
                }
                else if(loginResponse.isSuccess()){
                    // This runs in the asynchronous callback, after oldLoginMethod has already
                    // stored the URL-encoded password, so the raw password stored here replaces
                    // it.
                    AssutaDoctorsDataManager.getInstance(LoginActivity.this).setUserName(LoginActivity.this,userName);
                    AssutaDoctorsDataManager.getInstance(LoginActivity.this).setUserPassword(password);
                    decryptedKey=loginResponse.getKey();
                    isDecryptedKeyReady= true;
                    // The key flag is set before the signal, mirroring the encrypted-data path.
                    initiater.DecryptedKeyIsAvailable();
                }
                else {
                    showMessageAndStopProgress(getString(R.string.title_error_general), loginResponse.getErrorMessage());
                }

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                String msg = t.getMessage();
                Log.d(tag,"Login failure message: " + msg);
                showMessageAndStopProgress(getString(R.string.title_error_general), msg);
            }


        });

    }

    private void oldLoginMethod() {
        super.showProgressBar();

        String userName = ((TextView)super.findViewById(R.id.registration_username_edittext)).getText().toString();
        String password = ((TextView)super.findViewById(R.id.registration_password_edittext)).getText().toString();
        // If UTF-8 encoding throws, the raw password is sent unchanged. Otherwise, for example, "a
        // b&c" becomes "a+b%26c".
        String encodedPassword = password;

        try {
            encodedPassword = URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AssutaDoctorsNetworkManager.getInstance().requestToLogin(this,
                userName,
                encodedPassword,
                AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(),
                AssutaDoctorsDataManager.getInstance(this).getGcmRegId(),
                AssutaDoctorsDataManager.getInstance(this).getVersionName(),
                this);

        // The name and encoded password are stored as soon as the request is queued, before any
        // answer, and patient details are flagged to be fetched.
        AssutaDoctorsDataManager.getInstance(this).setUserName(this, userName);
        AssutaDoctorsDataManager.getInstance(this).setUserPassword(encodedPassword);

        AssutaDoctorsDataManager.getInstance(this).setIsNeedGetPatientsDetails(true);
    }


    /**
     * Starts authentication with the token in place of a password; the key arrives in
     * responseDataAuthenticate.
     */
    private void authenticateRequest(String token){
        super.showProgressBar();
       AssutaDoctorsNetworkManager.getInstance().requestToAuthenticate(this,
                token,
                AssutaDoctorsDataManager.getInstance(this).getUniqueAppId(),
               AssutaDoctorsDataManager.getInstance(this).getGcmRegId(),
                AssutaDoctorsDataManager.getInstance(this).getVersionName(),
                this);
        AssutaDoctorsDataManager.getInstance(this).setIsNeedGetPatientsDetails(true);
    }

    public void onDataReady(Object tag, Bundle parsedObjectData) {
        // Marks the legacy login as answered. If the key and the encrypted data are already in,
        // this starts assembly. Whichever of the three callbacks runs last is the one that
        // triggers it.
        isOldLoginDataReady = true;
        if (isDecryptedKeyReady && isEncryptedDataReady)
        {
            initiater.RootDataObjectIsAvailable();
        }
    }

    public void onRootDataUpdate(RootData rootData) {
        super.onRootDataUpdate(rootData);
        // The lobby opens only when a current PushNotificationsManager exists. Even then the
        // progress bar keeps running, and no lobby opens, while a notification screen is being
        // shown or the new-version alert is visible.
        PushNotificationsManager pushNotificationManager = PushNotificationsManager.getCurrentInstance();
        Boolean wasShowActivityActive = false;
        if (pushNotificationManager != null) {
            wasShowActivityActive = pushNotificationManager.showNotificationData(this);
            if(wasShowActivityActive) {
                // we will be moving to another activity, so keep the progress bar
            } else if(newVersionAlert != null && newVersionAlert.isShowing()) {
                // the new version alert is showing, so keep the progress bar going
            } else {
                // ok, so there are no pending notifications now and user has the latest version
                stopProgressBar();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(super.getApplicationContext(), LobbyActivity.class);
                super.startActivity(intent);
            }
        }
    }

    public void onRootDataUpdateFailed(int errorCode) {
        // The error code is formatted into the communication error message.
        super.showMessageAndStopProgress(super.getString(R.string.title_error_general),
                String.format(super.getString(R.string.communication_error_message), errorCode));
    }

    protected boolean shouldCheckTimeOut() {
        return false;
    }

    protected boolean shoudCloseActivityOnCloseActivities() {
        return false;
    }

    public void onNewVersionExist(String url, String versionDesc) {
        // Clearing all three flags stops pending callbacks from building root data while the
        // update prompt is shown.
        isEncryptedDataReady = false;
        isDecryptedKeyReady = false;
        isOldLoginDataReady = false;
        super.showNewVersionAvailable(url, versionDesc);
    }

    public String getKey(String key) {
        String keyToReturn = key;
        // The key is decrypted with a fixed key. If decryption throws, keyToReturn keeps the input
        // unchanged.
        RootDataDecryptor rootDataDecryptor = new RootDataDecryptor();

        try {
            keyToReturn = rootDataDecryptor.decrypt(key, "KEY_PLACEHOLDER");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The pipes are escaped because "|" means alternation in a regex. With a limit of 2, only
        // the first "|||" splits: "abc|||def|||g" gives "def|||g".
        String[] parts = keyToReturn.split("\\|\\|\\|", 2);

        // index 1 is the part after |||
        return parts[1];
    }


    @Override
    public void responseDataAuthenticate(Bundle rowData) {
        Log.d("authenticateResponse", "authenticate response received");
        // A present key marks patient details as needed, decodes the key through getKey and
        // signals it. A missing key shows a generic error and stops progress.
        if(rowData.getString("key")!=null){
            AssutaDoctorsDataManager.getInstance(this).setIsNeedGetPatientsDetails(true);
            decryptedKey= getKey(rowData.getString("key"));
            isDecryptedKeyReady= true;
            initiater.DecryptedKeyIsAvailable();
        }
        else {
            showMessageAndStopProgress(getString(R.string.title_error_general), "error");
        }
    }

    @Override
    public void onGcmDone() {
        super.stopProgressBar();
        super.checkGcmRegIdAndWarnIfNA();
    }

    @Override
    public void onRootDataObjectAvailable() {
        // Nothing happens unless both inputs are non-empty. A GeneralSecurityException or
        // IOException shows its message and stops progress, leaving no root data stored.
        if(!TextUtils.isEmpty(encodedPatientData)&&!TextUtils.isEmpty(decryptedKey)) {
            try {
                 decryptedPatientData = rootDataDecryptor.decrypt(encodedPatientData, decryptedKey);
                RootDataRequestParser rootDataRequestParser =new RootDataRequestParser();
                RootData rootDataObjectToReturn = rootDataRequestParser.parseAssutaDoctorsSpecificsFromString(decryptedPatientData);
                AssutaDoctorsDataManager.getInstance(this).setRootData(rootDataObjectToReturn,
                        0);

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                showMessageAndStopProgress(getString(R.string.title_error_general), e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                showMessageAndStopProgress(getString(R.string.title_error_general), e.getMessage());
            }
        }
    }

    @Override
    public void onEncryptedDataReady() {
        // The same last-arrival check as onDataReady, here for the encrypted data.
        if (isDecryptedKeyReady && isOldLoginDataReady)
        {
            initiater.RootDataObjectIsAvailable();
        }
    }

    @Override
    public void onDecryptedKeyReady() {
        // The same last-arrival check, here for the key.
        if (isEncryptedDataReady && isOldLoginDataReady)
        {
            initiater.RootDataObjectIsAvailable();
        }
    }
}
