/*
 * Builds a MeasuresDescriptionRoot from the reply's "measures" array, creating one
 * MeasureDescription per element and storing it under its MeasureCode. Only MeasureCode and the
 * array itself are required. A failure discards the whole result and reports an invalid source.
 */
package com.melmerix.assuta_doctors.network;

import com.melmerix.assuta_doctors.document.MeasureDescription;
import com.melmerix.assuta_doctors.document.MeasuresDescriptionRoot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeasuresDescriptionParser extends AssutaDoctorsBaseParser<MeasuresDescriptionRoot>{

	@Override
	protected MeasuresDescriptionRoot parseAssutaDoctorsSpecifics() {
		
		MeasuresDescriptionRoot measuresDescriptionRoot = null;
		
		try {
			JSONArray measuresJson = rootObject.getJSONArray("measures");
			int count = measuresJson.length();
			measuresDescriptionRoot = new MeasuresDescriptionRoot();
			
			for (int i=0;i<count;i++){
				MeasureDescription measureDesc = new MeasureDescription();
				JSONObject singleMeasureson = measuresJson.getJSONObject(i);
				measureDesc.setMeasureCode(singleMeasureson.getString("MeasureCode"));
				// The opt readers supply defaults for absent keys: 0 for ints, false for booleans,
				// an empty string for strings.
				measureDesc.setIconId(singleMeasureson.optInt("IconId"));
				measureDesc.setName(singleMeasureson.optString("Name"));
				measureDesc.setIncludeInMeasureScreen(singleMeasureson.optBoolean("IncludeInMesauresScreen"));
				// The "IncludedInFourMainMeasures" value is stored as the display index on the
				// measures screen.
				measureDesc.setMeasureScreenDisplayIndex(singleMeasureson.optInt("IncludedInFourMainMeasures"));
				measureDesc.setSendAlert(singleMeasureson.optBoolean("IsSendAlert"));
				measureDesc.setLab(singleMeasureson.optBoolean("IsLab"));
				measureDesc.setMeasureUnit(singleMeasureson.optString("MeasureUnit"));
				measureDesc.setAllowSetMinMaxValues(singleMeasureson.optBoolean("AllowSetMinMaxValues"));
				measureDesc.setAllowSetShowMeasure(singleMeasureson.optBoolean("AllowSetShowMeasure"));
				measureDesc.setAllowSetNotification(singleMeasureson.optBoolean("AllowSetNotification"));
				measureDesc.setHasMinMax(singleMeasureson.optBoolean("HasMinMax"));
				measureDesc.setTwoValues(singleMeasureson.optBoolean("IsTwoValues"));
				// optDouble yields NaN for an absent key, so missing limits stay NaN rather than
				// 0.
				measureDesc.setValue1Max(singleMeasureson.optDouble("MaxValue1"));
				measureDesc.setValue1Min(singleMeasureson.optDouble("MinValue1"));
				measureDesc.setValue1MinPossible(singleMeasureson.optDouble("MinPossibleValue1"));
				measureDesc.setValue1MaxPossible(singleMeasureson.optDouble("MaxPossibleValue1"));
				measureDesc.setValue1Title(singleMeasureson.optString("Value1Title"));
				measureDesc.setValue2Max(singleMeasureson.optDouble("MaxValue2"));
				measureDesc.setValue2Min(singleMeasureson.optDouble("MinValue2"));
				measureDesc.setValue2MinPossible(singleMeasureson.optDouble("MinPossibleValue2"));
				measureDesc.setValue2MaxPossible(singleMeasureson.optDouble("MaxPossibleValue2"));
				measureDesc.setValue2Title(singleMeasureson.optString("Value2Title"));
				measureDesc.setAfterDotDigitsCount(singleMeasureson.optInt("AfterDotDigitsCount"));
				measureDesc.setResSampleSystem(singleMeasureson.optString("ResSampleSystem"));
				
				measuresDescriptionRoot.getMeasuresDescriptions().put(measureDesc.getMeasureCode(), measureDesc);
			}
		} catch (JSONException e) {
			// These assignments override the ERROR_CODE_NONE that parse() set before calling this
			// method, and the null result tells the caller that nothing was read.
			lastErrorDescription = "Error parsing measures description: " + e.toString();
			lastError = ERROR_CODE_INVALID_SOURCE;
			e.printStackTrace();
			measuresDescriptionRoot = null;
		}
		
		
		return measuresDescriptionRoot;
	}
	
	

}
