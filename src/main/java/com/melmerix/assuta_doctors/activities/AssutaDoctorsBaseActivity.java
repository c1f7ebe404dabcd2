/*
 * Base activity that the app's screens build on: it ties each screen to a shared
 * AssutaDoctorsDataManager singleton, a bound polling service and a process-local broadcast used
 * to close open screens together. Data refreshes start in refreshDataFromServer, which uses the
 * service binder or binds first and retries once connected. Updates then come back through
 * onRootDataUpdate, which runs refreshDisplay on the UI thread, and refreshDisplay calls
 * refreshRootDataDisplay only when the stored data is newer than the last redraw or marked
 * invalid. Across onStart and onStop, a stop time kept in the data manager enforces a background
 * timeout that logs the user out. The request-error and parsing-error callbacks stop the loading
 * indicator and show dialogs only while the activity is in the foreground.
 */
package com.melmerix.assuta_doctors.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.melmerix.android.network.CwcBaseRequestHandlerListener;
import com.melmerix.android.network.CwcParser;
import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.android.utils.ui.CwcUIUtils;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.ArchiveMainActivity;
import com.melmerix.assuta_doctors.archive.api.model.DocsInfo;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.services.AssutaDoctorsPollingService;
import com.melmerix.assuta_doctors.surgerycalendar.activities.ADSurgeryCalendarViewActivity;
import com.splunk.mint.Mint;

