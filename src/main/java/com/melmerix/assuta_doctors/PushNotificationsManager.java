/*
 * Decides where to navigate when the app is opened from a push notification. A manager is built
 * from the launching intent and stored as a static current instance, so later screens can call
 * getCurrentInstance and showNotificationData. The push type is read from the HandlerSysType extra
 * and matched case-insensitively. Once a target screen is started the stored intent is dropped, so
 * the same push is acted on at most once.
 */
package com.melmerix.assuta_doctors;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.melmerix.assuta_doctors.activities.PatientMeasureHistoryActivity;
import com.melmerix.assuta_doctors.activities.PatientMessageActivity;
import com.melmerix.assuta_doctors.activities.SystemMessagesInboxActivity;
import com.melmerix.assuta_doctors.archive.ArchiveMainActivity;

public class PushNotificationsManager {
	static final String TAG = "PushNotificationManager";
	
	/**
	 * The last manager constructed; it is null until the first one is created and is replaced by
	 * each new construction.
	 */
	static PushNotificationsManager instance = null;
	
	Intent intent;
	
	static final String HANLDER_SYS_TYPE = "HandlerSysType";
	
	public static PushNotificationsManager getCurrentInstance() { return instance; }
	
	public PushNotificationsManager(Intent intent) {
		instance = this;
		this.intent = intent;
		Log.d(TAG,"Received intent with the following push-type: " + intent.getStringExtra(HANLDER_SYS_TYPE));
	}
	
	/**
	 * Only system-message pushes skip login; any other type, including an unknown type or a null
	 * intent, requires it.
	 */
	public boolean isLoginRequired() {
		return !isSystemMessage();
	}
	
	boolean isSystemMessage() {
		return intent != null ? "SysMessages".equalsIgnoreCase(intent.getStringExtra(HANLDER_SYS_TYPE)) : false;
	}
	
	private boolean isMeasuresNotification() {
		return intent != null ? "Measures".equalsIgnoreCase(intent.getStringExtra(HANLDER_SYS_TYPE)) : false;
	}
	
	private boolean isPathologiesNotification() {
		return intent != null ? "4".equalsIgnoreCase(intent.getStringExtra(HANLDER_SYS_TYPE)) : false;
	}
	
	private boolean isNurseMessage() {
		return intent != null ? "NurseMessages".equalsIgnoreCase(intent.getStringExtra(HANLDER_SYS_TYPE)) : false;
	}
	
	private boolean isLabsNotification() {
		return intent != null ? "Labs".equalsIgnoreCase(intent.getStringExtra(HANLDER_SYS_TYPE)) : false;
	}
	
	/**
	 * Returns true only when a target activity was started. System messages need ReqId. Measures
	 * and labs share one screen and need MeasureCode and PatientId. Pathologies pass MeasureCode
	 * as the archive data id, together with PatientId. Nurse messages need PatientId and MsgId. A
	 * missing id only logs a warning and leaves the intent in place.
	 */
	public boolean showNotificationData(Activity activity) {
		boolean ret = false;
		if(intent != null) {
			if(isSystemMessage()) {
				String reqId = intent.getStringExtra("ReqId");
				if(reqId != null) {
					// This local intent shadows the field; the field itself is left unchanged
					// here.
					Intent intent = SystemMessagesInboxActivity.getIntent(activity,reqId);
					activity.startActivity(intent);
					ret = true;
					
				} else {
					Log.w(TAG,"Failed to retrieve ReqId from Intent or Notification");
				}
			} else if(isMeasuresNotification() || isLabsNotification()) {
				String meassureCode = intent.getStringExtra("MeasureCode");
				String patientId = intent.getStringExtra("PatientId");
				if(meassureCode != null && patientId != null) {
					Intent i = PatientMeasureHistoryActivity.getIntentWithMeasureCode(activity, patientId, meassureCode);
					activity.startActivity(i);
					ret = true;
				} else {
					Log.w(TAG,"Failed to retrieve measure code or patient id from intent (Measure Code,Patient Id) : " + meassureCode + "," + patientId);
				}
			} else if(isPathologiesNotification()) {
				String DataId = intent.getStringExtra("MeasureCode");
				String patientId = intent.getStringExtra("PatientId");
				if(patientId != null && DataId != null) {
					Intent i = ArchiveMainActivity.getIntent(activity, patientId,DataId);
					activity.startActivity(i);
					ret = true;
				} else {
					Log.w(TAG,"Pathologies message with null as patient id: " + patientId);
				}
			} else if(isNurseMessage()) {
				String patientId = intent.getStringExtra("PatientId");
				String msgId = intent.getStringExtra("MsgId");
				if(patientId != null && msgId != null) {
					Intent i = PatientMessageActivity.getIntentWithMessage(activity, patientId, msgId);
					activity.startActivity(i);
					ret = true;
				} else {
					Log.w(TAG,"Nurse message with null as patient id or message id: " + patientId + "," + msgId);
				}
			} else {
				if (intent != null) {
					Log.w(TAG,"Unknown notification type: " + intent.getStringExtra(HANLDER_SYS_TYPE));
				} else {
					Log.w(TAG,"Unknown notification type: NO INTENT");
				}
			}
			
			// Clearing only on success means a later call with the same push returns false at
			// once, while a failed attempt keeps its intent for another call.
			if(ret) {
				intent = null;
			}
		}
		
		return ret;
	}

}
