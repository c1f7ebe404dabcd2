/*
 * Shows a month calendar whose list has one row per week, from the week holding mMinDate to the
 * week holding mMaxDate, with the month name and weekday labels above it. WeeksAdapter binds each
 * position to a WeekView through getWeekFirstDay, and a tap on a row reaches onDateTapped, which
 * moves mSelectedDate and notifies the adapter. Scrolling by the user changes the focused month;
 * scrolling by code through showMonth first sets mPrevFirstVisible to -1, so the next onScroll
 * only records the position. All day arithmetic goes through dayNumber, so the time of day never
 * shifts a row.
 */
package com.melmerix.android.utils.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month calendar (in the spirit of the API 11 CalendarView): a header with the
 * month name and the day names above a ListView with one row per week.
 * The OnDateChangeListener is called on every notifyDataSetChanged of mAdapter.
 */
public class CwcCalendarView extends FrameLayout {

	public interface OnDateChangeListener {
		void onSelectedDayChange(CwcCalendarView view, int year, int month, int dayOfMonth);
	}

	/**
	 * Fixed day length for dayNumber, which adds the zone offset before dividing, so local
	 * midnights fall on exact multiples.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
	/**
	 * Pattern for the minDate and maxDate attributes, parsed with Locale.US so the result does not
	 * depend on the device locale.
	 */
	private static final String DATE_FORMAT = "MM/dd/yyyy";

	protected BaseAdapter mAdapter;

	private final ListView mListView;
	private final TextView mMonthName;
	private final ViewGroup mDayNamesHeader;

	/**
	 * Decides whether every row and the header get an eighth cell for the week number.
	 */
	private boolean mShowWeekNumber;
	/**
	 * Always a Calendar.SUNDAY..SATURDAY value (1..7); the constructor replaces anything else with
	 * the locale's first day.
	 */
	private int mFirstDayOfWeek;
	/**
	 * At least 1, because onMeasure divides the list height by it.
	 */
	private int mShownWeekCount;
	private int mMinRowHeight;
	private int mBarWidth;
	private Drawable mSelectedDateVerticalBar;
	private final Paint mDatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mWeekNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSelectedWeekPaint = new Paint();
	private final Paint mLinePaint = new Paint();
	/**
	 * Dates in mFocusedMonth are drawn in this colour and all other dates in the unfocused colour.
	 */
	private int mFocusedMonthDateColor;
	private int mUnfocusedMonthDateColor;

	/**
	 * The constructor and both setters keep mMinDate no later than mMaxDate; row 0 is the week
	 * that holds mMinDate.
	 */
	private Calendar mMinDate = Calendar.getInstance();
	private Calendar mMaxDate = Calendar.getInstance();
	/**
	 * Changed in place and never replaced, so every reader sees the current selection.
	 */
	private final Calendar mSelectedDate = Calendar.getInstance();
	/**
	 * A 0-based Calendar.MONTH value for the month in the header; rows copy it into
	 * WeekView.mFocusMonth.
	 */
	private int mFocusedMonth;
	// first visible list position seen by the scroll listener; -1 = just scrolled by code
	private int mPrevFirstVisible = -1;
	private OnDateChangeListener mOnDateChangeListener;

	public CwcCalendarView(Context context) {
		this(context, null);
	}

