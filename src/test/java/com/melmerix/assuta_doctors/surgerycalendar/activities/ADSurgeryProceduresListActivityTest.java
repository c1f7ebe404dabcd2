/*
 * Exercises the procedures list, the procedure properties screen and the multiple-selection
 * catalog chooser together, passing each result back by hand with Robolectric's receiveResult,
 * because started activities are only recorded. openList logs in and starts the surgery home so
 * the catalogs load into the shared container, then opens the list with one procedure given as an
 * intent. Each properties screen is started from the intent the list recorded for a result, and
 * each chooser from the intent the properties screen recorded, so the calls must follow that
 * order.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryProcedureSurgeryInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** C8 (nobody starts them): the procedures list, a procedure's properties and the catalog chooser, results going back. */
public class ADSurgeryProceduresListActivityTest extends SurgeryTestBase {

	@Test
	public void addsAProcedurePickedThroughTheCatalogChooser() throws Exception {
		ADSurgeryProceduresListActivity list = openList();
		list.onAddProc(menuItem(list, R.id.menu_adsurgery_add_proc));
		// The recorded request keeps the intent, and handing that same intent back in
		// receiveResult lets the list match the result to its request.
		ShadowActivity.IntentForResult forProperties = shadowOf(list).getNextStartedActivityForResult();
		ADSugreryProcedurePropertiesActivity properties = start(ADSugreryProcedurePropertiesActivity.class, forProperties.intent);

		click(properties, R.id.adsurgery_add_procedure_procuedure);
		// A cancelled chooser result with no data comes first, so the screen must survive
		// RESULT_CANCELED before the real choices are made.
		shadowOf(properties).receiveResult(shadowOf(properties).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		choose(properties, R.id.adsurgery_add_procedure_procuedure, "chole", "Laparoscopic cholecystectomy");
		choose(properties, R.id.adsurgery_add_procedure_organ, "Gall", "Gallbladder");
		assertEquals("Laparoscopic cholecystectomy", text(properties, R.id.adsurgery_add_procedure_procuedure));
		assertEquals("Gallbladder", text(properties, R.id.adsurgery_add_procedure_organ));
		pickSide(properties, "Right");
		properties.onMenuSave(menuItem(properties, R.id.menu_adsurgery_save));
		assertTrue(properties.isFinishing());
		Intent procedure = shadowOf(properties).getResultIntent();
		// The result holds catalog keys rather than display names; 51.23 is the key that the home
		// test shows for Laparoscopic cholecystectomy.
		assertEquals(Arrays.asList("51.23", "2", "2"), Arrays.asList(procedure.getStringExtra("surgery"),
				procedure.getStringExtra("organ_id"), procedure.getStringExtra("side_id")));

		shadowOf(list).receiveResult(forProperties.intent, shadowOf(properties).getResultCode(), procedure);
		// The existing procedure stays first and the new one is appended; each row gives its name,
		// then "organ, side".
		assertEquals(Arrays.asList("Laparoscopic appendectomy", "Appendix, Right", "Laparoscopic cholecystectomy", "Gallbladder, Right"),
				procedureTexts(list));
		list.onBackPressed();
		// Back returns the whole list as RESULT_OK, with one intent per procedure in list order.
		ArrayList<Intent> result = shadowOf(list).getResultIntent().getParcelableArrayListExtra("surgery_info_intent_collection");
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(Arrays.asList("47.01", "51.23"), Arrays.asList(result.get(0).getStringExtra("surgery"), result.get(1).getStringExtra("surgery")));
	}

	@Test
	public void savingWithoutChoicesSaysWhatIsMissing() throws Exception {
		ADSurgeryProceduresListActivity list = openList();
		list.onAddProc(menuItem(list, R.id.menu_adsurgery_add_proc));
		ADSugreryProcedurePropertiesActivity properties = start(ADSugreryProcedurePropertiesActivity.class,
				shadowOf(list).getNextStartedActivityForResult().intent);
		properties.onMenuSave(menuItem(properties, R.id.menu_adsurgery_save));
		// With nothing chosen, every missing field appears in one comma-separated dialog message,
		// side first, and the screen stays open.
		waitForDialog("Select a side,Select a procedure,Select an organ");
		assertEquals(false, properties.isFinishing());
	}

	@Test
	public void editedProcedureSavedAfterTheSideCheckRefusedItReplacesTheOldOne() throws Exception {
		ADSurgeryProceduresListActivity list = openList();
		((ViewGroup) list.findViewById(R.id.main_layout)).getChildAt(0).findViewById(R.id.procedure_edit_button).performClick();
		ShadowActivity.IntentForResult forProperties = shadowOf(list).getNextStartedActivityForResult();
		ADSugreryProcedurePropertiesActivity properties = start(ADSugreryProcedurePropertiesActivity.class, forProperties.intent);
		choose(properties, R.id.adsurgery_add_procedure_procuedure, "hernia", "Inguinal hernia repair");
		// Selecting the placeholder entry leaves no side, so the first save is refused.
		pickSide(properties, "Select a side");
		properties.onMenuSave(menuItem(properties, R.id.menu_adsurgery_save));
		waitForDialog("Select a side");
		pickSide(properties, "Left");
		properties.onMenuSave(menuItem(properties, R.id.menu_adsurgery_save));
		assertTrue(properties.isFinishing());

		shadowOf(list).receiveResult(forProperties.intent, shadowOf(properties).getResultCode(), shadowOf(properties).getResultIntent());
		// Only one row remains, so the edited procedure replaced the original instead of being
		// added.
		assertEquals(Arrays.asList("Inguinal hernia repair", "Appendix, Left"), procedureTexts(list));
	}

	@Test
	public void checksKeepTheirItemsWhenTheChooserIsFiltered() throws Exception {
		openList();
		ADSurgeryMultipleSelectionMapItemsActivity chooser = start(ADSurgeryMultipleSelectionMapItemsActivity.class,
				ADSurgeryMultipleSelectionMapItemsActivity.getIntent(app, 12, true));
		ListView rows = (ListView) chooser.findViewById(R.id.multiple_selection_listview);
		assertEquals("Knee", rows.getItemAtPosition(3).toString());
		shadowOf(rows).performItemClick(3);
		// After Knee at position 3 is checked, filtering by "Kn" moves it to position 0, and it
		// must still be checked there, so checks follow items, not positions.
		type(chooser, R.id.multiple_selection_autocomplete, "Kn");
		assertTrue(rows.isItemChecked(0));
		chooser.onBackPressed();
		// Back returns the keys of the checked items, here only Knee's key.
		assertEquals(Arrays.asList("4"), shadowOf(chooser).getResultIntent().getStringArrayListExtra("result_keys"));
	}

	/**
	 * Selects the entry whose text matches; with no match the spinner keeps its current selection.
	 */
	private static void pickSide(ADSugreryProcedurePropertiesActivity properties, String side) {
		Spinner sides = (Spinner) properties.findViewById(R.id.adsurgery_add_procedure_side);
		for (int i = 0; i < sides.getCount(); i++) {
			if (sides.getItemAtPosition(i).toString().equals(side)) {
				sides.setSelection(i);
			}
		}
	}

	/** loads the catalogs through the surgery home (C4) and opens the list with one procedure */
	private ADSurgeryProceduresListActivity openList() throws Exception {
		logIn("dr_cohen", "Cohen123");
		start(ADSurgeryMainAcitivty.class, ADSurgeryMainAcitivty.getIntent(app));
		waitUntil("the catalogs", new Callable<Boolean>() {
			public Boolean call() {
				// Polls for catalog 13 only; the rows asserted below are read by name, so they
				// need the catalogs before the list starts.
				return ADSurgeryDataContainer.getInstance().getCatalog(13) != null;
			}
		});
		ArrayList<Intent> procedures = new ArrayList<Intent>();
		// The starting procedure is given in its intent form, the same form the list returns on
		// back.
		procedures.add(new ADSurgeryProcedureSurgeryInfo("47.01", "2", "1", null, null).toIntent());
		ADSurgeryProceduresListActivity list = start(ADSurgeryProceduresListActivity.class, ADSurgeryProceduresListActivity.getIntent(app, procedures));
		assertEquals(Arrays.asList("Laparoscopic appendectomy", "Appendix, Right"), procedureTexts(list));
		return list;
	}

	/** taps a catalog field, filters the chooser by text, taps the only row left and hands the result back */
	private void choose(ADSugreryProcedurePropertiesActivity properties, int field, String filter, String name) {
		click(properties, field);
		// This one intent both starts the chooser and is handed back as the request key in
		// receiveResult.
		Intent forChooser = shadowOf(properties).getNextStartedActivityForResult().intent;
		ADSurgeryMultipleSelectionMapItemsActivity chooser = start(ADSurgeryMultipleSelectionMapItemsActivity.class, forChooser);
		type(chooser, R.id.multiple_selection_autocomplete, filter);
		ListView rows = (ListView) chooser.findViewById(R.id.multiple_selection_listview);
		// The filter must leave exactly one row so the tap picks the intended item; the pick then
		// finishes the chooser at once.
		assertEquals(1, rows.getCount());
		assertEquals(name, rows.getItemAtPosition(0).toString());
		shadowOf(rows).performItemClick(0);
		assertTrue(chooser.isFinishing());
		shadowOf(properties).receiveResult(forChooser, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
	}

	/** name and "organ, side" of each row */
	private static List<String> procedureTexts(ADSurgeryProceduresListActivity list) {
		ViewGroup rows = (ViewGroup) list.findViewById(R.id.main_layout);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Only each row's first two texts are kept; any later texts in the row are dropped.
			texts.addAll(texts(rows.getChildAt(i)).subList(0, 2));
		}
		return texts;
	}
}
