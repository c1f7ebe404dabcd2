/*
 * Plain holder for one organ measurement: pulse, temperature, color, action zone and remarks as
 * text, plus a date-time string and two Date values. The vascular screen shows the first such
 * measure of a limb. dateTimeString, dateTime and sampleTime have setters but no getters here.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Date;

public class BodyOrganMeasure {

	String pulse;
	String temperature;
	String color;
	String actionZone;
	String remarks;
	String dateTimeString;
	Date dateTime;
	Date sampleTime;

	public BodyOrganMeasure() {
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getActionZone() {
		return actionZone;
	}

	public void setActionZone(String actionZone) {
		this.actionZone = actionZone;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = dateTimeString;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	public void setSampleTime(Date sampleTime) {
		this.sampleTime = sampleTime;
	}

}
