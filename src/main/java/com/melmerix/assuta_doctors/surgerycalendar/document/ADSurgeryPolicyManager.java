/*
 * Decides whether a diary date may be acted on under the configured notice rules, and reports the
 * outcome through a dialog and a listener. The constructor reads two day thresholds and two
 * blocking flags once. getAlertType turns a date into RANGE_BEFORE, 0 or one of the thresholds.
 * canAddPatientToDiary maps that result to a blocking flag, and getAlertMessageId picks the
 * warning or obstruction text. defaultCheck combines these steps, and every public can* method
 * goes through it.
 */
package com.melmerix.assuta_doctors.surgerycalendar.document;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.DateUtils;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.surgerycalendar.activities.ADSurgeryBaseActivity;

import java.util.Calendar;
import java.util.Date;

public class ADSurgeryPolicyManager {
	
	
	Activity activity = null;
	ADSurgeryDataContainer dataContainer;
	/**
	 * Returned by getAlertType for dates before today. Because it is negative, getAlertMessageId,
	 * which only tests values above 0, gives it no message.
	 */
	static final int RANGE_BEFORE = -1;
	static final int DEFAULT_ALERT_TIME_DAYS = 10;
	
	//application setting variables
	protected AssutaDoctorsDataManager dataManager = null;	
	/**
	 * These are defaults only. The constructor replaces all four values with the data manager's
	 * settings, so they stay as they were at construction time.
	 */
	int minDaysForNewRef1 = 1;
	int minDaysForNewRef10 = 10;
	boolean isBlockingRef1 = true;
	boolean isBlockingRef10 = false;
	
	public interface ADSurgeryPolicyListener {
		/**
		 * Called if the policy check allows the diary operation to continue, either
		 * directly or after an alert message was dismissed
		 */
		void onPolicyContinue(boolean wasAlert);
		/**
		 * Called if obstruction message generated following policy check was dismissed
		 */
		void onPolicyBlocked();
	}
	
	public 
	ADSurgeryPolicyManager(final ADSurgeryBaseActivity<?> activity) {
		this.activity = activity;
		dataContainer = activity.getDataContainer();
		dataManager = AssutaDoctorsDataManager.getInstance(activity);

		
		minDaysForNewRef1 = dataManager.getMinDaysForNewRef1();
		minDaysForNewRef10 = dataManager.getMinDaysForNewRef10();
		isBlockingRef1 = dataManager.getIsBlockingRef1();
		isBlockingRef10 = dataManager.getIsBlockingRef10();

	
	}
	
	/**
	 * Truncates the given calendar to midnight in place and returns the same instance, so that
	 * dates compare by whole day.
	 */
	private Calendar resetCalendarTime(Calendar cal)
	{
		cal.set(Calendar.HOUR_OF_DAY,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
	
	/**
	 * Only a cancel listener is set. Cancelling the dialog calls onPolicyContinue(true) when
	 * canContinue is true, and onPolicyBlocked otherwise. With a null listener the dialog only
	 * informs.
	 */
	void
	showPolicyMessage(int resId, final boolean canContinue, final ADSurgeryPolicyListener listener) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		builder.setMessage(resId).setTitle(R.string.adsurgery_policy_title);
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					if (canContinue) {
						listener.onPolicyContinue(true);
					} else {
						listener.onPolicyBlocked();
					}
				}
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	
	}
	
		
	/**
	 * The result is the blocking flag, not a permission. It is true for a null or past date, the
	 * matching isBlocking flag when the alert equals a threshold, and false when there is no
	 * alert. The Ref1 threshold is tested first, so it wins if both thresholds are equal.
	 */
	public boolean
	canAddPatientToDiary(Date diaryDate, ADSurgeryPolicyListener listener) {
		
		boolean canAdd = false;
		
		if (diaryDate == null) {
			
			canAdd = true;
		
		} else {
		
			int is_alert = getAlertType(diaryDate);
			if (is_alert == minDaysForNewRef1){
					canAdd = isBlockingRef1;
			}else if (is_alert == minDaysForNewRef10){
				canAdd = isBlockingRef10;
			}else if (is_alert == RANGE_BEFORE){
				canAdd = true;
			}
		}
		
		return canAdd;
	}
	