	public CwcCalendarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CwcCalendarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		// The defaults passed to the getters below apply only when neither the layout nor
		// R.style.CwcCalendarView sets the attribute.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Cwc_CalendarView, defStyle, R.style.CwcCalendarView);
		mShowWeekNumber = a.getBoolean(R.styleable.Cwc_CalendarView_showWeekNumber, false);
		mFirstDayOfWeek = a.getInt(R.styleable.Cwc_CalendarView_firstDayOfWeek, Calendar.getInstance().getFirstDayOfWeek());
		if (mFirstDayOfWeek < Calendar.SUNDAY || mFirstDayOfWeek > Calendar.SATURDAY) {
			mFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
		}
		// A missing or unparsable attribute falls back to the given string.
		parseDate(a.getString(R.styleable.Cwc_CalendarView_minDate), "01/01/1900", mMinDate);
		parseDate(a.getString(R.styleable.Cwc_CalendarView_maxDate), "01/01/2100", mMaxDate);
		// Keeps the range non-empty: a max before the min collapses onto the min.
		if (mMaxDate.before(mMinDate)) {
			mMaxDate.setTimeInMillis(mMinDate.getTimeInMillis());
		}
		mShownWeekCount = Math.max(1, a.getInt(R.styleable.Cwc_CalendarView_shownWeekCount, 6));
		mSelectedWeekPaint.setColor(a.getColor(R.styleable.Cwc_CalendarView_selectedWeekBackgroundColor, 0x330066FF));
		mFocusedMonthDateColor = a.getColor(R.styleable.Cwc_CalendarView_focusedMonthDateColor, 0xFF000000);
		mUnfocusedMonthDateColor = a.getColor(R.styleable.Cwc_CalendarView_unfocusedMonthDateColor, 0x66000000);
		mLinePaint.setColor(a.getColor(R.styleable.Cwc_CalendarView_weekSeparatorLineColor, 0x19000000));
		mWeekNumberPaint.setColor(a.getColor(R.styleable.Cwc_CalendarView_weekNumberColor, 0x66000000));
		mSelectedDateVerticalBar = a.getDrawable(R.styleable.Cwc_CalendarView_selectedDateVerticalBar);
		int weekDayAppearance = a.getResourceId(R.styleable.Cwc_CalendarView_weekDayTextAppearance, 0);
		int dateAppearance = a.getResourceId(R.styleable.Cwc_CalendarView_dateTextAppearance, 0);
		int textSize = a.getDimensionPixelSize(R.styleable.Cwc_CalendarView_dateTextSize, 0);
		a.recycle();
		// Text size comes from dateTextSize if set, then from the textSize of dateTextAppearance,
		// and otherwise is 14sp.
		if (textSize <= 0 && dateAppearance != 0) {
			TypedArray ta = context.obtainStyledAttributes(dateAppearance, new int[] { android.R.attr.textSize });
			textSize = ta.getDimensionPixelSize(0, 0);
			ta.recycle();
		}
		if (textSize <= 0) {
			textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
		}
		mDatePaint.setTextSize(textSize);
		mDatePaint.setTextAlign(Paint.Align.CENTER);
		mWeekNumberPaint.setTextSize(textSize);
		mWeekNumberPaint.setTextAlign(Paint.Align.CENTER);
		mLinePaint.setStrokeWidth(Math.max(1, density));
		// 40dp, for example 80px at density 2; rows never measure shorter than this.
		mMinRowHeight = (int) (40 * density);
		// The drawable's own width if it has one, otherwise 2dp, but never under 1px.
		mBarWidth = (mSelectedDateVerticalBar != null && mSelectedDateVerticalBar.getIntrinsicWidth() > 0)
				? mSelectedDateVerticalBar.getIntrinsicWidth() : (int) Math.max(1, 2 * density);

		// The layout must hold a TextView month_name, a ViewGroup day_names and a ListView list,
		// or the casts below fail.
		LayoutInflater.from(context).inflate(R.layout.cwc_calendar_view, this, true);
		mMonthName = (TextView) findViewById(R.id.month_name);
		mDayNamesHeader = (ViewGroup) findViewById(R.id.day_names);
		mListView = (ListView) findViewById(R.id.list);
		// Runs after the attributes are read, because the labels depend on mShowWeekNumber and
		// mFirstDayOfWeek.
		setUpHeader(weekDayAppearance);

