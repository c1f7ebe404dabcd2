/*
 * Checks that the reference dialog, given a map, shows the map's values in its list in the map's
 * iteration order. A bare Robolectric activity hosts the dialog. The shown dialog is taken from
 * Robolectric's latest-dialog record, and listIn searches its decor view depth first for the list
 * whose adapter items are compared.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** C10 (nobody uses it): the dialog lists a reference's values. */
public class ADSurgeryReferenceDialogTest extends SurgeryTestBase {

	@Test
	public void listsTheValuesOfTheMap() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A LinkedHashMap keeps insertion order, which the expected list relies on.
		Map<String, String> reference = new LinkedHashMap<String, String>();
		reference.put("Procedure", "Total knee replacement,Knee,Left");
		reference.put("Wage", "5200");
		reference.put("Status", "New");
		new ADSurgeryReferenceDialog(host, reference).show();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The adapter's items are compared rather than the row views, so no layout pass is needed.
		ListAdapter shown = listIn(dialog.getWindow().getDecorView()).getAdapter();
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < shown.getCount(); i++) {
			values.add(shown.getItem(i));
		}
		assertEquals(Arrays.asList("Total knee replacement,Knee,Left", "5200", "New"), values);
	}

	/**
	 * Depth-first search that returns the first ListView under view, or null when there is none;
	 * for a view that is not a group, the instanceof check ends the loop at once.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}
}
