/*
 * Bean for one measured value: code, id, name, value text, unit and normal-range text, a Date and
 * a separate dateStr, read and range flags, an icon id, a value-type code, a sorting index, a
 * source remark and optional graph points. It holds only plain getters and setters and no field is
 * derived from another, so date and dateStr, or value and isOutOfRange, stay in step only if the
 * caller sets both.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Date;
import java.util.Vector;

public class Measure {

	/**
	 * Read by AssutaDoctorsDataManager.setRootData, which keeps the code of the first GCS and
	 * first pain measure it finds.
	 */
	String measureCode;
	String measureId;
	String name;
	String normalRange;
	String value;
	String measureUnit;
	/**
	 * Null until setGraphData is called; hasGraph is a separate flag and is not checked against
	 * this list.
	 */
	Vector<MeasureGraphData> graphData;
	Date date;
	String dateStr;
	boolean hasGraph;
	boolean isOutOfRange;
	boolean wasRead;
	/**
	 * Explicitly false; the other boolean and int fields also start at false and 0 as Java
	 * defaults.
	 */
	boolean isValid = false;
	int iconId;
	int measureValueTypeCode;
	int sortingIndex;
	String dataSourceRemark;

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getMeasureCode() {
		return measureCode;
	}

	public void setMeasureCode(String measureCode) {
		this.measureCode = measureCode;
	}

	public String getMeasureId() {
		return measureId;
	}

	public void setMeasureId(String measureId) {
		this.measureId = measureId;
	}

	public String getMeasureUnit() {
		return measureUnit;
	}

	public void setMeasureUnit(String measureUnit) {
		this.measureUnit = measureUnit;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNormalRange() {
		return normalRange;
	}

	public void setNormalRange(String normalRange) {
		this.normalRange = normalRange;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public boolean isHasGraph() {
		return hasGraph;
	}

	public void setHasGraph(boolean hasGraph) {
		this.hasGraph = hasGraph;
	}

	public boolean isOutOfRange() {
		return isOutOfRange;
	}

	public void setOutOfRange(boolean isOutOfRange) {
		this.isOutOfRange = isOutOfRange;
	}

	public boolean isWasRead() {
		return wasRead;
	}

	public void setWasRead(boolean wasRead) {
		this.wasRead = wasRead;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getMeasureValueTypeCode() {
		return measureValueTypeCode;
	}

	public void setMeasureValueTypeCode(int measureValueTypeCode) {
		this.measureValueTypeCode = measureValueTypeCode;
	}

	public int getSortingIndex() {
		return sortingIndex;
	}

	public void setSortingIndex(int sortingIndex) {
		this.sortingIndex = sortingIndex;
	}

	public Vector<MeasureGraphData> getGraphData() {
		return graphData;
	}

	public void setGraphData(Vector<MeasureGraphData> graphData) {
		this.graphData = graphData;
	}

	public String getDataSourceRemark() {
		return dataSourceRemark;
	}

	public void setDataSourceRemark(String dataSourceRemark) {
		this.dataSourceRemark = dataSourceRemark;
	}

}
