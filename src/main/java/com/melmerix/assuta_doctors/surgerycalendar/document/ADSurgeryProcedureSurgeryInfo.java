package com.melmerix.assuta_doctors.surgerycalendar.document;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * Holds information for a single surgery+side+organ combination. 
 *
 */
public class ADSurgeryProcedureSurgeryInfo {
	
	/**
	 * These extra keys are shared by toIntent and the intent constructor and fromIntent. Renaming
	 * one breaks reading intents built with the old name.
	 */
	public static final String INTENT_EXTRA_ORGAN_ID = "organ_id";
	public static final String INTENT_EXTRA_SURGERY_ID = "surgery";
	public static final String INTENT_EXTRA_SIDE_ID = "side_id";
	public static final String INTENT_EXTRA_TAG = "tag";
	public static final String INTENT_EXTRA_COSTUM_TEXT = "costum_text";
	
	
	/**
	 * surgery key from the hash of surgeries in the data container. Can be used to get the name
	 */
	String surgeryKey;
	
	/**
	 * The side key from the hash of sides in the data container. Can be used to get the name
	 */
	String sideKey;
	
	/**
	 * organKey can be used to get the name from the hash
	 */
	String organKey;
	
	/**
	 * used to note an object as will be used or an object that exists in the reference
	 */
	String tag;
	
	/**
	 * set the surgery based on the costum text and not on the key
	 */
	String costumText;
	
	
	public ADSurgeryProcedureSurgeryInfo(String _surgeryKey, 
			String _sideKey, String _organKey, String _tag, String _costumText) {
		super();
		
		this.surgeryKey = _surgeryKey;
		this.sideKey = _sideKey;
		this.organKey = _organKey;
		this.tag = _tag;
		this.costumText = _costumText;
	}
	
	/**
	 * create and load from intent
	 * @param intent
	 */
	public ADSurgeryProcedureSurgeryInfo(Intent intent){
		// Any extra missing from the intent becomes a null field.
		this(intent.getStringExtra(INTENT_EXTRA_SURGERY_ID)
				, intent.getStringExtra(INTENT_EXTRA_SIDE_ID)
				, intent.getStringExtra(INTENT_EXTRA_ORGAN_ID)
				, intent.getStringExtra(INTENT_EXTRA_TAG)
				, intent.getStringExtra(INTENT_EXTRA_COSTUM_TEXT));
		this.costumText = intent.getStringExtra(INTENT_EXTRA_COSTUM_TEXT);
	}
	
	/**
	 * The surgery key comes from the argument, not from the intent's surgery extra.
	 */
	public void fromIntent(Intent intent, String _surgeryKey){		
		
		this.surgeryKey = _surgeryKey;
		this.sideKey = intent.getStringExtra(INTENT_EXTRA_SIDE_ID);
		this.organKey = intent.getStringExtra(INTENT_EXTRA_ORGAN_ID);
		this.tag = intent.getStringExtra(INTENT_EXTRA_TAG);
		this.costumText = intent.getStringExtra(INTENT_EXTRA_COSTUM_TEXT);
	}
	

	/**
	 * All fields start as empty strings, not null. toString therefore looks up "" in the surgeries
	 * catalog rather than returning early.
	 */
	public ADSurgeryProcedureSurgeryInfo () {
		this("","","","","");
	}


	public String getSurgeryKey() {
		return surgeryKey;
	}


	public void setSurgeryKey(String surgeryKey) {
		this.surgeryKey = surgeryKey;
	}


	public String getSideKey() {
		return sideKey;
	}


	public void setSideKey(String sideKey) {
		this.sideKey = sideKey;
	}


	public String getOrganKey() {
		return organKey;
	}


	public void setOrganKey(String organKey) {
		this.organKey = organKey;
	}
	/**
	 * get a string representing the surgery
	 * the surgery is derived from the list of surgeries in the container 
	 * using the surgeryKey
	 */
	public String toString(){
		// Custom text takes precedence over the surgery key.
		if((costumText!= null)&&(!costumText.isEmpty()))
			return costumText;
		if (surgeryKey == null) return "";
		// Reads the shared container instance, so the result depends on which catalogs are loaded.
		// A missing catalog or key gives "".
		Map<String, ADSurgeryCatalog> catalog_hash = ADSurgeryDataContainer.getInstance().getCatalog(ADSurgeryMultipleCatalogs.CATALOG_INDEX_SURGERIES);
		if (catalog_hash==null) return "";
		ADSurgeryCatalog catalog = catalog_hash.get(surgeryKey);
		if (catalog==null) return "";
		return catalog.toString();
		
	}
	
