/*
 * Parses a single-catalog response by turning its "CatalogData" Key/Value array into a map keyed
 * by Key, using ADSurgeryObjectsParser.parseCatalogData. If "CatalogData" is missing or not an
 * array, getJSONArray throws, the exception is logged, and an empty map is returned.
 */
package com.melmerix.assuta_doctors.surgerycalendar.network;

import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryCatalog;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ADSurgeryCatalogParser extends AssutaDoctorsBaseParser<Map<String, ADSurgeryCatalog>>  {
	@Override
	protected Map<String, ADSurgeryCatalog> parseAssutaDoctorsSpecifics() {
		// Hashtable does not allow null keys or values; parseCatalogData skips pairs where either
		// is missing.
		Map<String, ADSurgeryCatalog> catalog = new Hashtable<String, ADSurgeryCatalog>();
		try {
			// Retrieve the catalog data.
			JSONArray catalogData = rootObject.getJSONArray("CatalogData");
			// Parse tha catalog.
			catalog.putAll(ADSurgeryObjectsParser.parseCatalogData(catalogData));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return catalog;
	}
}