public class AssutaDoctorsBaseActivity<T> extends GoogleAnalyticsBaseActivity implements CwcRequestHandler.CwcRequestHandlerListener<T>,
        ServiceConnection, AssutaDoctorsDataManager.RootDataUpdateListener, CwcGcmHelper.CwcGcmHelperListener,
        CwcBaseRequestHandlerListener.CwcBaseRequestHandlerListenerMessages {

    /**
     * Action of the local broadcast sent by closeActivities; the receiver registered in onCreate
     * listens for it.
     */
    static final String ACTION_CLOSE_ACTIVITIES = "com.melmerix.assuta_doctors.ACTION_CLOSE_ACTIVITIES";
    final static String TAG = "AssutaDoctorsBaseActivity";

    /**
     * 20 * 60 * 1000 = 1,200,000 ms, that is 20 minutes, used when the data manager reports a
     * timeout of 0.
     */
    final static int DEFAULT_MAX_BACKGROUND_TIME = 20 * 60 * 1000;

    final static String SHARED_PREFS_NAME = "assuta_doctors";
    final static String SHARED_PREFS_TIMEOUT = "timeout";
    static long lastStopTime = 0;
    protected AssutaDoctorsDataManager dataManager;
    /**
     * Latest result handed to onDataReady; reset to null in onCreate.
     */
    protected T parsedObjectData;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; non-null means refresh
     * requests can go straight to the service.
     */
    AssutaDoctorsPollingService.PollingServiceBinder serviceBinder;
    private AssutaDoctorsLoadingIndicator uiProgressIndication;
    /**
     * Records that a refresh was asked for before the service was bound, so onServiceConnected can
     * send it once the binder arrives.
     */
    private boolean isRefreshDataWhenConnected = false;
    /**
     * Set in onDestroy so that later callbacks do not build dialogs or touch the loading indicator
     * of a destroyed activity.
     */
    private boolean wasDestroyed = false;
    /**
     * Time of the last redraw by refreshRootDataDisplay; -1 until the first one.
     */
    long lastRootDataDisplayRefreshTime = -1;

    //UI
    private boolean isInFront;
    private BroadcastReceiver closeActivitiesReceiver;

    protected boolean isValidString(String str) {
        return CwcUIUtils.isValidString(str);
    }

    protected String formatStringForDisplay(String str, boolean isPatientDetailsTextBox) {
        return CwcUIUtils.formatStringForDisplay(this, str, isPatientDetailsTextBox);
    }

    protected String formatStringForDisplay(String str) {
        return formatStringForDisplay(str, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = AssutaDoctorsDataManager.getInstance(this);
        parsedObjectData = null;
        uiProgressIndication = new AssutaDoctorsLoadingIndicator(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE_ACTIVITIES);
        // Every activity of this class in the process registers here, so one closeActivities
        // broadcast reaches all of them; each is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeActivitiesReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (shoudCloseActivityOnCloseActivities()) {
                    // Calls the superclass finish directly, skipping any finish override in this
                    // class or its subclasses.
                    AssutaDoctorsBaseActivity.super.finish();
                }
            }
        }, filter);

        // Mint - to enable crash reports.
        new Thread(new Runnable() {
            public void run() {
                Mint.enableDebugLog();
                Mint.initAndStartSession(AssutaDoctorsBaseActivity.this, "YOUR_MINT_API_KEY");
            }
        }).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls see the new extras.
        super.setIntent(intent);
        // Marks the shared data as invalidated before refreshDisplay runs, so the isInvalidate
        // check there can be met.
        setInvalidate();
        refreshDisplay();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set a default timeout time if the timeout wasn't configured.
        int maxBackgroundTimeMillis = AssutaDoctorsDataManager.getInstance(this).getMaxBackgroundTimeMillis();
        if (maxBackgroundTimeMillis == 0) {
            maxBackgroundTimeMillis = DEFAULT_MAX_BACKGROUND_TIME;
        }
        // The stop time is shared by all activities through the singleton, so the gap measures
        // time since any screen last stopped. Example with the default: stopped at 1,000,000 and
        // started again at 2,300,000 gives 1,300,000 > 1,200,000, so the timeout is shown if
        // shouldCheckTimeOut is true. A stored stop time of 0 makes the gap exceed this default.
        if (System.currentTimeMillis() - AssutaDoctorsDataManager.getInstance(this).getLastActivityStopTime() > maxBackgroundTimeMillis
                && shouldCheckTimeOut()) {
            showTimeout();
        } else {
            refreshDisplay();
            // Registers as the root data listener only on the non-timeout path, so a timed-out
            // activity does not receive updates.
            AssutaDoctorsDataManager.getInstance(AssutaDoctorsBaseActivity.this).setRootDataListener(AssutaDoctorsBaseActivity.this);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop; the next onStart of any screen measures its background time against
        // this value.
        AssutaDoctorsDataManager.getInstance(this).setLastActivityStopTime(System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeActivitiesReceiver);
        AssutaDoctorsDataManager.getInstance(this).resetRootDataListenerIfSetToMe(this);
        dataManager = null;
        if (serviceBinder != null) {
            // Unbinds only when a binder was received, since the binder is set only in
            // onServiceConnected.
            super.unbindService(this);
        }
        wasDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Backing out of the last activity in the task leaves the app, so the session is marked
        // logged out first.
        if (super.isTaskRoot()) {
            AssutaDoctorsDataManager.getInstance(this).setLoggedIn(false);
        }
        super.onBackPressed();
    }

    protected void bindToService() {
        Intent intent = new Intent(this, AssutaDoctorsPollingService.class);
        super.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    protected void showErrorMessage(final String title, final String s) {
        // Checks both flags and posts to the UI thread, so it can be called from callbacks on any
        // thread without showing a dialog for a dead activity.
        if (!wasDestroyed) {
            if (!isFinishing()) {
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AssutaDoctorsBaseActivity.this);
                        alertDialogBuilder.setTitle(title).setMessage(s).create().show();
                    }
                };
                super.runOnUiThread(r);
            }
        }

    }


    public void showSurgeryAlert() {

        final String title = getResources().getString(R.string.title_activity_system_message_display);
        final String message = getResources().getString(R.string.surgery_service_inactive);
        showErrorMessage(title, message);
    }


    /**
     * Dialog asking the user to approve a pathology document as read before it is opened in the
     * given archive activity.
     */
    public void showReadApprovalMessage(final DocsInfo doc, final ArchiveMainActivity activity) {
        if (!wasDestroyed) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AssutaDoctorsBaseActivity.this);
                    alertDialogBuilder.setPositiveButton("\u05d0\u05d9\u05e9\u05d5\u05e8", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming opens the document with true as the second argument.
                            activity.openDoc(doc, true);
                            dialog.dismiss();
                        }
                    });
                    // Cancelling, by back or a touch outside, leaves the document unopened and
                    // sends the user elsewhere depending on whether the patient has an admission
                    // id.
                    alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Intent requiredCancelationBehaviour;
                            // A non-null, non-empty admission id is taken as a hospitalized
                            // patient, whose details screen is opened by id number; otherwise the
                            // archive opens with an empty string argument.
                            if (activity.patient.getAdmissionId() != null && !activity.patient.getAdmissionId().equals("")) {
                                requiredCancelationBehaviour = PatientActivity.getIntent(AssutaDoctorsBaseActivity.this, activity.patient.getIdNumber());
                                Log.w(getClass().getName(), "Read was cancelled, patient hospitalized, open patient details");
                            } else {
                                requiredCancelationBehaviour = ArchiveMainActivity.getIntent(AssutaDoctorsBaseActivity.this, "");
                                Log.w(getClass().getName(), "Read was cancelled, patient not hospitalized, open docs");
                            }
                            startActivity(requiredCancelationBehaviour);
                        }
                    });

                    alertDialogBuilder.setTitle(R.string.dialog_title_new_pathology_doc).setMessage(R.string.approve_pathology_doc_as_read).create()
                            .show();
                }
            };
            super.runOnUiThread(r);
        }

    }

    /**
     * Holds the last dialog built by showNewVersionAvailable.
     */
    AlertDialog newVersionAlert;

    /**
     * Shows the new version message with versionDesc inserted into the format string.
     */
    protected void showNewVersionAvailable(final String link, final String versionDesc) {
        if (!wasDestroyed) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AssutaDoctorsBaseActivity.this);
                    alertDialogBuilder.setTitle(getString(R.string.new_version_title))
                            .setMessage(String.format(getString(R.string.new_version_msg), versionDesc));

                    // The button that opens the link is added only for a non-null, non-empty link,
                    // so with no link the dialog has no positive button.
                    if (link != null && link.length() > 0) {
                        alertDialogBuilder.setPositiveButton(getString(R.string.new_version_button), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(link));
                                startActivity(intent);
                            }
                        });
                    }

                    newVersionAlert = alertDialogBuilder.create();
                    newVersionAlert.show();
                }
            };
            super.runOnUiThread(r);
        }
    }

    /**
     * Redraws when no redraw has happened since the latest root data update, or when the data
     * manager reports invalidation relative to the last redraw. Example: last redraw at 1000 and
     * data updated at 1500 gives 1000 <= 1500, so it redraws and stores the current time. With no
     * newer update it skips unless invalidated. The starting -1 lets the first call through for
     * any update time of -1 or later.
     */
    protected void refreshDisplay() {
        // Uses <= so an update stamped the same millisecond as the last redraw still triggers a
        // redraw.
        if (lastRootDataDisplayRefreshTime <= AssutaDoctorsDataManager.getInstance(this).getLastRootDataUpdate()
                || AssutaDoctorsDataManager.getInstance(this).isInvalidate(lastRootDataDisplayRefreshTime)) {
            lastRootDataDisplayRefreshTime = System.currentTimeMillis();
            refreshRootDataDisplay();
        }
    }

    /**
     * Hook called by refreshDisplay; the base version does nothing.
     */
    protected void refreshRootDataDisplay() {
        // Subclasses override to refresh their views.
    }

    protected void showProgressBar() {
        if (!wasDestroyed) {
            uiProgressIndication.showLoadingIndication(null);
        }
    }

    protected void stopProgressBar() {
        // The null check covers calls before onCreate has created the indicator.
        if (!wasDestroyed && uiProgressIndication != null) {
            uiProgressIndication.dismissLoadingIndication();
        }
    }

    protected void showMessageAndStopProgress(String s1, String s2) {
        // The progress indicator always stops; the message is shown only in the foreground.
        stopProgressBar();
        if (isInFront) {
            showErrorMessage(s1, s2);
        }
    }

    /**
     * Sends a request through the polling service, or binds first and lets onServiceConnected
     * resend it.
     */
    protected void refreshDataFromServer() {
        if (serviceBinder != null) {
            serviceBinder.doRequest();
        } else {
            isRefreshDataWhenConnected = true;
            bindToService();
        }
    }

    /**
     * Starts a refresh and shows the loading indicator; onRootDataUpdate, onRootDataUpdateFailed
     * or the error callbacks dismiss it.
     */
    public boolean onMenuRefreshClick(MenuItem item) {
        refreshDataFromServer();
        showProgressBar();
        return true;
    }

    public boolean onMenuPatientsClick(MenuItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, MyPatientsActivity.class);
        super.startActivity(intent);
        return true;
    }

    public boolean onMenuSettingsClick(MenuItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Super users get their own settings screen; everyone else gets the regular one.
        if (AssutaDoctorsDataManager.getInstance(this).isSuperUser()) {
            intent.setClass(this, SuperUserActivity.class);
        } else {
            intent.setClass(this, SettingsMainActivity.class);
        }
        super.startActivity(intent);
        return true;
    }

    public boolean onMenuSurgeryClick(MenuItem item) {
        // Opens the surgery calendar in its open-from-list mode.
        Intent intent = ADSurgeryCalendarViewActivity.getIntent(this, ADSurgeryCalendarViewActivity.CALENDAR_MODE_OPEN_FROM_LIST);
        super.startActivity(intent);
        return true;
    }

    protected int unreadMessagesCount() {
        return 1;
    }

    protected int unreadLabsCount() {
        return 1;
    }

    protected int unreadMeasuresCount() {
        return 1;
    }

    public boolean onMenuHomeClick(MenuItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, LobbyActivity.class);
        super.startActivity(intent);
        return true;
    }

    public boolean onMenuNewMessageClick(MenuItem item) {
        Intent intent = SendMessageActivity.getIntent(this, null, null);
        super.startActivity(intent);
        return true;
    }

    public boolean onMenuSystemMessagesClick(MenuItem item) {
        Intent intent = SystemMessagesInboxActivity.getIntent(this);
        super.startActivity(intent);
        return true;
    }

    public boolean onMenuArchiveClick(MenuItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(this, ArchiveMainActivity.class);
        super.startActivity(intent);
        return true;
    }

    /**
     * Logs the user out, tells every open screen to close, then opens the timeout screen.
     */
    protected void showTimeout() {
        AssutaDoctorsDataManager.getInstance(this).setLoggedIn(false);
        closeActivities();
        Intent intent = TimeOutActivity.getIntent(this);
        startActivity(intent);
    }
    // ----------------------------------------------------------------
    // Service callbacks
    // ----------------------------------------------------------------

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        serviceBinder = (AssutaDoctorsPollingService.PollingServiceBinder) service;
        // Clears the flag before calling refreshDataFromServer; the binder is now set, so that
        // call goes straight to doRequest instead of binding again.
        if (isRefreshDataWhenConnected) {
            isRefreshDataWhenConnected = false;
            refreshDataFromServer();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Dropping the binder makes the next refresh bind again; the pending flag is cleared so a
        // stale request is not resent.
        serviceBinder = null;
        isRefreshDataWhenConnected = false;
    }

    @Override
    public void onRootDataUpdate(RootData rootData) {
        // The update can arrive off the main thread, so the indicator and views are touched only
        // inside a UI-thread runnable.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                stopProgressBar();
                refreshDisplay();
            }
        };

        super.runOnUiThread(r);
    }

    @Override
    public void onDataReady(Object tag, T data) {
        // Stops the loading indicator and keeps the result in parsedObjectData; nothing is redrawn
        // here.
        stopProgressBar();
        parsedObjectData = data;
    }

    /**
     * Hook read in onStart; returning false exempts an activity from the background timeout.
     */
    protected boolean shouldCheckTimeOut() {
        return true;
    }

    /**
     * Hook read by the close-activities receiver; returning false keeps an activity open when the
     * broadcast arrives.
     */
    protected boolean shoudCloseActivityOnCloseActivities() {
        return true;
    }

    /**
     * Logs the user out, opens the login screen, then broadcasts to close the other screens.
     */
    protected void login() {
        AssutaDoctorsDataManager.getInstance(this).setLoggedIn(false);
        Intent intent = LoginActivity.getIntent(this);
        startActivity(intent);
        closeActivities();
    }

    protected void closeActivities() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLOSE_ACTIVITIES);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onParsingError(Object tag, CwcParser<T> parser, int errorCode) {
        // Expects the parser to be an AssutaDoctorsBaseParser; any other parser type makes these
        // casts throw ClassCastException.
        int serverErrorCode = ((AssutaDoctorsBaseParser) parser).getServerErrorCode();
        String message = ((AssutaDoctorsBaseParser) parser).getServerErrorDescription();
        // Falls back to the generic parsing text with the server error code filled in when the
        // server gave no description.
        if (message == null || message.length() == 0) {
            message = String.format(getString(R.string.error_parsing_text), serverErrorCode);
        }
        showMessageAndStopProgress(String.format(getString(R.string.title_error_general), serverErrorCode), message);
    }

    @Override
    public void onRequestError(Object tag, int errorCode) {
        // Both branches stop the progress indicator; the dialog is added only in the foreground.
        if (isInFront) {
            showMessageAndStopProgress(getString(R.string.title_error_general), String.format(getString(R.string.communication_error_message), errorCode));
        } else {
            stopProgressBar();
        }
    }

    @Override
    public void onRootDataUpdateFailed(int errorCode) {
        stopProgressBar();
    }

    public void setInvalidate() {
        // Delegates to the shared data manager, so the invalidation affects every activity's next
        // refreshDisplay.
        AssutaDoctorsDataManager.getInstance(this).setInvalidate();
    }

    protected void checkGcmRegIdAndWarnIfNA() {
        // TextUtils.isEmpty treats null and "" alike, so a registration id that was never stored
        // triggers the warning too.
        if (TextUtils.isEmpty(AssutaDoctorsDataManager.getInstance(this).getGcmRegId()) && !isFinishing()) {
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AssutaDoctorsBaseActivity.this);
                    alertDialogBuilder.setTitle(getString(R.string.title_error_general)).setMessage(getString(R.string.error_nogcm_msg))
                            .setPositiveButton(getString(R.string.error_gcm_botton), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes this activity as the listener, so a successful
                                    // registration lands in onGcmRegistrationCompleted and is
                                    // stored.
                                    new CwcGcmHelper(AssutaDoctorsBaseActivity.this, AssutaDoctorsBaseActivity.this).start();
                                }
                            }).create().show();
                }
            };

            super.runOnUiThread(r);
        }
    }

    @Override
    public void onGcmRegistrationCompleted(String regId) {
        // Stores the id in the data manager, so later checkGcmRegIdAndWarnIfNA calls find it and
        // show no dialog.
        AssutaDoctorsDataManager.getInstance(this).setGcmRegId(regId);
        Log.i(TAG, "GCM registration completed");
    }

    @Override
    public void onGcmNoGooglePlayServiceFound() {
        Log.w(TAG, "Google play service not found");
    }

    @Override
    public void onGcmError(Exception e) {
        Log.e(TAG, "GCM error: " + e.toString());
    }

    @Override
    public void onGcmDone() {
    }

    /**
     * Returns the raw string resource; the communication and parsing texts below also come back
     * with no error code filled in.
     */
    @Override
    public String getErrorTitleText() {
        return super.getString(R.string.title_error_general);
    }

    @Override
    public String getCommunicationErrorText() {
        return super.getString(R.string.communication_error_message);
    }

    @Override
    public String getParsingErrorText() {
        return super.getString(R.string.error_parsing_text);
    }

    /**
     * Indexed by measure type number, with each comment giving its index; index 3 holds -1 instead
     * of a drawable, and 0 and 12 share the same icon.
     */
    public static final int[] measureIconIds = {
            R.drawable.measure_icon_12_general, //0
            R.drawable.measure_icon_1_bp, //1
            R.drawable.measure_icon_2_pulse, //2
            -1, //3 - no icon
            R.drawable.measure_icon_4, //4
            R.drawable.measure_icon_5_temperature, //5
            R.drawable.measure_icon_6, //6
            R.drawable.measure_icon_7_monitor, //7
            R.drawable.measure_icon_8_weight, //8
            R.drawable.measure_icon_9_digest, //9
            R.drawable.measure_icon_10_pain, //10
            R.drawable.measure_icon_11_surgery, //11
            R.drawable.measure_icon_12_general, //12
            R.drawable.measure_icon_13, //13
            R.drawable.measure_icon_14_urine, //14
            R.drawable.measure_icon_15, //15
            R.drawable.measure_icon_16_surgery_area, //16
            R.drawable.measure_icon_17_general2, //17
            R.drawable.measure_icon_18_general3 //18
    };

    public AssutaDoctorsLoadingIndicator getLoadingIndicator() {
        return uiProgressIndication;
    }

    protected void callPhoneNumber(String phoneNumber) {
        // Devices without telephony return quietly, as do null or empty numbers below.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return;
        }

        if (phoneNumber == null || phoneNumber.length() == 0) {
            return;
        }

        try {
            Uri number = Uri.parse("tel://" + phoneNumber);
            // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call
            // to the user.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(number);
            super.startActivity(callIntent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public boolean isFirstLoad() {
        String sharedPrefName = "Assuta-session";
        SharedPreferences pref = getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        // Defaults to true when the key was never written, so a fresh install counts as a first
        // load until setNotFirstLoad runs.
        Boolean shouldOpenTutorial = pref.getBoolean("PREFERENCE_FIRST_LOAD", true);
        return shouldOpenTutorial;
    }

    public void setNotFirstLoad() {
        String sharedPrefName = "Assuta-session";
        SharedPreferences pref = getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("PREFERENCE_FIRST_LOAD", false);
        // apply writes in the background; the in-memory preferences already return false to the
        // next isFirstLoad call.
        editor.apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
    }
}
