/*
 * Bean grouping two lists of DrainData, darins and thoracicDarin, and one LiquidInfo, totalDrains;
 * plain getters and setters with no checks, so each field is null until set.
 */
package com.melmerix.assuta_doctors.document;

import java.util.List;

public class DrainsResponse {

	List<DrainData> darins;
	List<DrainData> thoracicDarin;
	LiquidInfo totalDrains;

	public List<DrainData> getDarins() {
		return darins;
	}

	public void setDarins(List<DrainData> darins) {
		this.darins = darins;
	}

	public List<DrainData> getThoracicDarin() {
		return thoracicDarin;
	}

	public void setThoracicDarin(List<DrainData> thoracicDarin) {
		this.thoracicDarin = thoracicDarin;
	}

	public LiquidInfo getTotalDrains() {
		return totalDrains;
	}

	public void setTotalDrains(LiquidInfo totalDrains) {
		this.totalDrains = totalDrains;
	}
}
