/*
 * Builds one TotalLiquid from a JSON object: the Last24H, LastDuty, TotalIn and TotalOut
 * sub-objects go through parseLiquidInfo and the GraphData array through parseLiquidInfoList. The
 * static method serves both this parser's own root object and each element handled by the list
 * parser.
 */
package com.melmerix.assuta_doctors.network;

import com.melmerix.assuta_doctors.document.TotalLiquid;

import org.json.JSONObject;

public class TotalLiquidParser extends AssutaDoctorsBaseParser<TotalLiquid> {

	public static TotalLiquid parseTotalLiquid(JSONObject jsonObj) {
		TotalLiquid totalLiquid = new TotalLiquid();
		// optJSONObject and optJSONArray return null for absent keys instead of throwing, so a
		// partial object still yields a TotalLiquid.
		totalLiquid.setLast24h(parseLiquidInfo(jsonObj.optJSONObject("Last24H")));
		totalLiquid
				.setLastShift(parseLiquidInfo(jsonObj.optJSONObject("LastDuty")));
		totalLiquid.setTotalIn(parseLiquidInfo(jsonObj.optJSONObject("TotalIn")));
		totalLiquid.setTotalOut(parseLiquidInfo(jsonObj
				.optJSONObject("TotalOut")));
		totalLiquid.setGraphData(parseLiquidInfoList(jsonObj
				.optJSONArray("GraphData")));
		return totalLiquid;
	}

	@Override
	protected TotalLiquid parseAssutaDoctorsSpecifics() {
		return parseTotalLiquid(rootObject);
	}

}
