/*
 * Shared layer for the server's JSON replies: parse() clears the per-call state, builds rootObject
 * from the text, records ErrorCode and ErrorMessage, and calls parseAssutaDoctorsSpecifics only
 * when Success is true or the ignore flag is set. Subclasses override that hook to build their
 * result from rootObject, reusing the static helpers for dates, graph points and liquid readings.
 * rootObject stays set after parse() so request handlers can read keys the subclass did not map.
 */
package com.melmerix.assuta_doctors.network;

import android.util.Log;

import com.melmerix.android.network.CwcParserBase;
import com.melmerix.assuta_doctors.document.LiquidInfo;
import com.melmerix.assuta_doctors.document.MeasureGraphData;

import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssutaDoctorsBaseParser<T> extends CwcParserBase<T> {

	public static final int AD_PARSER_SERVER_ERROR_REQUEST_FAILED = -101;
	public static final int ERROR_CODE_ALREADY_REGISTERED = 111;
	
	Integer serverErrorCode = -1;
	String errorDescription = "";
	/**
	 * reset() does not clear this, so once set it applies to every later parse() on this instance.
	 */
	boolean isIgnoreSuccessFlag = false; 
	
	protected JSONObject rootObject = null;
	
	/**
	 * Reads the text between "Date(" and the first ")" as milliseconds since the epoch, so
	 * "/Date(1000)/" gives 1000 ms after it. Returns null for null input, a missing marker, or
	 * digits that fail to parse, such as "Date(1000+0200)".
	 */
	public static Date parseDateFromJson(String dateStr) {

		if (dateStr == null){
			return null;
		}

		Date retVal = null;

		int index = dateStr.indexOf("Date(");
		int endIndex = dateStr.indexOf(")");

		if (index != -1  && endIndex != -1) {
			try {
				String time = dateStr.substring(index + "Date(".length(), endIndex);
				long unixTime = Long.parseLong(time);
				retVal = new Date(unixTime);
			} catch (NumberFormatException e) {
				System.err.println("Invalid date value: " + dateStr);
				e.printStackTrace();
			}
		}
		return retVal;
	}
	
	/**
	 * Returns null for a null or empty array. A JSONException stops the loop and returns the
	 * points built so far.
	 */
	public static Vector<MeasureGraphData> parseGraphData(JSONArray graphDataArrayJson){
		Vector<MeasureGraphData> graphDataVec = null;
		if (graphDataArrayJson!=null){
			try {
				if (graphDataArrayJson.length()>0){
					graphDataVec = new Vector<MeasureGraphData>();
					
					for (int i=0;i<graphDataArrayJson.length();i++){
						MeasureGraphData graphData = new MeasureGraphData();
						JSONObject dataGraphJson = graphDataArrayJson.getJSONObject(i);
						graphData.setMeasureDataString(dataGraphJson.getString("StringDateTime"));
						graphData.setValueStr(dataGraphJson.getString("StringValue"));
						graphData.setValue(dataGraphJson.getDouble("Value"));
						graphData.setMeasureDate(parseDateFromJson(dataGraphJson.getString("DateTime")));
						graphData.setOutOfRange(dataGraphJson.optBoolean("IsOutOfRange", false));	
						graphDataVec.add(graphData);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return graphDataVec;
	} 
	
	/**
	 * An empty array gives an empty vector and null gives null; a JSONException keeps the entries
	 * parsed before it.
	 */
	public static List<LiquidInfo> parseLiquidInfoList(JSONArray jsonArray){
		
		if (jsonArray!=null){
			Vector<LiquidInfo> liquidInfoVec = new Vector<LiquidInfo>();
			int l = jsonArray.length();
			try {
				
				for (int i=0;i<l;i++){
					JSONObject liquidInfoJson = jsonArray.getJSONObject(i);
					LiquidInfo liquidInfo = parseLiquidInfo(liquidInfoJson);
					liquidInfoVec.add(liquidInfo);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return liquidInfoVec;
		}
		return null;
		
	}
	
	/**
	 * A missing required key leaves a partly filled object rather than null. GraphData is parsed
	 * recursively as a list of the same shape.
	 */
	public static LiquidInfo parseLiquidInfo(JSONObject jsonObj){
		LiquidInfo liquidInfo = null;
		if (jsonObj!=null){
			try {
				liquidInfo = new LiquidInfo();
				liquidInfo.setDateTime(parseDateFromJson(jsonObj.getString("DateTime")));
				liquidInfo.setStringDateTime(jsonObj.getString("StringDateTime"));
				liquidInfo.setStringValue(jsonObj.getString("StringValue"));
				liquidInfo.setValue(jsonObj.getDouble("Value"));
				liquidInfo.setCode(jsonObj.getString("Code"));	
				liquidInfo.setName(jsonObj.getString("Name"));
				liquidInfo.setGraphData(parseLiquidInfoList(jsonObj.optJSONArray("GraphData")));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return liquidInfo;
	}
	
	public void reset() {
		serverErrorCode = -1;
		errorDescription = "";
		this.rootObject = null;
	}
	
	protected T parseAssutaDoctorsSpecifics(){
		return null;
	}
	
	@Override
	public T parse(@SuppressWarnings("hiding") String src) {
		
		T data = null;
		
		// This runs first so that a failed parse cannot return the previous reply's code,
		// description or root.
		reset();
		
		if (src != null) {
			try {
				
				rootObject = new JSONObject(src);
				
				serverErrorCode = rootObject.optInt("ErrorCode", -1);
				errorDescription = rootObject.optString("ErrorMessage");
				
				boolean isSuccess = rootObject.optBoolean("Success");
				
				// lastError is set to ERROR_CODE_NONE before the hook runs, so a subclass may
				// overwrite it on its own failure.
				if (isIgnoreSuccessFlag | isSuccess){
					lastError = ERROR_CODE_NONE;
					data = parseAssutaDoctorsSpecifics();
				}
				else {
					lastError = AD_PARSER_SERVER_ERROR_REQUEST_FAILED;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.w(getClass().getName(), "Invalid source data: " + src);
				lastError = ERROR_CODE_INVALID_SOURCE;
			}
		}
		else {
			Log.w(getClass().getName(), "Invalid source data (null)");
			lastError = ERROR_CODE_INVALID_SOURCE;
		}
		return data;
	}
	
	public Integer getServerErrorCode(){
		return serverErrorCode;
	}
	
	public String getServerErrorDescription(){
		return errorDescription;
	}

	public JSONObject getRootObject() {
		return rootObject;
	}

	public void setIgnoreSuccessFlag(boolean isIgnoreSuccessFlag) {
		this.isIgnoreSuccessFlag = isIgnoreSuccessFlag;
	}
}
