/*
 * Shows a dialog whose list holds the strings 1 to 99 and reports the chosen number back through a
 * listener. The list is built in onViewCreated. Its width is set to the widest item measured with
 * the entry layout's text settings. A click dismisses the dialog and passes the chosen number, not
 * the list position, to the listener.
 */
package com.melmerix.assuta_doctors.archive.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * For displaying a list of numbers (1..99) to choose from.
 */
public class ListDialogFragment extends DialogFragment implements
		AdapterView.OnItemClickListener {

	private View mDialog_view;
	private ListView mListView;

	/**
	 * Holds a selection given before the list view exists; ensureListView applies it later.
	 */
	private int mSelection;
	/**
	 * Only ever grows, and it is kept across calls to ensureListView.
	 */
	private int mListWidth;
	private TextView mListEntry;
	private RelativeLayout.LayoutParams mListParams;
	private String[] mItems;
	private AdapterView.OnItemClickListener mClickListener;
	private ArrayAdapter<String> mAa;

	public ListDialogFragment() {
		mSelection = 1;
	}

	// Called in onViewCreated to fill the list items
	private void setItems() {
		// Index i holds i + 1, so position 0 is "1" and position 98 is "99".
		mItems = new String[99];
		for (int i = 0; i < 99; i++) {
			mItems[i] = Integer.toString(i + 1);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mDialog_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_list, null, false);
		mListView = (ListView) mDialog_view
				.findViewById(R.id.dialog_list_listview_lv);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Set back to true in onViewCreated, so the dialog is non-cancelable only until its list
		// is built.
		setCancelable(false);

		return mDialog_view;
	}

	@Override
	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setItems();
		ensureListView();
		setCancelable(true);

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Before the view exists the value is stored; afterwards it goes straight to the ListView as a
	 * position.
	 */
	public void setSelection(int selection) {
		if (mListView != null) mListView.setSelection(selection);
		else mSelection = selection;
	}

	// Call this to get the List into ListView
	public void ensureListView() {

		// Does nothing until onCreateView has run. After that, each call measures the items,
		// resizes the list, and rebuilds the adapter.
		if (mListView != null) {
			if (mItems != null) {
				Paint paint = new Paint();
				// Each getListEntry call inflates a new TextView, so the three settings come from
				// three separate inflations of the same layout.
				paint.setTextSize(getListEntry().getTextSize());
				paint.setTextScaleX(getListEntry().getTextScaleX());
				paint.setTypeface(getListEntry().getTypeface());

				for (String item : mItems) {
					if (item != null) {
						// Adding 0.5 before the int cast rounds to the nearest pixel: a width of
						// 17.6 gives 18 and 17.4 gives 17.
						int width = (int) (paint.measureText(item) + 0.5);
						if (mListWidth < width) {
							mListWidth = width;
						}
					}
				}
			}
			mListView.setLayoutParams(getListParams(mListWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			mListView.setAdapter(getArrayAdapter(mListView.getContext(), mItems));
			mListView.setOnItemClickListener(this);
			mListView.setSelection(mSelection);
		}
	}

	private ArrayAdapter<String> getArrayAdapter(Context context, String[] items) {
		mAa = new ArrayAdapter<String>(context, R.layout.spinner_text,
				items != null ? Arrays.asList(items) : new ArrayList<String>());
		return mAa;
	}

	private TextView getListEntry() {
		mListEntry = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.spinner_text, null, false);
		return mListEntry;
	}

	private ViewGroup.LayoutParams getListParams(int width, int height) {
		if (mListParams == null) {
			// One params object is created once and then reused; only width and height change
			// between calls.
			mListParams = new RelativeLayout.LayoutParams(0, 0);
		}
		if (mListParams.width != width) {
			mListParams.width = width;
		}
		if (mListParams.height != height) {
			mListParams.height = height;
		}

		return mListParams;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog is dismissed first. Then position + 1 is sent in the listener's position
		// argument, so tapping the first row reports 1. The listener must have been set
		// beforehand.
		dismiss();
		mSelection=position+1;
		mClickListener.onItemClick(parent, view, mSelection, id);

	}
}
