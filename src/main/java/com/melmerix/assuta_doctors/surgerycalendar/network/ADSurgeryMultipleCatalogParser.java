package com.melmerix.assuta_doctors.surgerycalendar.network;

import android.util.Log;

import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryCatalog;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMultipleCatalogs;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADSurgeryMultipleCatalogParser extends AssutaDoctorsBaseParser<ADSurgeryMultipleCatalogs> {

	
	@Override
	protected ADSurgeryMultipleCatalogs parseAssutaDoctorsSpecifics() {
		// Base object to set the catalogs in.
		ADSurgeryMultipleCatalogs multipleCatalogs = new ADSurgeryMultipleCatalogs();
		
		// Parse catalogs. Currently we are parsing them all. 
		for(final String catalogName : ADSurgeryMultipleCatalogs.CATALOGS_NAMES) {
			// Parse the specific catalog.
			Map<String, ADSurgeryCatalog> catalog = parseCatalog(catalogName);
			// A catalog missing from the response is left out of the result and only logged, so
			// lookups by that name must handle its absence.
			if(catalog != null) {
				// Add the recently parsed catalog to the multiple catalogs root object.
				multipleCatalogs.setCatalog(catalogName, catalog);
			}
			else {
				Log.w("Catalog Parser","Failed to parse catalog: " + catalogName);
			}
		}
		
		return multipleCatalogs;
	}

	/**
	 * Parses an inner catalog. Data structure should be: 
	 * { catalogName:
	 * 		{ "CatalogData" : 
	 * 			[
	 * 				{"Key": <key1>, "Value": <value1>},
	 * 				{"Key": <key2>, "Value": <value2>},
	 * 				...
	 * 			]
	 * 		}
	 * }
	 */
	private Map<String, ADSurgeryCatalog> parseCatalog(final String catalogName) {
		// Null means the catalog object or its "CatalogData" array is missing. An empty but
		// present array gives an empty map, which is still stored.
		Map<String, ADSurgeryCatalog> catalog = null;
		
		JSONObject catalogObj = rootObject.optJSONObject(catalogName);
		if(catalogObj != null) {
			JSONArray catalogDataArray = catalogObj.optJSONArray("CatalogData");
			if(catalogDataArray != null) {
				catalog = ADSurgeryObjectsParser.parseCatalogData(catalogDataArray);
			}
		}
		return catalog;
	}

}
