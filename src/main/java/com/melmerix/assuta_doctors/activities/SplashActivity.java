/*
 * Startup screen that waits for the GCM helper to finish and then decides where the user goes.
 * onCreate registers the static instance and starts the helper. The onGcmDone callback runs
 * initApp. initApp finishes quietly when the activation screen is already running. Otherwise it
 * lets the push-notification manager show its data, or opens registration or login depending on
 * whether a user name is stored. The splash opts out of the base timeout check.
 */
package com.melmerix.assuta_doctors.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.melmerix.assuta_doctors.PushNotificationsManager;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;

import java.util.List;

public class SplashActivity extends AssutaDoctorsBaseActivity<Object>{

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no splash is
	 * alive.
	 */
	static SplashActivity instance=null;
        CwcGcmHelper gcmHelper;
	
	public static SplashActivity getInstance(){
		return instance;
	}
	
    /**
     * Explicit ACTION_VIEW intent aimed at this class, so the screen can be reopened from any
     * context.
     */
    public static Intent getIntent(Context context) {
        Intent result= new Intent(Intent.ACTION_VIEW);
        result.setClass(context, SplashActivity.class);

        return result;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base class's closing runs before this instance registers itself;
		// shoudCloseActivityOnCloseActivities below returns false for this class.
		super.closeActivities();
		instance=this;
		
		setContentView(R.layout.activity_splash);
                 // Start gcm
                gcmHelper = new CwcGcmHelper(this, this);
                gcmHelper.start();
        }


    @Override
    public void onGcmDone() {
            // Routing waits for this callback instead of running in onCreate, so the GCM start
            // completes first.
            initApp();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_splash, menu);
		return true;
	}

	/**
	 * True when any running task's base activity belongs to this app's package, compared ignoring
	 * case; asking for Integer.MAX_VALUE tasks means as many as the system will report.
	 */
	public boolean isRunning(Context ctx) {
	    ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

	    for (ActivityManager.RunningTaskInfo task : tasks) {
	        if (ctx.getPackageName().equalsIgnoreCase(task.baseActivity.getPackageName()))
	            return true;
	    }

	    return false;
	}
	
    /**
     * Same task scan as isRunning, but it matches one class name against each task's base
     * activity.
     */
    protected Boolean isActivityRunning(Class activityClass)
    {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName())) return true;
        }

        return false;
    }	
	
    public void initApp(){
            // The no-argument getIntent is the activity's own launch intent, not the static
            // factory above.
            String token= getIntent().getStringExtra("token");
            // If already running.
            if(ActivationActivity.isRunning()){
                    finish();
                    return;
            }
            // Login stays the default: it is skipped only when login is not required and
            // showNotificationData reports that it handled the notification.
            boolean showLogin= true;
            Intent intent= new Intent(Intent.ACTION_VIEW);
            PushNotificationsManager notificationManager= new PushNotificationsManager(super.getIntent());
            if(notificationManager.isLoginRequired()){
                    showLogin=true;
            }else if(notificationManager.showNotificationData(this)){
                    showLogin=false;
            }
            // Continue to login activity.
            if(showLogin){
                    // A null stored user name sends the user to registration first; only the login
                    // path receives the token from the launch intent.
                    String username= AssutaDoctorsDataManager.getInstance(this).getUserName(null);
                    if(username==null){
                            intent.setClass(super.getApplicationContext(), RegistrationActivity.class);
                    }else{
                            intent.setClass(super.getApplicationContext(), LoginActivity.class);
                            if(token!=null) intent.putExtra("token", token);
                    }

                    super.startActivity(intent);
            }
    }
	    
    
    @Override
	protected boolean shouldCheckTimeOut() {
		return false;
	}
    
    @Override
    protected boolean shoudCloseActivityOnCloseActivities() {
    	return false;
    }
    
    @Override
    protected void onDestroy() {
    	instance=null;
    	super.onDestroy();
    }
    
}
