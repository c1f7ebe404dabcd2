/*
 * Creates a diary from an ID, date, times and site ID, taking the site name from the sites catalog
 * held by ADSurgeryDataContainer.
 */
package com.melmerix.assuta_doctors.surgerycalendar.document;

import com.melmerix.android.utils.CwcFormatter;

import java.util.Date;
import java.util.Map;

public class ADSurgeryDiaryInfoBuilder {
	public static ADSurgeryMobDiaryInfo createDiaryInfo(int id, Date date, String startTime, String endTime, String actCenterID) {
		ADSurgeryMobDiaryInfo diaryInfo = new ADSurgeryMobDiaryInfo();
		diaryInfo.setStartTime(startTime);
        diaryInfo.setEndTime(endTime);
        diaryInfo.setSiteID(actCenterID);
        diaryInfo.setDiaryID(id);
        diaryInfo.setDiaryDate(date);

        // The catalog is keyed by site ID; a missing catalog or entry leaves the site name unset.
        Map<String, ADSurgeryCatalog> catalog = ADSurgeryDataContainer.getInstance().getCatalog(ADSurgeryMultipleCatalogs.CATALOG_INDEX_SITES);
        ADSurgeryCatalog item;
        if (catalog != null) {
            item = catalog.get(actCenterID);
            if (item != null) {
                diaryInfo.setSiteName(item.getName());
            }
        }

        // The diary name stays null when either time is null; otherwise the date is formatted with
        // CwcFormatter.
        if (startTime != null && endTime != null) {
            // set text is startHour - endHour - dd-mm-yyyy
            diaryInfo.setDiaryName(String.format("%s - %s - %s", startTime, endTime, CwcFormatter.dateToDDMMYYYYString(date)));
        }
		return diaryInfo;
	}
}