	public int getAlertType(Date diaryDate){
		
		if (diaryDate == null) return RANGE_BEFORE; //If diary date is not defined then assume that it
													// is already in the past, i.e. RANGE_BEFORE
		
		Calendar eventCal = Calendar.getInstance();
		eventCal.setTime(diaryDate);
		eventCal = resetCalendarTime(eventCal);
		
		Calendar dataNow = Calendar.getInstance();
		dataNow = resetCalendarTime(dataNow);
		
		if (dataNow.after(eventCal) ) {
			return RANGE_BEFORE;
		}
		// Counts whole days between the two midnights, and integer division drops any remainder.
		// With thresholds 1 and 10, 5 days gives 10, 1 or 0 days gives 1, and 12 days gives 0.
		long diff_days = (eventCal.getTime().getTime() - 
				dataNow.getTime().getTime()) / (DateUtils.DAY_IN_MILLIS);
		int is_alert = 0;
		if (diff_days < minDaysForNewRef10) 
		{
			is_alert = minDaysForNewRef10;
			if (diff_days <= minDaysForNewRef1)
			{	
			      is_alert = minDaysForNewRef1;
			}else{ //day week check
                // A Sunday event counts as the nearer alert when today is Wednesday to Friday. For
                // example, Thursday to Sunday is 3 days, yet it returns minDaysForNewRef1.
                if (eventCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY )
                {
                        if (dataNow.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY ||
                                        dataNow.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY ||
                                        dataNow.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                        {
                                is_alert = minDaysForNewRef1;
                        }
                }
			}
		}
		return is_alert;
	}
	/**
	 * Returns 0 for an isAlert of 0 or RANGE_BEFORE, and callers treat 0 as "no message".
	 */
	public int getAlertMessageId(int isAlert, boolean is_block){
		int err_message_id = 0;
		if (isAlert>0 && is_block){			
			err_message_id = R.string.adsurgery_policy_general_obstruction;
		}else if (isAlert>0 && is_block == false){			
			err_message_id = R.string.adsurgery_policy_general_warning;
		}
		return err_message_id;	
	}
	
	
	/**
	 * A date with no alert continues at once without a dialog. A past date gets blocked = true but
	 * no message id, so neither listener method is called and only the returned true shows the
	 * block. The dialog's canContinue is the inverse of the blocking flag.
	 */
	boolean defaultCheck(
			Calendar cal, 
			final ADSurgeryPolicyListener listener) {
		boolean is_block = canAddPatientToDiary(cal.getTime(), null);

		int is_alert =getAlertType(cal.getTime());
		
		int mess_text_id = getAlertMessageId(is_alert,is_block);
		
		if (is_alert==0 && listener != null){
			listener.onPolicyContinue(false);
		}else if (mess_text_id>0 && listener != null ){
			showPolicyMessage(mess_text_id, !is_block, listener);
		}
		
		return is_block;
	}
	
	/**
	 * 	Check if new calendar can be added the given block start date.
	 * 	If an alert applies we display a message
	 * 
	 * @param cal	The open block date
	 * 
	 * @return true if the operation is blocked by the policy
	 */
	public
	boolean canAddNewBlock(Calendar cal, 
			final Intent intent) {			
		

		// Starts the given intent only when the policy lets the action continue. A blocked outcome
		// does nothing. The return value is true when blocked.
		ADSurgeryPolicyListener listener = new ADSurgeryPolicyListener() {			
			@Override
			public void onPolicyContinue(boolean wasAlert) {
				activity.startActivity(intent);
			}
			@Override
			public void onPolicyBlocked() {				
			}
		};

		return defaultCheck(cal, listener);
	}
	
			
	public
	boolean canEditBlock(Date date, final Intent intent) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		// Handles the result the same way as canAddNewBlock, applied to the block's existing date.
		ADSurgeryPolicyListener listener = new ADSurgeryPolicyListener() {			
			@Override
			public void onPolicyContinue(boolean wasAlert) {
				activity.startActivity(intent);
			}

			@Override
			public void onPolicyBlocked() {				
			}
		};
			
		return defaultCheck(cal, listener);
}
	
	
	public
	boolean canDeleteReference(Date diaryDate, ADSurgeryPolicyListener listener) {
		
		// Delete and edit run the same day-based check on the diary date. The caller's listener
		// receives the outcome.
		Calendar cal = Calendar.getInstance();
		cal.setTime(diaryDate);
		
		return defaultCheck(cal, listener);
	}
	
	public
	boolean canEditReference(Date diaryDate, ADSurgeryPolicyListener listener) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(diaryDate);
		
		return defaultCheck(cal, listener);
	}
}
