/*
 * Holds a list of ADSurgeryMobDiaryInfo entries behind a plain getter and setter, with no copying
 * or checks.
 */
package com.melmerix.assuta_doctors.surgerycalendar.document;

import java.util.List;

public class ADSurgeryMobRefsInfo {
	
	List<ADSurgeryMobDiaryInfo> diaries;
	
	public List<ADSurgeryMobDiaryInfo> getDiaries() {
		return diaries;
	}

	public void setDiaries(List<ADSurgeryMobDiaryInfo> diaries) {
		this.diaries = diaries;
	}

}
