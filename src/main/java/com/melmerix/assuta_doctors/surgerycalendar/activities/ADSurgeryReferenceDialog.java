/*
 * Alert dialog that shows the values of a string map as a plain cancelable list; the keys are not
 * shown.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Map;

public class ADSurgeryReferenceDialog extends AlertDialog {

	Map<String, String> map;
	
	public ADSurgeryReferenceDialog(Context context, Map<String, String> map) {
		// Chains to the protected constructor first, then sets the map before init, because the
		// adapter reads map.values() while it is being built.
		this(context, true, null);
		this.map = map;
		init();
	}

	protected ADSurgeryReferenceDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);

	}

	void init() {
		ListView lv = new ListView(getContext());
		lv.setAdapter(new MyAdapater(getContext()));
		setView(lv);
	}

	class MyAdapater extends ArrayAdapter<String> {

		public MyAdapater(Context context) {
			super(context, android.R.layout.simple_list_item_1);
			super.addAll(map.values());
		}
	}

	

}
