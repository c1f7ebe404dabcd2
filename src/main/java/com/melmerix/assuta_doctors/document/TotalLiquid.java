package com.melmerix.assuta_doctors.document;

import java.util.List;

public class TotalLiquid {
	LiquidInfo last24h;
	LiquidInfo lastShift;
	LiquidInfo totalIn;
	LiquidInfo totalOut;
	List<LiquidInfo> graphData; 

	public LiquidInfo getLast24h() {
		return last24h;
	}

	public boolean has24() {
		return last24h != null;
	}

	public boolean hasTotalIn() {
		return totalIn != null;
	}

	public boolean hasTotalOut() {
		return totalOut != null;
	}

	
	public void setLast24h(LiquidInfo last24h) {
		this.last24h = last24h;
	}

	public LiquidInfo getLastShift() {
		return lastShift;
	}

	public void setLastShift(LiquidInfo lastShift) {
		this.lastShift = lastShift;
	}

	public LiquidInfo getTotalIn() {
		return totalIn;
	}

	public void setTotalIn(LiquidInfo totalIn) {
		this.totalIn = totalIn;
	}

	public LiquidInfo getTotalOut() {
		return totalOut;
	}

	public void setTotalOut(LiquidInfo totalOut) {
		this.totalOut = totalOut;
	}

	String prepeareStringValue(LiquidInfo li) {
		return (li != null && li.getStringValue() != null) ? li.getStringValue() : "";  
	}
	
	public String getLast24hText() {
		return prepeareStringValue(last24h);
	}

	public String getTotalInText() {
		return prepeareStringValue(totalIn);
	}

	public String getLastShiftText() {
		return prepeareStringValue(lastShift);
	}

	public String getTotalOutText() {
		return prepeareStringValue(totalOut);
	}

	public List<LiquidInfo> getGraphData() {
		return graphData;
	}

	public void setGraphData(List<LiquidInfo> graphData) {
		this.graphData = graphData;
	}

}