	/**
	 * return a comma separated string of the surgeries in the collection
	 * @param hash_surgeries
	 * @return
	 */
	public static String toString(Collection<ADSurgeryProcedureSurgeryInfo> hash_surgeries){
		
		// Every item is followed by a comma. After trimming, only one leading and one trailing
		// comma are removed, e.g. "", "A", "B" gives ",A,B," and then "A,B". Empty names in the
		// middle leave ",," in place. An empty collection gives "".
		StringBuffer strBuf = new StringBuffer();
		
		for (ADSurgeryProcedureSurgeryInfo obj : hash_surgeries ) { 
			strBuf.append(obj.toString()).append(",");
			
		}
		
		String strReturn = strBuf.toString().trim();
		
		int lenStr = strReturn.length();
		if ( lenStr > 0 && strReturn.substring(0 , 1).equals(",")){
			strReturn = strReturn.substring(1).trim();
			lenStr = strReturn.length();
		}
		
		if (lenStr > 0 && strReturn.substring(lenStr-1 , lenStr).equals(",")){
			strReturn = strReturn.substring(0 , lenStr-1).trim();
		}

		return strReturn;
	}

	/**
	 * translate from a collection of class to a set of intent (for putting extra in intent)
	 * @param surgeryInfoCollection - collection of surgery info objects
	 * @return an arraylist of Intent
	 */
	public static ArrayList<Intent> getIntentArrayList(Collection<ADSurgeryProcedureSurgeryInfo> surgeryInfoCollection){
		ArrayList<Intent> intentList = new ArrayList<Intent>();
		if (surgeryInfoCollection != null) {
			for (ADSurgeryProcedureSurgeryInfo surgeryInfo : surgeryInfoCollection) {
				Intent intent = surgeryInfo.toIntent();
				intentList.add(intent);
			}
		}
		return intentList; 
	}
	
	/**
	 * Map SurgeryKey->surgeryInfo is generated from a collection of surgeryInfoIntent
	 * @param inentList - collection of intent 
	 * @return a map of the surgeries Keys & Objects
	 */	
	public static Map<String, ADSurgeryProcedureSurgeryInfo> getMapFromIntents(Collection<Intent> inentList){
		// Keyed by surgery key: duplicates keep the last intent, and an intent without a surgery
		// extra makes Hashtable throw NullPointerException.
		Map<String, ADSurgeryProcedureSurgeryInfo> map = new Hashtable<String, ADSurgeryProcedureSurgeryInfo>();
		if (inentList != null) {
			for (Intent intent : inentList) {
				ADSurgeryProcedureSurgeryInfo surgeryInfo = new ADSurgeryProcedureSurgeryInfo(intent);	
				map.put(surgeryInfo.surgeryKey, surgeryInfo);
			}
		}
		return map; 
	}
	
	/**
	 * Create an intent which holds all the parameters of this object
	 * @return
	 */
	public Intent toIntent(){

		Intent intent = new Intent();
		// Null fields are stored as null extras and read back as null.
		intent.putExtra(ADSurgeryProcedureSurgeryInfo.INTENT_EXTRA_ORGAN_ID, organKey);
		intent.putExtra(ADSurgeryProcedureSurgeryInfo.INTENT_EXTRA_SURGERY_ID, surgeryKey);				
		intent.putExtra(ADSurgeryProcedureSurgeryInfo.INTENT_EXTRA_SIDE_ID, sideKey);
		intent.putExtra(ADSurgeryProcedureSurgeryInfo.INTENT_EXTRA_TAG, tag);
		intent.putExtra(ADSurgeryProcedureSurgeryInfo.INTENT_EXTRA_COSTUM_TEXT, costumText);
		
		return intent;
	}

	
	/**
	 * get a string representing the organ ("name")
	 * the string returned is derived from the list of organs in the container 
	 * using the organKey field
	 */
	public CharSequence getOrganString(){
		if (organKey == null) return "";
		
		Map<String, ADSurgeryCatalog> catalog_hash = ADSurgeryDataContainer.getInstance().getCatalog(ADSurgeryMultipleCatalogs.CATALOG_INDEX_ORGANS);
		if (catalog_hash==null || organKey==null) return "";
		
		ADSurgeryCatalog catalog = catalog_hash.get(organKey);
		
		// Unlike toString, an unknown organ key returns null rather than "".
		return catalog!=null?catalog.toString():null;
	}
	
	
	
	/**
	 * get a string representing the side ("name")
	 * the string returned is derived from the list of side in the container 
	 * using the sideKey field
	 */
	public CharSequence getSideString(){
		if (sideKey == null) return "";
		
		Map<String, ADSurgeryCatalog> catalog_hash = ADSurgeryDataContainer.getInstance().getCatalog(ADSurgeryMultipleCatalogs.CATALOG_INDEX_SIDES);
		if (catalog_hash==null || sideKey == null) return "";
		
		ADSurgeryCatalog catalog = catalog_hash.get(sideKey);
		
		// An unknown side key returns null rather than "".
		return catalog!=null?catalog.toString():null;
	}


	public String getTag() {
		return tag;
	}


	public void setTag(String tag) {
		this.tag = tag;
	}


	public String getCostumText() {
		return costumText;
	}


	public void setCostumText(String costumText) {
		this.costumText = costumText;
	}	

}
