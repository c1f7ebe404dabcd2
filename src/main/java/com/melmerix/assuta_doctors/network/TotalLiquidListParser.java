/*
 * Turns the JSON array under a caller-chosen key of the already parsed root object into a list of
 * TotalLiquid records. Each element goes through TotalLiquidParser.parseTotalLiquid, and the
 * non-null results are kept in array order.
 */
package com.melmerix.assuta_doctors.network;

import com.melmerix.assuta_doctors.document.TotalLiquid;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TotalLiquidListParser extends AssutaDoctorsBaseParser<List<TotalLiquid>> {

	String baseNodeName;

	public TotalLiquidListParser(String baseNodeName) {
		super();
		this.baseNodeName = baseNodeName;
	}

	@Override
	protected List<TotalLiquid> parseAssutaDoctorsSpecifics() {
		List<TotalLiquid> totalLiquids = new Vector<TotalLiquid>();
		try {
			JSONArray jsonArray = rootObject.getJSONArray(baseNodeName);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				TotalLiquid totalLiquid = TotalLiquidParser
						.parseTotalLiquid(jsonObj);
				if (totalLiquid != null) {
					totalLiquids.add(totalLiquid);
				}
			}
		} catch (JSONException e) {
			// A missing key or a non-object element ends the loop here, but the records collected
			// so far are still returned, so the result may be empty but is never null.
			e.printStackTrace();
		}
		return totalLiquids;
	}

}
