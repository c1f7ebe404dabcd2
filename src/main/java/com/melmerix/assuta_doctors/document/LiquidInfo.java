/*
 * One liquid reading, with its date both as a Date and as text, its value both as a number and as
 * text, and a code and a name. graphData holds a series of such readings that the history screen
 * plots and lists; the patient's current display reading is matched to a screen by its code.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Date;
import java.util.List;

public class LiquidInfo {

	Date dateTime;
	String stringDateTime;
	String stringValue;
	double value;
	String code;
	String name;
	List<LiquidInfo> graphData;

	public LiquidInfo() {
	}

	public Date getDateTime() {
		return dateTime;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public String getStringDateTime() {
		return stringDateTime;
	}

	public void setStringDateTime(String stringDateTime) {
		this.stringDateTime = stringDateTime;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<LiquidInfo> getGraphData() {
		return graphData;
	}

	public void setGraphData(List<LiquidInfo> graphData) {
		this.graphData = graphData;
	}

	/**
	 * Copies every field except graphData, which keeps its own value. A null source leaves this
	 * object unchanged. The Date is shared by reference, not cloned.
	 */
	public void copyFrom(LiquidInfo other) {
		if (other == null) {
			return;
		}
		this.dateTime = other.dateTime;
		this.stringDateTime = other.stringDateTime;
		this.stringValue = other.stringValue;
		this.value = other.value;
		this.code = other.code;
		this.name = other.name;
	}

}
