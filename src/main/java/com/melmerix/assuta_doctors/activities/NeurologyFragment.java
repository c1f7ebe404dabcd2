/*
 * Shows one NeurologicalMeasures record: its date, the left and right sizes, and the left and
 * right responses to light. setMeasures only stores the record; updateDisplay copies it into the
 * views and runs on every onStart, and it can be called again after a new record is set. Until
 * both the view and a record exist, it does nothing.
 */
package com.melmerix.assuta_doctors.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.NeurologicalMeasures;

import java.text.DecimalFormat;

public class NeurologyFragment extends Fragment
{
	/**
	 * Null until setMeasures is called.
	 */
	NeurologicalMeasures measures;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle instance)
	{
		return inflator.inflate(R.layout.neurological_fragment, parent, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		updateDisplay();
	}

	public void setMeasures(NeurologicalMeasures m)
	{
		measures = m;
	}

	public void updateDisplay()
	{
		View v = super.getView();
		// Before onCreateView, or with no record set, nothing is shown or changed.
		if (v != null && measures != null)
		{
			// The host activity must be an AssutaDoctorsBaseActivity, or this cast fails.
			AssutaDoctorsBaseActivity<?> activity = (AssutaDoctorsBaseActivity<?>) super.getActivity();
			// Up to two decimals and no trailing zeros: 3.50 shows as "3.5" and 4.0 as "4".
			DecimalFormat sizeFormat = new DecimalFormat("0.##");

			((TextView) v.findViewById(R.id.neurological_date)).setText(activity.formatStringForDisplay(measures.getStringDateTime()));
			((TextView) v.findViewById(R.id.nuiro_left_size_textview)).setText(sizeFormat.format(measures.getLeftAppleOfTheEyeSize()));
			((TextView) v.findViewById(R.id.nuiro_right_size_textview)).setText(sizeFormat.format(measures.getRightAppleOfTheEyeSize()));
			((TextView) v.findViewById(R.id.nuiro_text_left_edittext)).setText(activity.formatStringForDisplay(measures.getLeftAppleOfTheEyeResponseToLight()));
			((TextView) v.findViewById(R.id.nuiro_text_right_edittext)).setText(activity.formatStringForDisplay(measures.getRightAppleOfTheEyeResponseToLight()));
		}
	}
}
