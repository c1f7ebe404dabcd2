/*
 * Setter-filled record for one drug entry: its data text, name and time text. The name has no
 * getter, so it can be read only inside the package.
 */
package com.melmerix.assuta_doctors.document;

public class MedicineDrugData {

	String drugData;
	String drugName;
	String timeString;

	public MedicineDrugData() {
	}

	public String getDrugData() {
		return drugData;
	}

	public void setDrugData(String drugData) {
		this.drugData = drugData;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

}
