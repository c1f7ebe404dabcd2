/*
 * Bean for one drain entry: title text, two LiquidInfo readings, last24h and lastDuty, and a list
 * of LiquidInfo graph points.
 */
package com.melmerix.assuta_doctors.document;

import java.util.List;

public class DrainData {

	String titleText;
	LiquidInfo last24h;
	LiquidInfo lastDuty;
	List<LiquidInfo> graphData;

	public String getTitleText() {
		return titleText;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

	public LiquidInfo getLast24h() {
		return last24h;
	}

	public void setLast24h(LiquidInfo last24h) {
		this.last24h = last24h;
	}

	public LiquidInfo getLastDuty() {
		return lastDuty;
	}

	public void setLastDuty(LiquidInfo lastDuty) {
		this.lastDuty = lastDuty;
	}

	/**
	 * Returns an empty string instead of null when the reading is unset, so callers can show the
	 * text directly; getLastDutyText does the same for lastDuty.
	 */
	public String getLast24hText() {
		return last24h != null ? last24h.getStringValue() : "";
	}

	public String getLastDutyText() {
		return lastDuty != null ? lastDuty.getStringValue() : "";
	}

	public List<LiquidInfo> getGraphData() {
		return graphData;
	}

	public void setGraphData(List<LiquidInfo> graphData) {
		this.graphData = graphData;
	}

}
