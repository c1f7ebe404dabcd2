/*
 * Holds the diary list built by ADSurgeryRefsParser, which fills it through setDiariesInfoList;
 * each diary carries its references and the patient and procedure info of each.
 */
package com.melmerix.assuta_doctors.surgerycalendar.network;

import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;

import java.util.List;

public class ADSurgeryMobDiariesResponse {
	/**
	 * Diaries info list.
	 */
	List<ADSurgeryMobDiaryInfo> diariesInfoList;

	public List<ADSurgeryMobDiaryInfo> getDiariesInfoList() {
		return diariesInfoList;
	}

	public void setDiariesInfoList(List<ADSurgeryMobDiaryInfo> diariesInfoList) {
		this.diariesInfoList = diariesInfoList;
	}
}
