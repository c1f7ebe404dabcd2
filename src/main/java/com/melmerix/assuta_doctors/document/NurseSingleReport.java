/*
 * Setter-filled record for one nurse report: its id, date text, author text and body text. The id
 * can be written but has no getter.
 */
package com.melmerix.assuta_doctors.document;

public class NurseSingleReport {

	String reportId;
	String reportDateString;
	String from;
	String text;

	public NurseSingleReport() {
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getReportDateString() {
		return reportDateString;
	}

	public void setReportDateString(String reportDateString) {
		this.reportDateString = reportDateString;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