		// The selection starts at the current time, clamped so the first showMonth scrolls to a
		// row that exists.
		clampToRange(mSelectedDate);
		mAdapter = new WeeksAdapter();
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				if (mListView.getChildCount() == 0) {
					// not laid out yet: the list would drop the position of the shown month
					mListView.setAdapter(mAdapter);
					showMonth(mSelectedDate);
				}
				// The month is passed as a 0-based Calendar.MONTH value.
				if (mOnDateChangeListener != null) {
					mOnDateChangeListener.onSelectedDayChange(CwcCalendarView.this, mSelectedDate.get(Calendar.YEAR),
							mSelectedDate.get(Calendar.MONTH), mSelectedDate.get(Calendar.DAY_OF_MONTH));
				}
			}
		});
		// The adapter has to be set before showMonth, so setSelectionFromTop has positions to
		// scroll to.
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Skips empty layouts and repeated calls for the same top row, so the month
				// changes only when the top row changes.
				if (visibleItemCount <= 0 || firstVisibleItem == mPrevFirstVisible) return;
				// -1 means the last scroll came from showMonth; that first callback only records
				// the position.
				boolean byUser = mPrevFirstVisible >= 0;
				mPrevFirstVisible = firstVisibleItem;
				if (byUser) {
					// the month of the last day of the top row is the month shown
					Calendar day = getWeekFirstDay(firstVisibleItem);
					// Adding 6 days gives the row's last day; a row from the 29th of a 31-day
					// month ends on the 4th, so the next month is shown.
					day.add(Calendar.DAY_OF_MONTH, 6);
					setMonthDisplayed(day);
				}
			}
		});
		showMonth(mSelectedDate);
	}

	/**
	 * Child 0 is the week-number column, children 1 to 7 name the days from mFirstDayOfWeek on,
	 * and any later children are hidden.
	 */
	private void setUpHeader(int weekDayAppearance) {
		for (int i = 0; i < mDayNamesHeader.getChildCount(); i++) {
			TextView label = (TextView) mDayNamesHeader.getChildAt(i);
			if (weekDayAppearance != 0) {
				label.setTextAppearance(getContext(), weekDayAppearance);
			}
			if (i == 0) {
				label.setText("#");
				label.setVisibility(mShowWeekNumber ? View.VISIBLE : View.GONE);
			} else if (i <= 7) {
				// With mFirstDayOfWeek = 2 (Monday), i = 1 gives (2+1-2)%7+1 = 2, Monday, and i =
				// 7 gives (7)%7+1 = 1, Sunday.
				int day = (mFirstDayOfWeek + i - 2) % 7 + 1;
				label.setText(DateUtils.getDayOfWeekString(day, DateUtils.LENGTH_SHORTEST));
				label.setVisibility(View.VISIBLE);
			} else {
				label.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A null text uses the fallback; an unparsable text retries with the fallback; if that also
	 * fails, out keeps its value.
	 */
	private static void parseDate(String text, String fallback, Calendar out) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
		try {
			out.setTime(format.parse(text != null ? text : fallback));
		} catch (ParseException e) {
			try {
				out.setTime(format.parse(fallback));
			} catch (ParseException ignored) {
			}
		}
	}

	/** number of the local day of c (days since the epoch in c's time zone) */
	private static long dayNumber(Calendar c) {
		// Adds the zone offset for that instant, so each local day maps to one whole number
		// whatever the time of day.
		long t = c.getTimeInMillis() + c.getTimeZone().getOffset(c.getTimeInMillis());
		// Floor division for instants before the epoch: t = -1 gives -1, where plain -1 /
		// DAY_MILLIS would give 0. A 1900 minimum needs this.
		return t >= 0 ? t / DAY_MILLIS : (t - DAY_MILLIS + 1) / DAY_MILLIS;
	}

	/**
	 * Compares the year and the day of the year, each in its own calendar's time zone.
	 */
	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Compares whole local days, so the time of day stored in mMinDate and mMaxDate has no effect.
	 */
	private boolean isInRange(Calendar day) {
		long d = dayNumber(day);
		return d >= dayNumber(mMinDate) && d <= dayNumber(mMaxDate);
	}

	/** moves date into [min, max]; returns true if it was changed */
	private boolean clampToRange(Calendar date) {
		// Copies the bound's full instant, including its time of day; onRangeChanged uses the true
		// result to fire the listener.
		if (dayNumber(date) < dayNumber(mMinDate)) {
			date.setTimeInMillis(mMinDate.getTimeInMillis());
			return true;
		}
		if (dayNumber(date) > dayNumber(mMaxDate)) {
			date.setTimeInMillis(mMaxDate.getTimeInMillis());
			return true;
		}
		return false;
	}

	/** days between the first day of the min date's week and the min date */
	private int minDateWeekOffset() {
		// For a minimum on Wednesday (4) and weeks starting Monday (2): (4-2+7)%7 = 2. The +7
		// keeps the result non-negative.
		return (mMinDate.get(Calendar.DAY_OF_WEEK) - mFirstDayOfWeek + 7) % 7;
	}

	/** list position (week index since the min date's week) of date */
	private int getWeeksSinceMinDate(Calendar date) {
		// Counting from the first day of the minimum's week: with an offset of 2, the Monday 5
		// days after the minimum gives 5+2 = 7, row 1. Max(0, …) sends earlier dates to row 0.
		long days = dayNumber(date) - dayNumber(mMinDate) + minDateWeekOffset();
		return (int) Math.max(0, days / 7);
	}

	/** first day (midnight) of the week shown at list position week */
	private Calendar getWeekFirstDay(int week) {
		// A clone set to midnight and moved back by the offset, so row 0 starts on the first day
		// of the minimum's week.
		Calendar day = (Calendar) mMinDate.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DAY_OF_MONTH, 7 * week - minDateWeekOffset());
		return day;
	}

	/** makes the month of date the focused one and scrolls the list to its first week */
	private void showMonth(Calendar date) {
		Calendar first = (Calendar) date.clone();
		// The scroll target is the first of the month, moved up to mMinDate when the month starts
		// before the range.
		first.set(Calendar.DAY_OF_MONTH, 1);
		if (dayNumber(first) < dayNumber(mMinDate)) {
			first.setTimeInMillis(mMinDate.getTimeInMillis());
		}
		// The header follows date's month even when the scroll target was clamped.
		setMonthDisplayed(date);
		// Must come before setSelectionFromTop, which can call onScroll at once; that call must
		// not be read as a user scroll.
		mPrevFirstVisible = -1;
		mListView.setSelectionFromTop(getWeeksSinceMinDate(first), 0);
	}

	/**
	 * Visible rows keep their own mFocusMonth, so they are updated and redrawn here; rows bound
	 * later take mFocusedMonth in getView.
	 */
	private void setMonthDisplayed(Calendar month) {
		mFocusedMonth = month.get(Calendar.MONTH);
		mMonthName.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
		for (int i = 0; i < mListView.getChildCount(); i++) {
			View child = mListView.getChildAt(i);
			if (child instanceof WeekView && ((WeekView) child).mFocusMonth != mFocusedMonth) {
				((WeekView) child).mFocusMonth = mFocusedMonth;
				child.invalidate();
			}
		}
	}

	/** range changed: the list positions moved, so re-set the adapter and scroll again */
	private void onRangeChanged() {
		// Clamps first; setting the adapter again makes the list read the new getCount, and only a
		// moved selection triggers the listener through notifyDataSetChanged.
		boolean moved = clampToRange(mSelectedDate);
		mListView.setAdapter(mAdapter);
		if (moved) {
			mAdapter.notifyDataSetChanged();
		}
		showMonth(mSelectedDate);
	}

	/**
	 * Edge rows show days outside the range, and taps on them are ignored; set(y, m, d) keeps the
	 * selection's time of day. The list does not scroll.
	 */
	private void onDateTapped(Calendar day) {
		if (!isInRange(day)) return;
		mSelectedDate.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		setMonthDisplayed(mSelectedDate);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * getView calls this when it has no WeekView to reuse.
	 */
	protected WeekView createWeekView(Context context) {
		return new WeekView(context);
	}

	public boolean isShowWeekNumber() {
		return mShowWeekNumber;
	}

	public void setMinDate(long minDate) {
		mMinDate.setTimeInMillis(minDate);
		// Pushes the max up so the range stays non-empty.
		if (mMaxDate.before(mMinDate)) mMaxDate.setTimeInMillis(minDate);
		onRangeChanged();
	}

	public void setMaxDate(long maxDate) {
		mMaxDate.setTimeInMillis(maxDate);
		if (mMinDate.after(mMaxDate)) mMinDate.setTimeInMillis(maxDate);
		onRangeChanged();
	}

	/** selects date (clamped to [min, max]) and shows its month; animate and center are ignored */
	public void setDate(long date, boolean animate, boolean center) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(date);
		clampToRange(day);
		boolean sameDay = isSameDay(day, mSelectedDate);
		mSelectedDate.setTimeInMillis(day.getTimeInMillis());
		if (sameDay) return;
		// Notifying first rebinds the rows and calls the listener; showMonth then scrolls to the
		// date's month.
		mAdapter.notifyDataSetChanged();
		showMonth(mSelectedDate);
	}

	public long getDate() {
		return mSelectedDate.getTimeInMillis();
	}

	public void setOnDateChangeListener(OnDateChangeListener listener) {
		mOnDateChangeListener = listener;
	}

	private class WeeksAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// One row per week from the minimum's week to the maximum's week, inclusive: a maximum
			// 10 days after a Monday minimum gives 1+1 = 2 rows.
			return getWeeksSinceMinDate(mMaxDate) + 1;
		}

		@Override
		public Object getItem(int position) {
			// Rows are built from their position alone, so items carry no data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView only when it is a WeekView; layout params are set only when no
			// view was passed in.
			WeekView week = (convertView instanceof WeekView) ? (WeekView) convertView : createWeekView(getContext());
			if (convertView == null) {
				week.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Each bind rebuilds the row from its position, the current selection and the focused
			// month.
			week.init(getWeekFirstDay(position), mSelectedDate, mFocusedMonth);
			return week;
		}
	}

	/** one row of the list: the days of one week (and the week number when shown) */
	public class WeekView extends View {
		/**
		 * init replaces it with the fresh clone made by getWeekFirstDay.
		 */
		protected Calendar mFirstDay = Calendar.getInstance();
		protected int mSelectedDay = -1; // offset of the selected day in this week or -1
		protected int mFocusMonth;
		protected int mWeekNumber;
		/**
		 * Reused by drawDay, so drawing a row creates no Calendar objects.
		 */
		private final Calendar mTempDay = Calendar.getInstance();

		public WeekView(Context context) {
			super(context);
		}

		void init(Calendar firstDay, Calendar selectedDay, int focusMonth) {
			mFirstDay = firstDay;
			// The selected day's distance in days from the row's first day; only 0 to 6 falls
			// inside this row.
			long offset = dayNumber(selectedDay) - dayNumber(firstDay);
			mSelectedDay = (offset >= 0 && offset < 7) ? (int) offset : -1;
			mFocusMonth = focusMonth;
			Calendar week = (Calendar) firstDay.clone();
			// The week number follows the view's first day of the week, not the locale's.
			week.setFirstDayOfWeek(mFirstDayOfWeek);
			mWeekNumber = week.get(Calendar.WEEK_OF_YEAR);
			invalidate();
		}

		private int cellCount() {
			return mShowWeekNumber ? 8 : 7;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int listHeight = mListView.getHeight() - mListView.getPaddingTop() - mListView.getPaddingBottom();
			// Height is the list's inner height divided by the week count: a 600px list and 6
			// weeks give 100px. Before the list has a height, the row takes mMinRowHeight.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), Math.max(mMinRowHeight, listHeight / mShownWeekCount));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_UP && isEnabled() && getWidth() > 0) {
				int cells = cellCount();
				// Maps x to a cell: width 700 with 7 cells and x = 350 gives cell 3. Values at the
				// edges are clamped into range.
				int cell = Math.min(cells - 1, Math.max(0, (int) (event.getX() * cells / getWidth())));
				// When week numbers are shown, cell 0 gives offset -1, so a tap on the number
				// column selects nothing.
				int offset = cell - (mShowWeekNumber ? 1 : 0);
				if (offset >= 0) {
					Calendar day = (Calendar) mFirstDay.clone();
					day.add(Calendar.DAY_OF_MONTH, offset);
					onDateTapped(day);
				}
			}
			// Consuming every event, ACTION_DOWN included, is what makes the later ACTION_UP
			// arrive at this view.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int width = getWidth(), height = getHeight(), cells = cellCount();
			int first = mShowWeekNumber ? 1 : 0;
			// The x where the first day cell begins; shading and the separator line start here.
			int left = first * width / cells;
			if (mSelectedDay >= 0) {
				// Shades the whole week of the selected day, leaving out the week-number cell.
				canvas.drawRect(left, 0, width, height, mSelectedWeekPaint);
				if (mSelectedDateVerticalBar != null) {
					// Draws one bar on each edge of the selected day's cell, each centred on that
					// edge.
					int start = (mSelectedDay + first) * width / cells, end = (mSelectedDay + first + 1) * width / cells;
					mSelectedDateVerticalBar.setBounds(start - mBarWidth / 2, 0, start + mBarWidth / 2, height);
					mSelectedDateVerticalBar.draw(canvas);
					mSelectedDateVerticalBar.setBounds(end - mBarWidth / 2, 0, end + mBarWidth / 2, height);
					mSelectedDateVerticalBar.draw(canvas);
				}
			}
			// The text baseline that centres digits vertically; ascent is negative, so it moves
			// the baseline down.
			int y = (int) ((height - mDatePaint.ascent() - mDatePaint.descent()) / 2);
			if (mShowWeekNumber) {
				canvas.drawText(String.valueOf(mWeekNumber), width / (2 * cells), y, mWeekNumberPaint);
			}
			for (int i = first; i < cells; i++) {
				// Centre of cell i is (2i+1)·width/(2·cells); for width 700 and 7 cells, i = 0
				// gives 50.
				drawDay(canvas, mFirstDay, i, (2 * i + 1) * width / (2 * cells), y);
			}
			// Separator line across the top of the day cells.
			canvas.drawLine(left, 0, width, 0, mLinePaint);
		}

		/** draws the number of day dayIndex (counting the week number cell when shown) of the week of firstDay */
		protected void drawDay(Canvas canvas, Calendar firstDay, int dayIndex, int x, int y) {
			mTempDay.setTimeInMillis(firstDay.getTimeInMillis());
			// dayIndex counts the week-number cell when it is shown, so it is taken back off to
			// get the day offset.
			mTempDay.add(Calendar.DAY_OF_MONTH, dayIndex - (mShowWeekNumber ? 1 : 0));
			mDatePaint.setColor(mTempDay.get(Calendar.MONTH) == mFocusMonth ? mFocusedMonthDateColor : mUnfocusedMonthDateColor);
			canvas.drawText(String.valueOf(mTempDay.get(Calendar.DAY_OF_MONTH)), x, y, mDatePaint);
		}
	}
}
