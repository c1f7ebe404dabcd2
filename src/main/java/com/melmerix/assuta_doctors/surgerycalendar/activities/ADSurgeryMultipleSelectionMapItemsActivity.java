/*
 * Lets the user pick one or several entries from one catalog of the shared data container, then
 * returns their keys and any typed search text to the calling activity. onCreate loads the catalog
 * chosen by the index extra, sorts it, fills the list and pre-checks the entries named in the
 * selected-items extra. FilterMapWatcher narrows the list to names containing the search text
 * while each check stays with its item. sendResults runs on back, or in single-choice mode on a
 * row tap. It collects the checked rows of the list now shown, applies per-catalog rules for empty
 * selections and free text, and finishes with RESULT_OK.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryCatalog;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMultipleCatalogs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ADSurgeryMultipleSelectionMapItemsActivity extends ADSurgeryBaseActivity<Object> {

	/**
	 * Placeholder key sent for the sides and organs catalogs when no row is checked, so for those
	 * catalogs the returned key list is never empty.
	 */
	static final String EMPTY_VALUE = "empty";
	final String SPLIT_DELIMITER = ",";
	public static final String INTENT_EXTRA_CATALOG_INDEX = "catalog_index";
	public static final String INTENT_EXTRA_MULTIPLE_SELECTION = "single_selection";
	public static final String INTENT_RESULT_EXTRA_KEYS = "result_keys";
	public static final String INTENT_RESULT_EXTRA_FREE_TEXT = "free_text";
	public static final String INTENT_EXTRA_SELECTED_ITEMS = "selected_items";

	static final String DEFAULT_OUTOFLIST_KEY = "99.99";

	/**
	 * Full sorted catalog; the adapter holds only the rows matching the current filter, so once
	 * text is typed adapter positions no longer line up with positions here.
	 */
	List<ADSurgeryCatalog> dataList;
	int catalogIndex = -1;
	boolean isMultiple = true;
	EditText searchText = null;
	ListView filteredListView = null;
	ArrayAdapter<ADSurgeryCatalog> listAdapter;
	/**
	 * Comma-separated names to pre-check, read from an extra that getIntent does not set; null or
	 * blank means nothing is pre-checked.
	 */
	String selectedItems = "";

	/**
	 * The caller gets the keys, free text and catalog index extras that sendResults sets in its
	 * onActivityResult.
	 */
	public static Intent getIntent(Context ctx, int catalogIndex, boolean isMultiSelection) {
		Intent $ = new Intent(Intent.ACTION_VIEW);
		$.setClass(ctx.getApplicationContext(), ADSurgeryMultipleSelectionMapItemsActivity.class);
		$.putExtra(INTENT_EXTRA_CATALOG_INDEX, catalogIndex);
		$.putExtra(INTENT_EXTRA_MULTIPLE_SELECTION, isMultiSelection);
		return $;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// FLAG_SECURE keeps the window content out of screenshots and non-secure displays; the
		// version check applies it only on API 11 and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getWindow()
					.setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE,
							android.view.WindowManager.LayoutParams.FLAG_SECURE);

		setContentView(R.layout.activity_adsurgery_multiple_selection_map_items);

		searchText = (EditText) super.findViewById(R.id.multiple_selection_autocomplete);
		filteredListView = (ListView) super.findViewById(R.id.multiple_selection_listview);
		catalogIndex = super.getIntent().getIntExtra(INTENT_EXTRA_CATALOG_INDEX, -1);
		isMultiple = super.getIntent().getBooleanExtra(INTENT_EXTRA_MULTIPLE_SELECTION, true);
		Map<String, ADSurgeryCatalog> map = super.getDataContainer().getCatalog(catalogIndex);
		// Copies the map values into a list so they can be sorted; Collections.sort uses
		// ADSurgeryCatalog's natural ordering.
		dataList = new Vector<ADSurgeryCatalog>(map.values());
		selectedItems = super.getIntent().getStringExtra(INTENT_EXTRA_SELECTED_ITEMS);

		Collections.sort(dataList);

		listAdapter = new ArrayAdapter<ADSurgeryCatalog>(this,
				android.R.layout.simple_list_item_multiple_choice);

		if (isMultiple) {
			filteredListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		} else {
			filteredListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// after clicking item on list view - list returned to
			// previous screen
			filteredListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// By the time this listener runs, the list view has already marked the tapped
					// row as checked, so sendResults sees it.
					sendResults();

				}
			});
		}

		if (dataList != null) {
			listAdapter.addAll(dataList);
		}
		filteredListView.setAdapter(listAdapter);

		searchText.addTextChangedListener(new FilterMapWatcher());
		// Runs after the adapter is attached, because setItemChecked works on adapter positions.
		selectItems();
	}

	/**
	 * For each trimmed comma-separated name, checks the first row whose trimmed name equals it;
	 * for example "A,,B" yields "A" and "B" with the empty piece skipped. Names with no matching
	 * row are ignored.
	 */
	private void selectItems() {
		if (selectedItems != null && selectedItems.trim().length() > 0
				&& listAdapter.getCount() > 0) {

			String[] selected_names = selectedItems.split(SPLIT_DELIMITER);

			for (String one_name : selected_names) {
				one_name = one_name.trim();
				if (one_name.length() > 0) {
					for (int i = 0; i < listAdapter.getCount(); i++) {
						if (listAdapter.getItem(i).getName().trim().equals(one_name)) {
							filteredListView.setItemChecked(i, true);
							break;
						}
					}
				}

			}

		}
	}

	class FilterMapWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
			String value = arg0.toString();
			// the checks stay with their items, not with their positions in the list
			List<ADSurgeryCatalog> checkedItems = new ArrayList<ADSurgeryCatalog>();
			for (int i = 0; i < listAdapter.getCount(); i++) {
				if (filteredListView.isItemChecked(i)) {
					checkedItems.add(listAdapter.getItem(i));
				}
			}
			// Clearing choices before refilling stops old position-based checks from landing on
			// different items.
			filteredListView.clearChoices();
			listAdapter.clear();
			if (dataList != null) {
				for (ADSurgeryCatalog pair : dataList) {
					String code = pair.getName();
					// Case-sensitive substring match on the name; an empty search string keeps
					// every row, since indexOf("") returns 0.
					if (code.indexOf(value) != -1) {
						listAdapter.add(pair);
					}
				}
				listAdapter.notifyDataSetChanged();
			}
			for (int i = 0; i < listAdapter.getCount(); i++) {
				// Re-applies checks by item through contains, which relies on
				// ADSurgeryCatalog.equals. A checked item filtered out of the list loses its check
				// and does not get it back when it reappears.
				filteredListView.setItemChecked(i, checkedItems.contains(listAdapter.getItem(i)));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.adsurgery_multiple_selection_map_items, menu);
		return true;
	}

	void sendResults() {
		// Positions refer to the filtered adapter, so only checked rows that are currently visible
		// produce keys. The array can also hold positions whose value is false, hence the get
		// check below.
		SparseBooleanArray sparseBooleanArray = filteredListView.getCheckedItemPositions();
		int size = sparseBooleanArray.size();
		ArrayList<String> selectedKeys = new ArrayList<String>();

		for (int i = 0; i < size; i++) {
			int pos = sparseBooleanArray.keyAt(i);
			if (sparseBooleanArray.get(pos) && !listAdapter.isEmpty()) {
				ADSurgeryCatalog pair = (ADSurgeryCatalog) filteredListView.getItemAtPosition(pos);
				selectedKeys.add(pair.getKey());
			}
		}

		// Trims the search text and turns each CRLF, CR or LF into one space, so a two-line entry
		// comes back as a single line.
		String searchTextStr = searchText.getText().toString().trim()
				.replaceAll("\\r\\n|\\r|\\n", " ");

		if (catalogIndex == ADSurgeryMultipleCatalogs.CATALOG_INDEX_SURGERIES) {
			// "other procedure": in case no row from the list was chosen but
			// free text was entered - the default 99.99 key is sent
			if (selectedKeys.size() == 0 && !searchTextStr.equals("")) {
				selectedKeys.add(DEFAULT_OUTOFLIST_KEY);
			}
		} else if (catalogIndex == ADSurgeryMultipleCatalogs.CATALOG_INDEX_SIDES
				|| catalogIndex == ADSurgeryMultipleCatalogs.CATALOG_INDEX_ORGANS) {
			// Free text is discarded for these catalogs, so only keys reach the caller.
			searchTextStr = "";
			if (selectedKeys.size() == 0) {
				selectedKeys.add(EMPTY_VALUE);
			}
		}

		// For any other catalog index the keys and text go back as collected, and the key list may
		// be empty.
		Intent data = new Intent();
		data.putExtra(INTENT_RESULT_EXTRA_KEYS, selectedKeys);
		data.putExtra(INTENT_EXTRA_CATALOG_INDEX, catalogIndex);
		data.putExtra(INTENT_RESULT_EXTRA_FREE_TEXT, searchTextStr);
		setResult(RESULT_OK, data);
		super.finish();

	}

	/**
	 * Back always returns RESULT_OK with the current selection instead of cancelling.
	 */
	@Override
	public void onBackPressed() {
		sendResults();
	}

}
