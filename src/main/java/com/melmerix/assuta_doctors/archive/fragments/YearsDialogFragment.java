/*
 * Dialog that lets the user pick a year. A button shows the current value and opens a
 * ListDialogFragment list, and OK passes the chosen value to an OnYearsChoosenListener. The
 * selection lives in mYearSelected, which showYearsDialog and list clicks both set, and
 * ensureSpinners copies it onto the button once the view exists.
 */
package com.melmerix.assuta_doctors.archive.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;

public class YearsDialogFragment extends DialogFragment implements View.OnClickListener{
	
	public interface OnYearsChoosenListener {
		void onYearChoosen(int year);
	}
	
	private OnYearsChoosenListener mListener;
	
	/**
	 * Stays at 1 until showYearsDialog or a list click sets it.
	 */
	private int mYearSelected = 1;
	
	private Button mSpinner;
	private Button mOk_btn;
	private Button mCancel_btn;
	
	private View mDialog_view;
	
	private ListDialogFragment mLdf;
	
	/**
	 * The list dialog is built once per instance; ldfClickListener is a field initializer, so it
	 * is already set when it is passed here.
	 */
	public YearsDialogFragment() {
	
		mLdf = new ListDialogFragment();
		mLdf.setOnItemClickListener(ldfClickListener);
		
	}
	
	
	
	private AdapterView.OnItemClickListener ldfClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
		{
			// Stores the clicked position, not the shown text, as the value OK will report.
			mYearSelected = position;
			mSpinner.setText(((TextView) view).getText());
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_years, null, false);

		mSpinner = (Button) mDialog_view.findViewById(R.id.dialog_years_spinner);
		mOk_btn = (Button) mDialog_view.findViewById(R.id.dialog_ok_btn);
		mCancel_btn = (Button) mDialog_view.findViewById(R.id.dialog_cancel_btn);
		
		ensureSpinners();
		

		mOk_btn.setOnClickListener(this);
		mCancel_btn.setOnClickListener(this);

		mSpinner.setOnClickListener(this);
		


        // A transparent window background means only the inflated layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        		
        setCancelable(true);
        
		return mDialog_view;
		
	}
	
	public void showYearsDialog(Context context, FragmentManager fragmentManager, int currYear)
	{
		// show() commits a fragment transaction that runs later, so mYearSelected is set before
		// onCreateView displays it.
		show(fragmentManager, getTag());
		mYearSelected = currYear;
		mLdf.ensureListView();
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// On first show this runs before onCreateView, so mSpinner is still null and the call does
		// nothing.
		ensureSpinners();
		return super.onCreateDialog(savedInstanceState);
	}
	
	private void ensureSpinners()
	{
		if (mSpinner != null) {
			mSpinner.setText(Integer.toString(mYearSelected));
		}
	}
	

		
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.dialog_ok_btn:
			// Cancel and a back-dismiss skip the listener, so only OK reports a year.
			if (mListener != null)
				mListener.onYearChoosen(mYearSelected);

			dismiss();
			break;
			
		case R.id.dialog_cancel_btn:
			dismiss();
			break;
			
		case R.id.dialog_years_spinner:
			mLdf.show(getFragmentManager(),null);
			
			break;
		default:
			break;
		}
		
	}
	
	public void setOnYearsChoosenListener(OnYearsChoosenListener listener)
	{
		mListener = listener;
	}

		
}
