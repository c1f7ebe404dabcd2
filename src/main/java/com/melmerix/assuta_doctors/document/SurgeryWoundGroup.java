/*
 * Groups SurgeryWoundMeasure entries for one wound, keyed by an id and described by location and
 * side text. Every field is set through a setter and starts as null, including the measures list.
 */
package com.melmerix.assuta_doctors.document;

import java.util.List;

public class SurgeryWoundGroup {

	String location;
	String side;
	String id;
	List<SurgeryWoundMeasure> measures;

	public SurgeryWoundGroup() {
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSide() {
		return side;
	}

	public void setSide(String side) {
		this.side = side;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<SurgeryWoundMeasure> getMeasures() {
		return measures;
	}

	public void setMeasures(List<SurgeryWoundMeasure> measures) {
		this.measures = measures;
	}

}
