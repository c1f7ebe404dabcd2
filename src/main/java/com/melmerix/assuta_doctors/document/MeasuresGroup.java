/*
 * Holds a titled, identified group of Measure entries. Title and id can only be written through
 * setters, while the list can be both set and read.
 */
package com.melmerix.assuta_doctors.document;

import java.util.List;

public class MeasuresGroup {

	String title;
	String groupId;
	List<Measure> measures;

	public MeasuresGroup() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public List<Measure> getMeasures() {
		return measures;
	}

	public void setMeasures(List<Measure> measures) {
		this.measures = measures;
	}

}
