/*
 * Fragment that lists one vascular measure as label and value rows. The host passes the measure to
 * setMeasure, and then onStart, or a later updateDisplay call, rebuilds the rows inside the
 * main_layout container. Each value goes through the host activity's formatStringForDisplay, so
 * the fragment must sit in a PatientVascularMeasures activity.
 */
package com.melmerix.assuta_doctors.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.BodyOrganMeasure;

import java.util.Vector;

public class VascularTableFragment extends Fragment
/*
 * This class is a fragment dedicated to displaying the Vascular measures.
 */
{
	/**
	 * Pairs a localized label with its formatted value before the rows are inflated.
	 */
	static class ElementParameters
	{
		String name;
		String value;

		public ElementParameters(String _name, String _value)
		{
			name = _name;
			value = _value;
		}
	}

	/**
	 * Null until setMeasure is called; with null, updateDisplay just empties the container.
	 */
	BodyOrganMeasure measure = null;

	public VascularTableFragment()
	{
		measure = null;
	}

	/**
	 * Only stores the measure; call updateDisplay afterwards if the view already exists.
	 */
	public void setMeasure(BodyOrganMeasure m)
	{
		measure = m;
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup parent, Bundle instance)
	{
		return inflator.inflate(R.layout.vescular_fragment_layout, parent, false);
	}

	
	
	@Override
	public void onStart()
	{
		super.onStart();

		updateDisplay();
	}

	public void updateDisplay()
	{
		// Before onCreateView has run there is no view, so the call does nothing and onStart draws
		// the rows later.
		if (super.getView() != null)
		{
			final ViewGroup viewGroup = (ViewGroup) super.getView().findViewById(R.id.main_layout);
			// Old rows are cleared first, so repeated calls never stack duplicates.
			viewGroup.removeAllViews();

			if (measure == null)
			{
				/*
				 * We have no data to display
				 */
			} else
			{
				// This cast requires the fragment to be hosted by PatientVascularMeasures.
				PatientVascularMeasures parentActivity = (PatientVascularMeasures) super.getActivity();

				// The add order below is the display order: temperature, color, pulse, action
				// zone, remarks.
				Vector<VascularTableFragment.ElementParameters> elements = new Vector<VascularTableFragment.ElementParameters>();

				elements.add(new ElementParameters(super.getString(R.string.vascular_temperature), parentActivity.formatStringForDisplay(measure.getTemperature())));
				elements.add(new ElementParameters(super.getString(R.string.vascular_color), parentActivity.formatStringForDisplay(measure.getColor())));
				elements.add(new ElementParameters(super.getString(R.string.vascular_pulse), parentActivity.formatStringForDisplay(measure.getPulse())));
				elements.add(new ElementParameters(super.getString(R.string.vascular_action_zone), parentActivity.formatStringForDisplay(measure.getActionZone())));
				elements.add(new ElementParameters(super.getString(R.string.vascular_action_remark), parentActivity.formatStringForDisplay(measure.getRemarks())));

				for (ElementParameters param : elements)
				{
					ViewGroup elementView = (ViewGroup) super.getActivity().getLayoutInflater().inflate(R.layout.vescular_fragment_list_element, null);

					((TextView) elementView.findViewById(R.id.name_textview)).setText(param.name);
					((TextView) elementView.findViewById(R.id.value_textview)).setText(param.value);

					viewGroup.addView(elementView);
				}
			}
		}
	}
}
