/*
 * Pages through a patient's surgery wound groups. Each page is a WoundFragment showing its group's
 * first measure, and a header shows the current group's location and side. refreshRootDataDisplay
 * rebuilds woundGroups, keeping only groups that have measures, and notifies the adapter; because
 * getItemPosition returns POSITION_NONE, every page is then re-created or re-bound. Page changes
 * and refreshes both update the header through updateHeader, which blanks the header when the
 * position is out of range.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.document.SurgeryWoundGroup;

import java.util.List;
import java.util.Vector;

public class PatientWoundActivity extends AssutaDoctorsBasePatientActivity<Object> {

	/**
	 * Created during field initialization, before onCreate. The adapter reads woundGroups at call
	 * time, so it sees a replaced list after the next notify.
	 */
	WoundsFragmentAdapter fragmentAdapter = new WoundsFragmentAdapter(
			this.getSupportFragmentManager());
	List<SurgeryWoundGroup> woundGroups = new Vector<SurgeryWoundGroup>();
	ViewPager viewPager;

	public static Intent getIntent(Context context, String patientId) {
		return AssutaDoctorsBasePatientActivity.getIntent(context, patientId,
				PatientWoundActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_patient_wound);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				updateHeader(position);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void refreshRootDataDisplay() {
		Patient patient = getPatient();
		List<SurgeryWoundGroup> groups = patient != null ? patient
				.getSurgeryWoundGroups() : null;

		// A new list on each refresh. Groups whose measures are null or empty are dropped, which
		// is what lets the adapter call get(0) on measures.
		woundGroups = new Vector<SurgeryWoundGroup>();
		if (groups != null) {
			for (SurgeryWoundGroup group : groups) {
				if (group.getMeasures() != null && group.getMeasures().size() > 0) {
					woundGroups.add(group);
				}
			}
		}

		findViewById(R.id.wound_no_wound_textview).setVisibility(
				woundGroups.size() == 0 ? View.VISIBLE : View.GONE);
		fragmentAdapter.notifyDataSetChanged();
		// The pager may keep its current index after a refresh. The header is updated for that
		// index and is blanked if the index is now beyond the count.
		updateHeader(viewPager.getCurrentItem());
	}

	void updateHeader(int position) {
		TextView locationTextView = (TextView) findViewById(R.id.wound_location_name_textview);
		TextView sideTextView = (TextView) findViewById(R.id.wound_side_textview);

		// The range check also covers an empty list: position 0 with no groups gives empty texts.
		if (position >= 0 && position < woundGroups.size()) {
			SurgeryWoundGroup group = woundGroups.get(position);
			locationTextView.setText(formatStringForDisplay(group.getLocation()));
			sideTextView.setText(formatStringForDisplay(group.getSide()));
		} else {
			locationTextView.setText("");
			sideTextView.setText("");
		}
	}

	public class WoundsFragmentAdapter extends FragmentPagerAdapter {

		public WoundsFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Used for positions that have no existing fragment; the new fragment gets its group's
			// first measure.
			WoundFragment toReturn = new WoundFragment();
			toReturn.setMeasure(woundGroups.get(position).getMeasures().get(0));
			return toReturn;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A re-attached fragment keeps its old measure: give it the current one.
			WoundFragment fragment = (WoundFragment) super.instantiateItem(container, position);
			fragment.setMeasure(woundGroups.get(position).getMeasures().get(0));
			fragment.updateDisplay();
			return fragment;
		}

		@Override
		public int getCount() {
			return woundGroups.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// r7's PagerTitleStrip asks for the first title even when there is no page
			if (position >= woundGroups.size()) {
				return "";
			}
			SurgeryWoundGroup group = woundGroups.get(position);
			// Joins the location and the side with a space.
			return formatStringForDisplay(group.getLocation(), true) + " "
					+ formatStringForDisplay(group.getSide(), true);
		}

		/**
		 * POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
		 * detach all pages and instantiate them again through instantiateItem, which re-binds the
		 * current measures.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
