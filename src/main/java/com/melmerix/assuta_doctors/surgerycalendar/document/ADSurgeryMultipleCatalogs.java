package com.melmerix.assuta_doctors.surgerycalendar.document;

import java.util.Hashtable;
import java.util.Map;

public class ADSurgeryMultipleCatalogs {

	public static final int CATALOG_INDEX_HOSPTYPES = 0;
	public static final int CATALOG_INDEX_ID_TYPES = 1;
	public static final int CATALOG_INDEX_SPECIALIZATIONS = 2;
	public static final int CATALOG_INDEX_SITES = 3;
	public static final int CATALOG_INDEX_INSURERS = 4;
	public static final int CATALOG_INDEX_STATUSES = 5;
	public static final int CATALOG_INDEX_ANESTHESIATYPES = 6;
	public static final int CATALOG_INDEX_GENDERS = 7;
	public static final int CATALOG_INDEX_OPERATIONREMARKS = 8;
	public static final int CATALOG_INDEX_SURGERIES = 9;
	public static final int CATALOG_INDEX_INSCOMPANIES = 10;
	public static final int CATALOG_INDEX_RESOURCES = 11;
	public static final int CATALOG_INDEX_ORGANS = 12;
	public static final int CATALOG_INDEX_SIDES = 13;
	public static final String KEY_COSTUME_SURGERY = "99.99";
	

	/**
	 * Position must match the CATALOG_INDEX_ constants, since getKey indexes this array with them.
	 * Index 14, "actcenters", has no named constant.
	 */
	public static final String[] CATALOGS_NAMES = { 
			"hosptypes",
			"idtypes", 
			"specializations", 
			"sites", 
			"insurers",
			"statuses", 
			"anesthesiatypes", 
			"genders", 
			"operationremarks",
			"surgeries", 
			"inscompanies",
			"resources",
			"organs",
			"sides",
			"actcenters"
	}; 	

	/**
	 * The map holding the catalogs. Each catalog is itself a map of key/value 
	 * pairs.
	 */
	private Map<String, Map<String, ADSurgeryCatalog>> catalogs =
													new Hashtable<String, Map<String, ADSurgeryCatalog>>();
													
	/**
	 * Returns the live map, so changes made through it affect this object.
	 */
	protected 
	Map<String, Map<String, ADSurgeryCatalog>> getCatalogs() {
		return catalogs;
	}														
													
	public 
	Map<String, ADSurgeryCatalog> getCatalog(String name) {
		return catalogs.get(name);
	}
	
	public 
	void setCatalog(String name, Map<String, ADSurgeryCatalog> catalog) {
		// Hashtable rejects a null name or catalog with NullPointerException.
		catalogs.put(name, catalog);
	}
	
	/**
	 * Get the number of catalogs currently contained in this object.
	 * 
	 * @return the number of catalogs
	 */
	public 
	int getCatalogsCount() {
		return catalogs.size();
	}
	
	/**
	 * Update the current data with the catalogs of the given object.
	 * Only catalogs for which data is available are updated (with data previously
	 * holder then deleted). 
	 * 
	 * @param data
	 */
	public
	void updateFromMultipleCatalogs(ADSurgeryMultipleCatalogs data) {
		if (data != null) {
			// Each catalog in data replaces the same-named one whole, and catalogs missing from
			// data are left alone. A null data changes nothing.
			for (String key : data.getCatalogs().keySet()){
				catalogs.put(key, data.getCatalog(key));
			}
		}
	}
	
	/**
	 * Get the key associated with the given catalog type and value.
	 * 
	 * @param catalog The catalog index (should be one of the ADSurgeryMultipleCatalogs.CATALOG_INDEX_XXX)
	 * @param defaultKey If the required key cannot be found then this parameter is returned
	 * 					as The default value
	 */
	public
	String getKey(int catalog, String value, String defaultKey){
	
		// get the catalog (for example specialization) 
		String name_catalog = CATALOGS_NAMES[catalog];
		
		// get the catalog store as a map of downloaded bean
		Map<String, ADSurgeryCatalog> catalogMap = catalogs.get(name_catalog);

		// look and return the key
		if (catalogMap != null){
			// Linear search by display name. If names repeat, the key returned depends on map
			// iteration order. A null value never matches, so defaultKey comes back. An index
			// outside 0-14 throws before the lookup.
			for (ADSurgeryCatalog catalog_item : catalogMap.values()) {
				if (catalog_item.getName().equals(value)) {
					return catalog_item.getKey(); //found so replace and return
				}
			}
		}
		return defaultKey; //if nothing is found return the default value
	}
}
