/*
 * Shows an editable list of surgery procedures that arrives and is handed back as a list of
 * intents, each wrapped in an ADSurgeryProcedureSurgeryInfo. onCreate unpacks the list, and
 * onStart and every change rebuild the rows through refresh. The edit and delete buttons on each
 * row find their item through the view tag. Adding or editing launches
 * ADSugreryProcedurePropertiesActivity for a result, and onActivityResult either updates the item
 * holding the old key or appends a new one. Back returns the whole list with RESULT_OK.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.android.utils.ui.CwcUIPopulation;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryProcedureSurgeryInfo;

import java.util.ArrayList;
import java.util.Vector;

public class ADSurgeryProceduresListActivity extends ADSurgeryBaseActivity<Object> implements
		CwcUIPopulation.CwcUIPopulationViewCreator<ADSurgeryProcedureSurgeryInfo> {

	public static final String INTENT_EXTRA_SURGERY_INFO_INTENT_COLLECTION = "surgery_info_intent_collection";
	/**
	 * Working copy of the procedures; refresh draws it and onBackPressed returns it, so every
	 * change must be made here before calling refresh.
	 */
	Vector<ADSurgeryProcedureSurgeryInfo> procedureSurgeryInfoList = new Vector<ADSurgeryProcedureSurgeryInfo>();

	public static Intent getIntent(Context context,
			ArrayList<Intent> surgeryInfoIntentCollection) {
		Intent $ = new Intent(Intent.ACTION_VIEW);
		$.setClass(context.getApplicationContext(),
				ADSurgeryProceduresListActivity.class);
		$.putExtra(INTENT_EXTRA_SURGERY_INFO_INTENT_COLLECTION,
				surgeryInfoIntentCollection);
		return $;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getWindow().setFlags(
					android.view.WindowManager.LayoutParams.FLAG_SECURE,
					android.view.WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_adsurgery_procedures_list);

		// Requires the extra to be present, as getIntent sets it; the loop below does not handle a
		// missing list.
		ArrayList<Intent> surgeryInfoIntents = super.getIntent().getParcelableArrayListExtra(
				INTENT_EXTRA_SURGERY_INFO_INTENT_COLLECTION);
		for (Intent intent : surgeryInfoIntents) {
			ADSurgeryProcedureSurgeryInfo surgeryInfo = new ADSurgeryProcedureSurgeryInfo(
					intent);
			procedureSurgeryInfoList.add(surgeryInfo);
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		refresh();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.adsurgery_procedures_list, menu);
		return true;
	}

	/**
	 * Removes all rows before populating again so repeated calls never stack duplicates;
	 * CwcUIPopulation gets the list, the container id and this activity as view creator.
	 */
	void refresh() {
		ViewGroup vg = (ViewGroup) super
				.findViewById(R.id.main_layout);
		vg.removeAllViews();
		
		CwcUIPopulation<ADSurgeryProcedureSurgeryInfo> uiPopulation = new CwcUIPopulation<ADSurgeryProcedureSurgeryInfo>(
				procedureSurgeryInfoList, R.id.main_layout, this);
		uiPopulation.populateViewGroupSync(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			boolean wasFound = false;
			String oldSurgeryKey;
			// Built from the returned intent; it is added as a new entry only when no listed item
			// has the old key.
			ADSurgeryProcedureSurgeryInfo surgeryInfo=new ADSurgeryProcedureSurgeryInfo(data);
			String newSurgeryKey=surgeryInfo.getSurgeryKey();
			   
			/*
			 * In case the surgery procedure is "other procedure" the
			 * surgeryInfo.getSurgeryKey is in a format: key1;key2 where the
			 * first key is the new key and the second key is the old key.
			 * 
			 * regular key: getSurgeryKey will return in a format: key1
			 * 
			 * sometimes it is regular key but with ";" at the end: getSurgeryKey will return in a format: key1;
			 */
			
			if (newSurgeryKey.indexOf(";") > -1) {
				// split drops trailing empty strings. "A;B" gives two parts (new key A, old key
				// B), while "A;" gives one part and takes the else branch, where both keys become
				// "A".
				String[] key_split = newSurgeryKey.split(";");
				if (key_split.length == 2) {
					newSurgeryKey = key_split[0];
					oldSurgeryKey = key_split[1];
				} else {
					oldSurgeryKey = newSurgeryKey.replace(";",	"");
					newSurgeryKey = oldSurgeryKey;
				}
			} else {
				oldSurgeryKey = newSurgeryKey;
			}
			
			surgeryInfo.setSurgeryKey(newSurgeryKey);
			
			// Matching on the old key lets an edited procedure whose key changed still replace its
			// own row; only the first match is updated in place, and list order is kept.
			for (ADSurgeryProcedureSurgeryInfo item : procedureSurgeryInfoList) {
				if (item.getSurgeryKey() != null
						&& 		item.getSurgeryKey().equals(oldSurgeryKey)) {
					
					item.fromIntent(data,newSurgeryKey);
					wasFound = true;
					break;
				}
			}
			
			if (!wasFound) {
				procedureSurgeryInfoList.add(surgeryInfo);
			}
			
			refresh();
		}
	}

	/**
	 * The tag is set in createViewWithData; Vector.remove drops the first element equal to it
	 * under ADSurgeryProcedureSurgeryInfo.equals.
	 */
	public void onDeleteProc(View v) {
		if (v.getTag() instanceof ADSurgeryProcedureSurgeryInfo) {
			ADSurgeryProcedureSurgeryInfo obj = (ADSurgeryProcedureSurgeryInfo) v
					.getTag();
			procedureSurgeryInfoList.remove(obj);
			refresh();
		}
	}

	public void onEditProc(View v) {
		if (v.getTag() instanceof ADSurgeryProcedureSurgeryInfo) {
			ADSurgeryProcedureSurgeryInfo obj = (ADSurgeryProcedureSurgeryInfo) v
					.getTag();
			Intent intent = ADSugreryProcedurePropertiesActivity.getIntent(
					ADSurgeryProceduresListActivity.this, obj.toIntent());
			// Request code 0 is shared with onAddProc; onActivityResult does not look at it and
			// chooses between update and add by key alone.
			super.startActivityForResult(intent, 0);
		}
	}

	@Override
	public View createViewWithData(ADSurgeryProcedureSurgeryInfo obj) {
		View $ = super.getLayoutInflater().inflate(
				R.layout.adsurgery_procedure_element, null);
		((TextView) $.findViewById(R.id.procedure_procedure_name))
				.setText(obj.toString());
		((TextView) $.findViewById(R.id.procedure_organ_and_side)).setText(obj
				.getOrganString() + ", " + obj.getSideString());
		View editBtn = $.findViewById(R.id.procedure_edit_button);
		View deleteBtn = $.findViewById(R.id.procedure_delete_button);
		// The edit and delete handlers recover the item from these tags, so both buttons carry the
		// same object.
		editBtn.setTag(obj);
		deleteBtn.setTag(obj);

		return $;
	}

	public void onAddProc(MenuItem mi) {
		Intent intent = ADSugreryProcedurePropertiesActivity
				.getIntent(ADSurgeryProceduresListActivity.this);
		// A returned key that matches no listed item makes onActivityResult append the procedure.
		super.startActivityForResult(intent, 0);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra(
				INTENT_EXTRA_SURGERY_INFO_INTENT_COLLECTION,
				ADSurgeryProcedureSurgeryInfo
						.getIntentArrayList(procedureSurgeryInfoList));
		// The result must be set before super.onBackPressed finishes the activity, because a
		// result set after finishing is not delivered.
		super.setResult(Activity.RESULT_OK,intent);
		super.onBackPressed();
	}
}
