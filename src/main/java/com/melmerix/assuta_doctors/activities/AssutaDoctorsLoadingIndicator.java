/*
 * Shows and hides one modal dialog for an activity, serving both as the non-cancelable waiting
 * indicator and as an error popup. Each show method first dismisses the current dialog, then posts
 * its own work through runOnUiThread, so callers may use it from any thread. The single
 * waitingDialog field holds whichever dialog was shown last.
 */
package com.melmerix.assuta_doctors.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.melmerix.android.utils.ui.CwcUILoadingIndicator;
import com.melmerix.assuta_doctors.R;

public class AssutaDoctorsLoadingIndicator implements CwcUILoadingIndicator {

	/**
	 * Shared by the waiting and error dialogs, so showing either one replaces the other.
	 */
	private Dialog waitingDialog;
	Activity activity;

	public AssutaDoctorsLoadingIndicator(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void showLoadingIndication(Object message) {
		// The dismiss runnable is posted before the show runnable, so the old dialog closes before
		// the new one opens. The message argument is not used; the title is always the fixed
		// waiting text.
		dismissLoadingIndication();
		if (activity != null) {
			Runnable waitingRuunable = new Runnable() {

				@Override
				public void run() {
					waitingDialog = new AlertDialog.Builder(activity).setTitle(
							R.string.dialog_waiting_text).setCancelable(false)
							.setView(
									activity.getLayoutInflater().inflate(
											R.layout.dialog_waiting, null))
							.show();
				}

			};
			activity.runOnUiThread(waitingRuunable);
		}
	}

	@Override
	public void dismissLoadingIndication() {
		try {
			Runnable dialogRuunable = new Runnable() {

				@Override
				public void run() {
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
					// Cleared even when the dialog was not showing, so a repeated dismiss does
					// nothing.
					waitingDialog = null;

				}
			};
			if (activity != null) {
				activity.runOnUiThread(dialogRuunable);
			}
		} catch (Exception ex) {
			String msg = ex.getMessage();
		}
	}

	@Override
	public void showErrorMessage(final String title, final String error) {
		dismissLoadingIndication();
		if (activity != null) {
			Runnable dialogRuunable = new Runnable() {

				@Override
				public void run() {
					try {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
						// The new dialog goes into the same field, so the next show or dismiss
						// call closes it.
						waitingDialog = alertDialogBuilder.setTitle(title)
								.setMessage(error)
								.create();
						waitingDialog.show();
					} catch (Exception ex) {
						String msg = ex.getMessage();
					}
				}
			};
			activity.runOnUiThread(dialogRuunable);
		}

	}

	@Override
	public void showErrorMessage(final String error) {
		dismissLoadingIndication();
		if (activity != null) {
			Runnable dialogRuunable = new Runnable() {

				@Override
				public void run() {
					try {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
						// Same flow as the two-argument version, but the title is a fixed English
						// word.
						waitingDialog = alertDialogBuilder.setTitle("Error")
								.setMessage(error)
								.create();
						waitingDialog.show();
					} catch (Exception ex) {
						String msg = ex.getMessage();
					}
				}
			};
			activity.runOnUiThread(dialogRuunable);
		}
	}

}
