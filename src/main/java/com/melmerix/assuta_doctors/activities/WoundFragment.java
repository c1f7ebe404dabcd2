/*
 * Fragment that shows a surgery wound's state and excretion texts, each passed through the host
 * PatientWoundActivity's formatStringForDisplay. setMeasure only stores the measure, and
 * updateDisplay writes it into the two text views; onStart calls updateDisplay once the view
 * exists.
 */
package com.melmerix.assuta_doctors.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.SurgeryWoundMeasure;

public class WoundFragment extends Fragment
{
	SurgeryWoundMeasure measure;

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle instance)
	{
		return inflator.inflate(R.layout.wound_status, parent, false);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onStart()
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		updateDisplay();
	}

	public void setMeasure(SurgeryWoundMeasure m)
	{
		measure = m;
	}

	public void updateDisplay()
	{
		View v = super.getView();
		// Without a view there is nothing to fill, so the call does nothing and onStart repeats it
		// later.
		if (v != null)
		{
			TextView stateTV = (TextView) v.findViewById(R.id.wound_status_text_textview);
			TextView excresionTV = (TextView) v.findViewById(R.id.wound_status2_text_textview);

			// This cast requires the fragment to be hosted by PatientWoundActivity.
			PatientWoundActivity pwa = (PatientWoundActivity) super.getActivity();
			stateTV.setText(pwa.formatStringForDisplay(measure.getState()));
			excresionTV.setText(pwa.formatStringForDisplay(measure.getExcretion()));
		}
	}
}
