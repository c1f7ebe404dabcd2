/*
 * Shows surgery diaries one day per page in a ViewPager, each page a ReferenceFragment listing
 * that day's references. onCreate attaches the adapter, loads the diary list from the shared data
 * container and jumps to a starting day. A long press on a reference opens a contextual action bar
 * offering move up, move down or delete. Those actions store the affected diary date in
 * initialDate before calling the base-class request methods. When the base reports refreshed
 * diaries, the list is reloaded on the UI thread and the pager returns to initialDate. onStart
 * requests references whenever the container reports them not updated.
 */
package com.melmerix.assuta_doctors.surgerycalendar.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobProcedureInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefInfo;
import com.melmerix.assuta_doctors.surgerycalendar.network.ADSurgeryMobDiariesResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ADSurgerReferringsDisplayActivity extends ADSurgeryBaseActivity<ADSurgeryMobDiariesResponse>
	implements View.OnClickListener, View.OnLongClickListener {
		/**
		 * Extra key carrying the requested day as epoch milliseconds; getIntent writes it and
		 * onCreate reads it.
		 */
		static final String INTENT_PARAM_NAME_DATE = "date";

        ActionMode mActionMode;
        View selectedView;
        View v;
        ViewPager viewPager;
        List<ADSurgeryMobDiaryInfo> diaryInfoList = null;
        Date initialDate = null;
        ReferringsFragmentAdapter fragmentAdapter = null;
        /**
         * Read by onCreateActionMode to show or hide the move items, so onLongClick must set both
         * before starting the action mode.
         */
        Boolean isMoveUpExist = false;
        Boolean isMoveDownExist = false;


    /**
     * Builds one page per entry of diaryInfoList; the page count is zero while the list is null.
     */
    public class ReferringsFragmentAdapter extends FragmentStatePagerAdapter {
		public ReferringsFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment;
			try {
				ADSurgeryMobDiaryInfo diaryInfo = null;
				if (diaryInfoList!=null)
					diaryInfo = diaryInfoList.get(i);
				// createFragment is overridable, so subclasses can supply a different page
				// fragment.
				ReferenceFragment refFragment = ADSurgerReferringsDisplayActivity.this.createFragment();
				fragment = refFragment;
				refFragment.setMobDiaryInfo(diaryInfo);
				refFragment.setOnClickListener(ADSurgerReferringsDisplayActivity.this);
                Date todayDate = new Date();
                Date diaryDate = diaryInfo.getDiaryDate();
                // Only diaries dated at or after the current instant get the long-press handler,
                // so references on past days cannot be reordered or deleted.
                if (diaryDate.compareTo(todayDate) >= 0)
                    refFragment.setOnLongClickListener(ADSurgerReferringsDisplayActivity.this);
			} catch (RuntimeException e) {
				fragment = null;
				e.printStackTrace();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return diaryInfoList==null ? 0 : diaryInfoList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String res = "";
			if (diaryInfoList!=null) {
				ADSurgeryMobDiaryInfo diaryInfo = diaryInfoList.get(position);
				// Page titles show the diary day in dd-MM-yyyy form, e.g. "07-03-2016".
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());   
				res = sdf.format(diaryInfo.getDiaryDate());
			}
			return res;
		}

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager recreate every page on notifyDataSetChanged, so a
            // reloaded diaryInfoList is shown rather than cached fragments.
            return POSITION_NONE;
        }
	}

	/**
	 * Without a date the extra is omitted, and onCreate then reads the default of -1.
	 */
	public static Intent getIntent(Context context, Date date) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setClass(context.getApplicationContext(), ADSurgerReferringsDisplayActivity.class);
		if (date != null)
			intent.putExtra(INTENT_PARAM_NAME_DATE, date.getTime());
	    return intent;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and display of the window on non-secure screens; it is
        // applied only on API level 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_adsurger_referrings_display);

        // Set up the ViewPager with the sections adapter.
		viewPager = (ViewPager) super.findViewById(R.id.view_pager);
        fragmentAdapter = new ReferringsFragmentAdapter(super.getSupportFragmentManager());
		viewPager.setAdapter(fragmentAdapter);
		// The adapter is attached before the list is loaded, so jumpToDate in updateDiaryInfoList
		// can select a page.
		viewPager.getAdapter().notifyDataSetChanged();

		long itemTimeLong = super.getIntent().getLongExtra(INTENT_PARAM_NAME_DATE, -1);
		updateDiaryInfoList(itemTimeLong);
		// When the list is empty getInitialDate leaves initialDate null, so the requested day from
		// the intent is kept as the fallback target.
		if (initialDate == null && itemTimeLong > 0)
			initialDate = new Date(itemTimeLong);
    }

    /**
     * Picks the earliest diary on or after the reference day, or the latest diary if none
     * qualifies. Hours, minutes and seconds are zeroed on both sides, while milliseconds are left
     * as they are. Example: diaries on the 3rd, 5th and 9th with reference the 6th give the 9th,
     * and reference the 10th also gives the 9th. With an empty or null list, initialDate ends
     * null.
     */
    private void getInitialDate(Long itemTimeLong) {
        initialDate = null;
        if (diaryInfoList != null && diaryInfoList.size() > 0) {
            int count = diaryInfoList.size();
            Calendar firstMoreDate = null;
            Calendar currCalendar = Calendar.getInstance();
            Calendar firstInListCal = Calendar.getInstance();
            // A non-positive value keeps the current time as the reference.
            if (itemTimeLong > 0)
                currCalendar.setTime(new Date(itemTimeLong));
            currCalendar.set(Calendar.HOUR_OF_DAY, 0);
            currCalendar.set(Calendar.MINUTE, 0);
            currCalendar.set(Calendar.SECOND, 0);
            for (int i = 0; i < count; i++) {
                ADSurgeryMobDiaryInfo mobDiaryInfo = diaryInfoList.get(i);
                Calendar diaryCal = Calendar.getInstance();
                diaryCal.setTime(mobDiaryInfo.getDiaryDate());
                diaryCal.set(Calendar.HOUR_OF_DAY, 0);
                diaryCal.set(Calendar.MINUTE, 0);
                diaryCal.set(Calendar.SECOND, 0);
                if (i == 0)
                    firstInListCal = diaryCal;
                else if (diaryCal.compareTo(firstInListCal) >= 0)
                    firstInListCal = diaryCal;
                if (diaryCal.compareTo(currCalendar) >=0) {
                    if (firstMoreDate == null) {
                        firstMoreDate = diaryCal;
                    } else if (firstMoreDate.compareTo(diaryCal) >= 0) {
                        firstMoreDate = diaryCal;
                    }
                }
            }
            if (firstMoreDate != null)
                initialDate = firstMoreDate.getTime();
            else
                initialDate = firstInListCal.getTime();
        }
    }


    public static void updateDiaryInfoListAfterRefEdit(ADSurgeryMobProcedureInfo procedureInfo) {

	}

	/**
	 * Reloads the list from the data container and moves the pager to the chosen day.
	 */
	void updateDiaryInfoList(Long itemTimeLong) {
            diaryInfoList = super.getDataContainer().getOriginalLastDiaryInfoList();
            // Passing -1 (as onNeedRefreshDiariesData does) reuses the previous initialDate, which
            // delete and reorder set to the edited diary's date. Otherwise the current time is
            // used.
            if (itemTimeLong == null || itemTimeLong <= 0) {
                if (initialDate != null) {
                    itemTimeLong = initialDate.getTime();
                } else {
                    itemTimeLong = (new Date()).getTime();
                }
            }

            getInitialDate(itemTimeLong);
            if (initialDate != null)
                jumpToDate(viewPager, initialDate);
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Fetches references only when the container says they are stale, so returning to the
		// screen does not always trigger a request.
		if (!super.getDataContainer().isReferencesUpdated()) {
			requestRefs();
		}
	}
	
	protected void requestRefs() {
		super.requestRefs("", null, null);
	}

	@Override
	protected void onNeedRefreshDiariesData() {
		// The refresh callback may arrive off the UI thread, and the pager may only be touched on
		// it.
		super.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateDiaryInfoList(-1L);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}
	
	/**
	 * Matches on calendar year, month and day only, so the time of day is ignored. The first
	 * matching diary wins; when nothing matches, the pager stays where it is.
	 */
	void jumpToDate(ViewPager viewPager, Date date) {
		if (diaryInfoList==null || diaryInfoList.size()==0) return;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int count = diaryInfoList.size();
		int index;
		for (index = 0; index<count; index++) {
			ADSurgeryMobDiaryInfo diaryInfo = diaryInfoList.get(index);
			Calendar calDiaryInfo = Calendar.getInstance();
			calDiaryInfo.setTime(diaryInfo.getDiaryDate());
			int yearDI = calDiaryInfo.get(Calendar.YEAR);
			int monthDI = calDiaryInfo.get(Calendar.MONTH);
			int dayDI = calDiaryInfo.get(Calendar.DAY_OF_MONTH);
			if (year == yearDI && month == monthDI && day == dayDI) {
			    try
                {
                    // The adapter is notified before setCurrentItem so the pager knows the current
                    // page count when the target index is set.
                    fragmentAdapter.notifyDataSetChanged();
                    viewPager.setCurrentItem(index, true);
                }
                catch (Exception e){
                    e.getMessage();
                }


				return;
			}
		} // for
	} // jumpToDate

	public void onShowCalendarClick(View v) {
		// Opens the calendar view in the mode for being launched from this list.
		Intent intent = ADSurgeryCalendarViewActivity.getIntent(this, ADSurgeryCalendarViewActivity.CALENDAR_MODE_OPEN_FROM_LIST); 
		
		startActivity(intent);
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
	}
	
	public ReferenceFragment createFragment() {
		return new ReferenceFragment();
	}

	@Override
	public void onClick(View v) {
		Log.d(getClass().getSimpleName(), "onClick");
		// Reference rows carry their ADSurgeryMobRefInfo as the view tag; other clicked views are
		// ignored.
		if  (v.getTag()!= null && v.getTag() instanceof ADSurgeryMobRefInfo) {
			Intent intent = ADSurgeryReferenceDisplay.getIntent(this, (ADSurgeryMobRefInfo) v.getTag());
			startActivity(intent);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// Only one action mode may be open at a time; a long press while one is active returns
		// false and does nothing.
		boolean res = false;
		if (mActionMode == null) {
			boolean isReferenceExists = false;
			if (v!=null && v.getTag()!=null && v.getTag() instanceof ADSurgeryMobRefInfo) {
				ADSurgeryMobRefInfo refInfo = (ADSurgeryMobRefInfo) v.getTag();
				if (refInfo != null) {
					isReferenceExists = true;
					int orderID = refInfo.getOrderId();
					// Move up is offered unless the order id is 1. Move down is offered while the
					// order id is below the parent's reference count. Example: with 3 references,
					// order id 3 shows up only, and 1 shows down only.
					isMoveUpExist = (orderID!=1);
					ADSurgeryMobDiaryInfo refParent = refInfo.getParent();
					if (refParent!=null && refParent.getReferences()!=null) {
						int countRefs = refParent.getReferences().size();
						isMoveDownExist = (orderID<countRefs);
					} else
						isMoveDownExist = false;
				}
			}
			if (!isReferenceExists) {
				isMoveUpExist = false;
				isMoveDownExist = false;
			}
			mActionMode = startActionMode(mActionModeCallback);
			// selectedView is kept so the chosen menu action knows which reference to act on, and
			// so it can be deselected afterwards.
			v.setSelected(true);
			selectedView = v;
			res = true;
		}
		return res;
	}

	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.adsurgery_reference_context_menu, menu);
            // Items are taken by position, so this relies on the menu resource listing move up
            // first and move down second.
            MenuItem miMoveUp = menu.getItem(0);
            miMoveUp.setVisible(isMoveUpExist);
            MenuItem miMoveDown = menu.getItem(1);
            miMoveDown.setVisible(isMoveDownExist);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean res = true;
            switch (item.getItemId()) {
                case R.id.adsurgery_menu_reference_movedown:
                    // Each handled item closes the action bar first, then acts on selectedView,
                    // then clears its highlight.
                    mode.finish(); // Action picked, so close the CAB
                    onChangeOrderClick(false);
                    selectedView.setSelected(false);
                    break;
                case R.id.adsurgery_menu_reference_moveup:
                    mode.finish(); // Action picked, so close the CAB
                    onChangeOrderClick(true);
                    selectedView.setSelected(false);
                    break;
                case R.id.adsurgery_menu_reference_trash:
                    mode.finish(); // Action picked, so close the CAB
                    onDeleteClick();
                    selectedView.setSelected(false);
                    break;
                default:
                    res = false;
            }
            return res;
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing the field lets the next long press open a new action mode.
            mActionMode = null;
        }
    };



	public void onDeleteClick() {
		if (selectedView != null && selectedView.getTag() != null && selectedView.getTag() instanceof ADSurgeryMobRefInfo) {
			ADSurgeryMobRefInfo refInfo = (ADSurgeryMobRefInfo) selectedView.getTag();
			if (refInfo != null) {
				// jump to this diary date
				if (refInfo.getParent()!=null && refInfo.getParent().getDiaryDate()!=null)
					initialDate = refInfo.getParent().getDiaryDate();
				deleteRef(refInfo.getRefNo());
			}
		}
	}

	public void onChangeOrderClick( boolean isMoveUp) {
		if (selectedView != null && selectedView.getTag() != null && selectedView.getTag() instanceof ADSurgeryMobRefInfo) {
			ADSurgeryMobRefInfo refInfo = (ADSurgeryMobRefInfo) selectedView.getTag();
			if (refInfo != null && refInfo.getParent() != null) {
				if (refInfo.getParent().getDiaryDate()!=null)
					initialDate = refInfo.getParent().getDiaryDate();
				// Order ids shift by one in the chosen direction, e.g. 2 becomes 1 on move up and
				// 3 on move down.
				int newOrderId = isMoveUp ? refInfo.getOrderId()-1 : refInfo.getOrderId()+1;
				changeOrderRef(refInfo.getRefNo(), refInfo.getParent().getDiaryID(), newOrderId, isMoveUp);
			}
		}
	}


	@Override
	void onDiariesDataReady(Object tag, ADSurgeryMobDiariesResponse data) {
			// The fresh list goes into the shared container before the base handler runs. The
			// current time is then recorded as the last full references fetch.
			getDataContainer().setDiaryInfoList(data.getDiariesInfoList());
		super.onDiariesDataReady(tag, data);
		super.getDataContainer().setLastGetAllReferencesDate(new Date());
	}


}
