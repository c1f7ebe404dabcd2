/*
 * Plain holder for one graphed measurement, filled through setters: a display string, the raw
 * value text, its numeric value, a date and an out-of-range flag.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Date;

public class MeasureGraphData {

	String measureDataString;
	String valueStr;
	double value;
	/**
	 * Has only a setter; because the field is package-private, it can be read directly only from
	 * inside this package.
	 */
	Date measureDate;
	boolean isOutOfRange;

	public MeasureGraphData() {
	}

	public String getMeasureDataString() {
		return measureDataString;
	}

	public void setMeasureDataString(String measureDataString) {
		this.measureDataString = measureDataString;
	}

	public String getValueStr() {
		return valueStr;
	}

	public void setValueStr(String valueStr) {
		this.valueStr = valueStr;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public void setMeasureDate(Date measureDate) {
		this.measureDate = measureDate;
	}

	public boolean isOutOfRange() {
		return isOutOfRange;
	}

	public void setOutOfRange(boolean isOutOfRange) {
		this.isOutOfRange = isOutOfRange;
	}

}
