/*
 * Builds a DrainsResponse from the optional "Drains" and "ThoracicDrains" objects, each holding
 * its own nested "Drains" array, and the optional "DrainTotal" reading.
 */
package com.melmerix.assuta_doctors.network;

import com.melmerix.assuta_doctors.document.DrainData;
import com.melmerix.assuta_doctors.document.DrainsResponse;
import com.melmerix.assuta_doctors.document.LiquidInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DrainParser extends AssutaDoctorsBaseParser<DrainsResponse> {

	@Override
	protected DrainsResponse parseAssutaDoctorsSpecifics() {

		DrainsResponse drainsDataReponse = new DrainsResponse();
		JSONObject root = super.getRootObject();

		JSONObject darinJson = root.optJSONObject("Drains");
		if (darinJson != null) {
			JSONArray darinsJson = darinJson.optJSONArray("Drains");
			Vector<DrainData> darinDataVec = getDrainsDataFromJSonArray(darinsJson);
			drainsDataReponse.setDarins(darinDataVec);
		}

		darinJson = root.optJSONObject("ThoracicDrains");
		if (darinJson != null) {
			JSONArray darinsJson = darinJson.optJSONArray("Drains");
			Vector<DrainData> darinDataVec = getDrainsDataFromJSonArray(darinsJson);
			drainsDataReponse.setThoracicDarin(darinDataVec);
		}

		// parseLiquidInfo returns null here when DrainTotal is absent.
		LiquidInfo totalLiquidInfo = parseLiquidInfo(root.optJSONObject("DrainTotal"));

		drainsDataReponse.setTotalDrains(totalLiquidInfo);

		return drainsDataReponse;
	}

	/**
	 * Each element gives a DrainData with Last24H and LastDuty readings and a GraphData list. Any
	 * of these is null when its key is absent.
	 */
	Vector<DrainData> getDrainsDataFromJSonArray(JSONArray darinsJson) {

		Vector<DrainData> drainsDataVec = new Vector<DrainData>();
		DrainData darinData = null;

		JSONObject darinJson = null;

		int count = darinsJson.length();

		for (int i = 0; i < count; i++) {
			darinData = new DrainData();
			darinJson = darinsJson.optJSONObject(i);
			darinData.setLast24h(parseLiquidInfo(darinJson.optJSONObject("Last24H")));
			darinData.setLastDuty(parseLiquidInfo(darinJson.optJSONObject("LastDuty")));
			darinData.setGraphData(parseLiquidInfoList(darinJson.optJSONArray("GraphData")));
			drainsDataVec.add(darinData);
		}
		return drainsDataVec;
	}

}
