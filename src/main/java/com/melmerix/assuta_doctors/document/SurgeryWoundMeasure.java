package com.melmerix.assuta_doctors.document;

import java.util.Date;

public class SurgeryWoundMeasure {
	String measureId;
	Date sampleTime;
	String excretion;
	String state;
	String stringDateTime;

	public String getStringDateTime() {
		return stringDateTime;
	}

	public void setStringDateTime(String stringDateTime) {
		this.stringDateTime = stringDateTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getExcretion() {
		return excretion;
	}

	public void setExcretion(String excretion) {
		this.excretion = excretion;
	}

	public Date getSampleTime() {
		return sampleTime;
	}

	public void setSampleTime(Date sampleTime) {
		this.sampleTime = sampleTime;
	}

	public String getMeasureId() {
		return measureId;
	}

	public void setMeasureId(String measureId) {
		this.measureId = measureId;
	}
	
}
