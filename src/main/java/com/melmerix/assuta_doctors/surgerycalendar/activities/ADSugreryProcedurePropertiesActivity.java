/*
 * Screen for editing one surgery procedure entry. The procedure and organ fields open a catalog
 * selection screen, the side is picked from a spinner, and Save validates the three choices and
 * returns them in a result intent. Callers build the launch intent with the static getIntent
 * overloads, which also record the surgery key being edited in a class-wide field. onCreate reads
 * the preset values from the launch intent, onActivityResult updates them from catalog picks, and
 * onMenuSave merges the chosen surgery key with the recorded one before finishing.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryCatalog;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMultipleCatalogs;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryProcedureSurgeryInfo;

import java.util.ArrayList;
import java.util.Map;

public class ADSugreryProcedurePropertiesActivity extends
		ADSurgeryBaseActivity<Object> implements View.OnClickListener {

	TextView procedureEdit;
	TextView organEdit;
	Spinner spinner;
	ArrayAdapter<ADSurgeryCatalog> adapter;

	ADSurgeryProcedureSurgeryInfo surgeryInfo;

	/**
	 * Shared by all instances and overwritten by every getIntent call, so it holds the key from
	 * the most recent call.
	 */
	static String currentSurgeryKey = "";

	public static Intent getIntent(Context context) {

		// All-null arguments give a plain intent, so the screen opens with no preset values and an
		// empty current surgery key.
		return getIntent(context, null, null, null, null, null);

	}

	public static Intent getIntent(Context context,
			Intent procedureIntent) {
		ADSurgeryProcedureSurgeryInfo surgeryInfo = new ADSurgeryProcedureSurgeryInfo(
				procedureIntent);
		currentSurgeryKey = surgeryInfo.getSurgeryKey();
		return getIntent(context, surgeryInfo.getSurgeryKey(),
				surgeryInfo.getSideKey(), surgeryInfo.getOrganKey(),
				surgeryInfo.getTag(), surgeryInfo.getCostumText());

	}

	public static Intent getIntent(Context context, String surgeryId,
			String sideId, String organId, String tag, String costumText) {
		Intent intent;
		currentSurgeryKey = surgeryId != null?surgeryId:"";
		// A preset entry is encoded only when the surgery, side and organ ids are all present;
		// otherwise the screen starts from an empty ACTION_VIEW intent.
		if (organId != null && sideId != null && surgeryId != null) {
			ADSurgeryProcedureSurgeryInfo prms = new ADSurgeryProcedureSurgeryInfo(
					surgeryId, sideId, organId, tag, costumText);
			intent = prms.toIntent();
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
		}
		intent.setClass(context.getApplicationContext(),
				ADSugreryProcedurePropertiesActivity.class);
		return intent;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps the window contents out of screenshots and non-secure displays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_adsugrery_procedure_properties);

		procedureEdit = (TextView) super
				.findViewById(R.id.adsurgery_add_procedure_procuedure);
		organEdit = (TextView) super
				.findViewById(R.id.adsurgery_add_procedure_organ);
		spinner = (Spinner) super
				.findViewById(R.id.adsurgery_add_procedure_side);
		procedureEdit.setOnClickListener(this);

		organEdit.setOnClickListener(this);

		// tags hold the catalog index opened on click (also used as request code)
		procedureEdit.setTag(Integer.valueOf(ADSurgeryMultipleCatalogs.CATALOG_INDEX_SURGERIES));
		organEdit.setTag(Integer.valueOf(ADSurgeryMultipleCatalogs.CATALOG_INDEX_ORGANS));

		// surgeryInfo holds the edited values for the whole session; refresh copies them into the
		// views and the side spinner.
		surgeryInfo = new ADSurgeryProcedureSurgeryInfo(super.getIntent());
		refresh();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.adsugrery_procedure_properties, menu);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// When the result carries no intent, keys stays null and nothing is changed.
		ArrayList<String> keys = data == null ? null : data
				.getStringArrayListExtra(ADSurgeryMultipleSelectionMapItemsActivity.INTENT_RESULT_EXTRA_KEYS);
		if (keys != null && keys.size() > 0) {
			// The request code is the catalog index passed in onClick, so it also selects which
			// catalog map is read.
			Map<String, ADSurgeryCatalog> map = super.getDataContainer()
					.getCatalog(requestCode);
			if (map != null) {
				if (requestCode == ADSurgeryMultipleCatalogs.CATALOG_INDEX_SURGERIES) {
					// Only the first selected key is used.
					String key = keys.get(0);
					surgeryInfo.setSurgeryKey(key);
					// The custom-surgery key takes the user-typed text returned by the selection
					// screen instead of a catalog label.
					if (key
							.equals(ADSurgeryMultipleCatalogs.KEY_COSTUME_SURGERY)) {

						surgeryInfo
								.setCostumText(data
										.getStringExtra(ADSurgeryMultipleSelectionMapItemsActivity.INTENT_RESULT_EXTRA_FREE_TEXT));
					} else {
						// A key absent from the catalog makes map.get return null; the caught
						// exception then leaves the custom text null.
						try {
							surgeryInfo.setCostumText(map.get(key).toString());
						} catch (NullPointerException e) {
							surgeryInfo.setCostumText(null);
						}
					}
					procedureEdit.setText(surgeryInfo.toString());
				} else if (requestCode == ADSurgeryMultipleCatalogs.CATALOG_INDEX_ORGANS) {
					String new_key = keys.get(0);
					String new_text = "";
					// The selection screen's empty value, a null key or a key missing from the
					// catalog all clear the organ key and leave the field blank.
					if (new_key != null && !new_key.equals(ADSurgeryMultipleSelectionMapItemsActivity.EMPTY_VALUE)) {
						try {
							new_text = map.get(new_key).toString();
						} catch (NullPointerException e) {
							new_key = null;
						}
					} else {
						new_key = null;
					}
					organEdit.setText(new_text);
					surgeryInfo.setOrganKey(new_key);
				}
			}
		}
	}

	/*
	 * fill activity contents with current values
	 */
	void refresh() {
		procedureEdit.setText(surgeryInfo.toString());
		organEdit.setText(surgeryInfo.getOrganString());
		// bind spinner
		bindListAdapter();
	}

	public void onMenuSave(MenuItem item) {

		//save current surgery
		String newSurgeryKey = surgeryInfo.getSurgeryKey();
		// When an existing surgery is being edited and a different one is chosen, both keys are
		// kept, new first: current "A" and chosen "B" give "B;A".
		if (!"".equals(currentSurgeryKey) && newSurgeryKey != null && !newSurgeryKey.equals("")){
			if (!newSurgeryKey.equals(currentSurgeryKey)) {
				// if new and present - add new and save
				newSurgeryKey += ";"+currentSurgeryKey;
			}
		}
		
		// Add mandatory Fields:
		String err_message = "";
		ADSurgeryCatalog selectedSide = (ADSurgeryCatalog) spinner
				.getSelectedItem();
		if (selectedSide != null) {
			// Index 0 of the spinner is the placeholder created with key "empty" in
			// bindListAdapter; leaving it selected yields the side hint error.
			if (selectedSide.getKey() == "empty") {
				err_message = getString(R.string.select_side_hint);
			} else {
				surgeryInfo.setSideKey(selectedSide.getKey());
			}
		}
		// Each missing field appends its hint, joined by commas, so a single dialog lists every
		// gap.
		if ((surgeryInfo.getSurgeryKey() == null)
				|| surgeryInfo.getSurgeryKey().equals("")) {
			if (err_message.equals("")) {
				err_message = getString(R.string.select_procedure_hint);
			} else {
				err_message += ("," + getString(R.string.select_procedure_hint));
			}
		}

		if ((surgeryInfo.getOrganKey() == null)
				|| surgeryInfo.getOrganKey().equals("")) {
			if (err_message.equals("")) {
				err_message = getString(R.string.select_organ_hint);
			} else {
				err_message += ("," + getString(R.string.select_organ_hint));
			}
		}
		if (err_message.equals("")) {
			// The possibly combined key is written back only after validation passes, so a failed
			// save leaves the stored key unchanged.
			surgeryInfo.setSurgeryKey(newSurgeryKey);
			Intent data = surgeryInfo.toIntent();
			setResult(RESULT_OK, data);
			finish();
		} else {
			super.showErrorMessage(
					getString(R.string.title_error_general),
					err_message);
		}
	}

	@Override
	public void onClick(View v) {
		int catalogIndex = (Integer) v.getTag();
		Intent intent = ADSurgeryMultipleSelectionMapItemsActivity.getIntent(
				this, catalogIndex, false);
		super.startActivityForResult(intent, catalogIndex);
	}

	void bindListAdapter() {
		String selectedSide = (surgeryInfo.getSideKey() != null) ? surgeryInfo
				.getSideKey() : "";
		int selectedSiteIndex = -1;
		Map<String, ADSurgeryCatalog> map = super.getDataContainer().getCatalog(ADSurgeryMultipleCatalogs.CATALOG_INDEX_SIDES);
		// One extra slot holds the placeholder, so with three sides the array has four items and
		// the sides occupy indices 1 to 3.
		ADSurgeryCatalog[] items = new ADSurgeryCatalog[((map != null) ? map
				.size() : 0) + 1];
		int i = 0;
		items[i++] = new ADSurgeryCatalog("empty", getString(R.string.select_side_hint));
		if (map != null) {
			for (String key : map.keySet()) {
				String value = map.get(key).toString();
				items[i] = new ADSurgeryCatalog(key, value);
				// The stored side key picks the initial selection; for example, a match on the
				// second side gives index 2. No match, or no stored key, falls back to the
				// placeholder at 0.
				if (key.equals(selectedSide)) {
					selectedSiteIndex = i;
				}
				i++;
			}
		}
		if (selectedSiteIndex < 0) {
			selectedSiteIndex = 0;
		}
		adapter = 
				new ArrayAdapter<ADSurgeryCatalog>(this, android.R.layout.simple_list_item_1,
						items);
		final int selectedSiteIndexFinal = selectedSiteIndex;
		// The adapter and selection are applied on the UI thread, with the index copied to a final
		// local so the Runnable can read it.
		super.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				spinner.setAdapter(adapter);
				spinner.setSelection(selectedSiteIndexFinal);
			}
		});
	}
}
