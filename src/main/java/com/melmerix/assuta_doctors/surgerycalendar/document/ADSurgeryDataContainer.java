/*
 * Keeps the surgery-calendar state in an instance that getInstance creates on first use. It holds
 * diaries keyed by ID and grouped by day, the last full diary list with the time it was fetched,
 * catalogs, the selected reference, the diary to submit and a cached token. setDiaryInfoList and
 * addDiaryInfoList fill diaryInfoHash and then call refreshDiariesMaps, which rebuilds
 * diaryInfoByDate from it. removeRef and changeOrderRef edit a diary's reference list in place and
 * rebuild the same map, so the hash and the date map stay in step. Static helpers join collections
 * into strings, build day keys, and collect references from diaries or group them by patient.
 */
package com.melmerix.assuta_doctors.surgerycalendar.document;

import android.util.Log;

import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;

import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class ADSurgeryDataContainer {

    /**
     * Diaries keyed by diary ID, where a later diary with the same ID replaces the earlier one. It
     * is null until a list is set and is set back to null by setDiaryInfoList(null).
     */
    Hashtable<Integer, ADSurgeryMobDiaryInfo> diaryInfoHash;
    /**
     * Index derived from diaryInfoHash, keyed by the yyyyMMdd string from getDateStringYrMoDay.
     * Only refreshDiariesMaps fills it, so every change to the hash must be followed by that call.
     */
    Hashtable<String, List<ADSurgeryMobDiaryInfo>> diaryInfoByDate;
    boolean isDiaryInfoListNeedRefresh;
    ADSurgeryMobRefInfo selectedRefInfo;
    ADSurgeryMultipleCatalogs multipleCatalogs = new ADSurgeryMultipleCatalogs();
    ADSurgeryMobDiaryInfo diaryInfoToSubmit; // keeps data needed for submit

    /* ------ Keep last Get All Referenced info -----------------*/
    List<ADSurgeryMobDiaryInfo> originalDiaryInfoList;
    /**
     * isReferencesUpdated compares this time with the clock. needRefreshReferencesData nulls it,
     * which makes the data count as stale.
     */
    Date lastGetAllReferencesDate = null;

    /* ---------------------- Singleton implementation -------------- */


    static ADSurgeryDataContainer instance = null;
    /**
     * Filled from AssutaDoctorsDataManager on the first getToken call while it is null; setToken
     * replaces it.
     */
    String token; // locally cached token

    /* ----- utilities static methods ----*/

    public static String getStringFromCollection(Collection<?> col, String delimiter) {
        // Returns an empty string for a null or empty collection.
        String result = "";
        if (col == null || col.size() == 0) {
            return result;
        }

        StringBuffer strBuf = new StringBuffer();

        // Each element's toString is followed by the delimiter, so the text always ends with one
        // extra delimiter.
        for (Object object : col) {
            strBuf.append(object.toString()).append(delimiter);
        }

        result = strBuf.toString();
        if (strBuf != null && strBuf.length() > 0) {
            // The last delimiter is always the trailing one, so cutting there drops it; for
            // example "a" and "b" with "; " become "a; b; " and then "a; b".
            result = strBuf.substring(0, strBuf.lastIndexOf(delimiter));
        }

        return result;
    }
    /**
     * Parses procInfo's surgeries text, a ";"-separated list of "surgery,organ,side" entries, into
     * catalog keys. The results are stored as procInfo's selected items, keyed by surgery key.
     */
    public void updateProcSelectedSurgeries(ADSurgeryMobProcedureInfo procInfo) {
        if (procInfo == null) {
            return;
        }
        Hashtable<String, ADSurgeryProcedureSurgeryInfo> procMap = new Hashtable<String, ADSurgeryProcedureSurgeryInfo>();
        String surgeryStr = procInfo.getSurgeries();
        if (surgeryStr != null) {
            // "A,B,C;D,E,F" gives two entries. Entries with fewer than three comma fields are
            // skipped.
            String[] surgeries = surgeryStr.split(";");
            String[] parameters;
            ADSurgeryProcedureSurgeryInfo surgeryInfo;
            for (String surgery : surgeries) {
                surgeryInfo = new ADSurgeryProcedureSurgeryInfo();
                parameters = surgery.split(",");
                if (parameters != null && parameters.length >= 3) {
                    surgeryInfo.setCostumText(parameters[0]);
                    // The raw surgery text is kept as custom text. The surgery lookup passes
                    // KEY_COSTUME_SURGERY as its third argument, while the organ and side lookups
                    // pass "0".
                    surgeryInfo.setSurgeryKey(multipleCatalogs.getKey(ADSurgeryMultipleCatalogs.CATALOG_INDEX_SURGERIES, parameters[0], ADSurgeryMultipleCatalogs.KEY_COSTUME_SURGERY));
                    surgeryInfo.setOrganKey(multipleCatalogs.getKey(ADSurgeryMultipleCatalogs.CATALOG_INDEX_ORGANS, parameters[1], "0"));
                    surgeryInfo.setSideKey(multipleCatalogs.getKey(ADSurgeryMultipleCatalogs.CATALOG_INDEX_SIDES, parameters[2], "0"));
                    // Two entries that resolve to the same surgery key collapse to one, and the
                    // later entry wins.
                    procMap.put(surgeryInfo.getSurgeryKey(), surgeryInfo);
                }
            }
            // The map is set even when empty; when the surgeries text is null, the existing
            // selection is left as it was.
            procInfo.setSelectedProcItems(procMap);
        }
    }
    /**
     * Joins the map's keys with "; ", giving an empty string for a null map.
     */
    public static String getKeysFromCatalogMap(Map<String, ADSurgeryCatalog> catalogMap){
        String result = "";
        if (catalogMap != null) {
            result = getStringFromCollection(catalogMap.keySet(), "; ");
        }
        return result;
    }

    /**
     * Joins the values' toString texts with ", ", giving an empty string for a null map.
     */
    public static String getValuesFromCatalogMap(Map<String, ADSurgeryCatalog> catalogMap) {
        String result = "";
        if (catalogMap != null) {
            result = getStringFromCollection(catalogMap.values(), ", ");
        }
        return result;
    }

    public static ADSurgeryDataContainer getInstance() {
        if (instance == null) {
            instance = new ADSurgeryDataContainer();
        }
        return instance;
    }
    /**
     * Builds the day key used by diaryInfoByDate in the default time zone. Calendar.MONTH counts
     * from 0, so March (2) prints as "03" after adding 1.
     */
    public static String getDateStringYrMoDay(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return String.format(Locale.US, "%04d%02d%02d", cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH));
    }
    /**
     * Flattens the references of all diaries into a map keyed by refNo, where a duplicate refNo
     * keeps the last one seen. It returns null, not an empty map, for null or empty input.
     */
    public static Map<String, ADSurgeryMobRefInfo> getReferencesFromDiaries(Collection<ADSurgeryMobDiaryInfo> diaries){
        Hashtable<String, ADSurgeryMobRefInfo> references = null;
        if (diaries !=null && diaries.size() != 0) {
            references = new Hashtable<String, ADSurgeryMobRefInfo>();
            for (ADSurgeryMobDiaryInfo diary : diaries) {
                if (diary.getReferences() != null){
                    for(ADSurgeryMobRefInfo referece: diary.getReferences()){
                        references.put(referece.getRefNo(), referece);
                    }
                }
            }
        }
        return references;
    }

    /**
     * Groups references under the patient object of the first reference seen for each patient ID.
     * Returns null for null or empty input, and the result follows Hashtable order, not input
     * order.
     */
    public static List<ADSurgeryMobPatientInfo> groupReferencesByPatients(Collection<ADSurgeryMobRefInfo> referencesList){
        Vector<ADSurgeryMobPatientInfo> patients = null;
        if (referencesList !=null && referencesList.size() != 0) {
            Hashtable<String, ADSurgeryMobPatientInfo> patientsHash = new Hashtable<String, ADSurgeryMobPatientInfo>();
            ADSurgeryMobPatientInfo patient;
            String patientId;
            for (ADSurgeryMobRefInfo referece : referencesList) {
                patientId =  referece.getPatientInfo().getIdNum();
                patient = patientsHash.get(patientId);
                if (patient == null) {
                    patient = referece.getPatientInfo();
                    patientsHash.put(patientId, patient);
                }
                if (patient.getPatientReferences() == null) {
                    patient.setPatientReferences(new Vector<ADSurgeryMobRefInfo>());
                }
                // Appends to the patient's existing list, so calling this twice on the same
                // references adds them twice.
                patient.getPatientReferences().add(referece);
            }
            patients = new Vector<ADSurgeryMobPatientInfo>(patientsHash.values());
        }
        return patients;
    }

    /* -------------------------------------------------------------- */

    public ADSurgeryDataContainer() {
    }

    public String getToken() {
        if(token == null) {
            token = AssutaDoctorsDataManager.getInstance().getToken();
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the diaryInfoList.
     *
     * @return the diaryInfoList.
     */
    public List<ADSurgeryMobDiaryInfo> getDiaryInfoList() {
        // Returns a new Vector, so adding to it does not change the container; the order is the
        // hash's order. Returns null when no list has been set.
        Vector<ADSurgeryMobDiaryInfo> result = null;
        if (diaryInfoHash == null) {
            Log.d(getClass().getSimpleName(), "diaryInfoHash == null");
        } else {
            result = new Vector<ADSurgeryMobDiaryInfo>();
            result.addAll(diaryInfoHash.values());
        }
        return result;
    }

    public List<ADSurgeryMobDiaryInfo> getOriginalLastDiaryInfoList() {
        // Always a new list, which is empty when no full list has been kept.
        Vector<ADSurgeryMobDiaryInfo> result = new Vector<ADSurgeryMobDiaryInfo>();
        if (originalDiaryInfoList != null) {
            result.addAll(originalDiaryInfoList);
        }
        return result;
    }

    /**
     * Only diaries from the last full list whose reference list is non-empty.
     */
    public List<ADSurgeryMobDiaryInfo> getOriginalLastDiaryInfoListWithData() {
        Vector<ADSurgeryMobDiaryInfo> result = new Vector<ADSurgeryMobDiaryInfo>();
        List<ADSurgeryMobRefInfo> refList;
        if (originalDiaryInfoList != null) {
            for (ADSurgeryMobDiaryInfo diaryInfo : originalDiaryInfoList) {
                refList = diaryInfo.getReferences();
                if(refList != null && refList.size() > 0) {
                    result.add(diaryInfo);
                }
            }
        }
        return result;
    }

    /**
     * Sets the diaryInfoList.
     *
     * @param diaryInfoList the diaryInfoList to set.
     */
    public void setDiaryInfoList(List<ADSurgeryMobDiaryInfo> diaryInfoList) {
        if (diaryInfoList != null) {
            // Reuses the three structures only when all of them exist, otherwise it allocates all
            // three fresh.
            if (diaryInfoHash != null && diaryInfoByDate != null && originalDiaryInfoList != null) {
                diaryInfoHash.clear();
                diaryInfoByDate.clear();
                originalDiaryInfoList.clear();
            } else {
                diaryInfoHash = new Hashtable<Integer, ADSurgeryMobDiaryInfo>();
                diaryInfoByDate = new Hashtable<String, List<ADSurgeryMobDiaryInfo>>();
                originalDiaryInfoList = new Vector<ADSurgeryMobDiaryInfo>();
            }
            // Fills the hash and rebuilds the date map. The same list is then kept for
            // isReferencesUpdated and the getOriginalLast methods, and both hold the same diary
            // objects.
            this.addDiaryInfoList(diaryInfoList);
            originalDiaryInfoList.addAll(diaryInfoList);

        } else {// null
            // Makes the diary getters return null; originalDiaryInfoList stays as it was.
            diaryInfoHash = null;
            diaryInfoByDate = null;
            // originalDiaryInfoList is left as is
        }
    }

    /**
     * Merges into any existing hash, replacing diaries with the same ID, then rebuilds the date
     * map. A null list changes nothing.
     */
    public void addDiaryInfoList(List<ADSurgeryMobDiaryInfo> diaryInfoList) {
        if (diaryInfoList != null) {
            if (this.diaryInfoHash == null) {
                this.diaryInfoHash = new Hashtable<Integer, ADSurgeryMobDiaryInfo>();
            }
            for (ADSurgeryMobDiaryInfo item : diaryInfoList) {
                diaryInfoHash.put(item.getDiaryID(), item);
            }
            refreshDiariesMaps();
        }
    }

    /**
     * Rebuilds the date index from scratch from every diary in the hash. When the hash is null it
     * does nothing and any old date map stays.
     */
    public void refreshDiariesMaps() {
        if(diaryInfoHash != null) {
            if(diaryInfoByDate == null){
                diaryInfoByDate = new Hashtable<String, List<ADSurgeryMobDiaryInfo>>();
            } else {
                diaryInfoByDate.clear();
            }
            List<ADSurgeryMobDiaryInfo> itemsList;
            for (ADSurgeryMobDiaryInfo diaryInfo : diaryInfoHash.values()) {
                // Diaries of the same day share one list, filled in the hash's order.
                itemsList = diaryInfoByDate.get(getDateStringYrMoDay(diaryInfo.getDiaryDate()));
                if (itemsList != null) {
                    itemsList.add(diaryInfo);
                } else {
                    itemsList = new Vector<ADSurgeryMobDiaryInfo>();
                    itemsList.add(diaryInfo);
                    diaryInfoByDate.put(getDateStringYrMoDay(diaryInfo.getDiaryDate()),itemsList);
                }
            }
        }
    }

    /**
     * Returns the stored list itself, not a copy. Returns null when there is no date map or no
     * diary on that day.
     */
    public List<ADSurgeryMobDiaryInfo> getDiaryInfoListByDate(Date date) {
        List<ADSurgeryMobDiaryInfo> result = null;
        if (diaryInfoByDate == null) {
            Log.d(getClass().getSimpleName(), "307 : No diary per date");
        } else {
            result = diaryInfoByDate.get(getDateStringYrMoDay(date));
        }
        return result;
    }

    public ADSurgeryMobDiaryInfo getDiaryInfoById(int id) {
        return (diaryInfoHash == null) ? null : diaryInfoHash.get(id);
    }

    public boolean isDiaryInfoListNeedRefresh() {
        return isDiaryInfoListNeedRefresh;
    }

    public void setDiaryInfoListNeedRefresh(boolean isDiaryInfoListNeedRefresh) {
        this.isDiaryInfoListNeedRefresh = isDiaryInfoListNeedRefresh;
    }

    public ADSurgeryMobRefInfo getSelectedReferenceInfo() {
        return selectedRefInfo;
    }

    public void setSelectedReferenceInfo(ADSurgeryMobRefInfo refInfo) {
        this.selectedRefInfo = refInfo;
    }

    public Map<String, ADSurgeryCatalog> getCatalog(int index) {
        Map<String, ADSurgeryCatalog> catalog = null;
        // An index outside CATALOGS_NAMES gives null; an index inside it selects the catalog name.
        if (index >= 0 && index < ADSurgeryMultipleCatalogs.CATALOGS_NAMES.length) {
            catalog = multipleCatalogs.getCatalog(ADSurgeryMultipleCatalogs.CATALOGS_NAMES[index]);
        }

        return catalog;
    }

    public void setCatalog(int index, Map<String, ADSurgeryCatalog> catalog) {
        // An out-of-range index is ignored without error.
        if (index >= 0 && index < ADSurgeryMultipleCatalogs.CATALOGS_NAMES.length) {
            multipleCatalogs.setCatalog(ADSurgeryMultipleCatalogs.CATALOGS_NAMES[index], catalog);
        }
    }

    public int getCatalogsCount() {
        return multipleCatalogs.getCatalogsCount();
    }

    public void setMultipleCatalogs(ADSurgeryMultipleCatalogs data) {
        // Updates the held catalogs object instead of replacing it.
        multipleCatalogs.updateFromMultipleCatalogs(data);
    }

    public ADSurgeryMobDiaryInfo getDiaryInfoToSubmit() {
        return diaryInfoToSubmit;
    }

    public void setDiaryInfoToSubmit(ADSurgeryMobDiaryInfo diaryInfoToSubmit) {
        this.diaryInfoToSubmit = diaryInfoToSubmit;
    }

    /**
     * Finds the reference by refNo among all diaries, removes it from its parent's list and
     * rebuilds the date map. An unknown ID or a reference without a parent changes no list.
     */
    public void removeRef(String refId){
        if (refId !=null && diaryInfoHash != null){
            Map<String, ADSurgeryMobRefInfo> refInfoMap = getReferencesFromDiaries(diaryInfoHash.values());
            if (refInfoMap != null) {
                ADSurgeryMobRefInfo refInfo = refInfoMap.get(refId);
                if (refInfo != null) {
                    ADSurgeryMobDiaryInfo diaryInfo = refInfo.getParent();
                    if (diaryInfo != null) {
                        diaryInfo.getReferences().remove(refInfo);
                    }
                    refreshDiariesMaps();
                }
            }
        }
    }

    /**
     * Swaps the reference's orderId with its neighbour above (typeMove true) or below (false),
     * then sorts the parent's list by orderId. For example, moving orderId 3 up makes the target
     * 2: the item holding 2 gets 3 and this reference gets 2.
     */
    public void changeOrderRef(String refId, boolean typeMove){
        if (refId !=null && diaryInfoHash != null){
            Map<String, ADSurgeryMobRefInfo> refInfoMap = getReferencesFromDiaries(diaryInfoHash.values());
            if (refInfoMap != null) {
                ADSurgeryMobRefInfo refInfo = refInfoMap.get(refId);
                if (refInfo != null) {
                    ADSurgeryMobDiaryInfo diaryInfo = refInfo.getParent();
                    if (diaryInfo != null) {
                        List<ADSurgeryMobRefInfo> references = diaryInfo.getReferences();
                        if (references != null) {
                            int orderIdSourse = refInfo.getOrderId();
                            int orderIdTarget = typeMove?orderIdSourse-1:orderIdSourse+1;
                            for (ADSurgeryMobRefInfo item : references) {
                                // Only the first item holding the target is changed. If none holds
                                // it, the reference still takes the target, so moving up from 1
                                // gives 0.
                                if(item.getOrderId() == orderIdTarget){
                                    item.setOrderId(orderIdSourse);
                                    break;
                                }
                            }
                            refInfo.setOrderId(orderIdTarget);
                            // Collections.sort is stable, so items with equal orderId keep their
                            // relative order.
                            Collections.sort(references, new Comparator<ADSurgeryMobRefInfo>() {
                                @Override
                                public int compare(ADSurgeryMobRefInfo o1, ADSurgeryMobRefInfo o2) {
                                    return o1.getOrderId() == o2.getOrderId() ? 0 : o1.getOrderId() < o2.getOrderId() ? -1 : 1;
                                }
                            });
                            refreshDiariesMaps();
                        }
                    }
                }
            }
        }
    }

    public boolean isBlockingPolicy() {
        return false;
    }

    /**
     * Goes through setDiaryInfoList with all current diaries plus the new one. That also replaces
     * originalDiaryInfoList with this whole set.
     */
    public void addDiaryInfo(ADSurgeryMobDiaryInfo diaryInfo) {
        List<ADSurgeryMobDiaryInfo> diaryInfoList = getDiaryInfoList();
        if (diaryInfoList == null) {
            diaryInfoList = new Vector<ADSurgeryMobDiaryInfo>();
        }
        diaryInfoList.add(diaryInfo);
        setDiaryInfoList(diaryInfoList);
    }

    public Date getLastGetAllReferencesDate() {
        return lastGetAllReferencesDate;
    }

    public void setLastGetAllReferencesDate(Date lastGetAllReferencesDate) {
        this.lastGetAllReferencesDate = lastGetAllReferencesDate;
    }

    /**
     * True only when a non-empty last full list exists and it was fetched less than 220000 ms ago;
     * 219 seconds gives true and 220 gives false.
     */
    public boolean isReferencesUpdated() {
        // fist of all check that there is last data
        if (originalDiaryInfoList == null || originalDiaryInfoList.size() <=0) { // no data so need refresh
            return false;
        }
        // check time that last get all update is done. if more than 220 seconds ago then need to update again
        if (lastGetAllReferencesDate == null) {
            return false;
        }

        return ((System.currentTimeMillis() - lastGetAllReferencesDate.getTime()) < 220000L);
    }

    public void needRefreshReferencesData() {
        lastGetAllReferencesDate = null;
    }
}
