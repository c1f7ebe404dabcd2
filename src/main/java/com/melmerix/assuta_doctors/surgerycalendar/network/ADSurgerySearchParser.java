/*
 * Parses a reply holding an "oRefsInfo" array into an ADSurgeryMobRefsInfo. CwcJsonArrayParser
 * converts each element with ADSurgeryObjectsParser.parseMobDiaryInfo, and the resulting list is
 * stored as the object's diaries.
 */
package com.melmerix.assuta_doctors.surgerycalendar.network;

import com.melmerix.android.network.CwcJsonArrayParser;
import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobDiaryInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobRefsInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ADSurgerySearchParser extends AssutaDoctorsBaseParser<ADSurgeryMobRefsInfo> {
    @Override
    protected ADSurgeryMobRefsInfo parseAssutaDoctorsSpecifics() {
        ADSurgeryMobRefsInfo mobRefInfo = new ADSurgeryMobRefsInfo();
        // optJSONArray gives null when oRefsInfo is missing or is not an array, and that value is
        // passed to the array parser as it is.
        JSONArray mobRefInfoJson = rootObject.optJSONArray("oRefsInfo");

        CwcJsonArrayParser<ADSurgeryMobDiaryInfo> arrayParser = new CwcJsonArrayParser<>();
        List<ADSurgeryMobDiaryInfo> diaries = arrayParser.parse(mobRefInfoJson, new CwcJsonArrayParser.CwcJsonArrayParserListener<ADSurgeryMobDiaryInfo>() {
            @Override
            public ADSurgeryMobDiaryInfo parseJsonObject(JSONObject obj) {
                return ADSurgeryObjectsParser.parseMobDiaryInfo(obj);
            }
        });
        mobRefInfo.setDiaries(diaries);
        return mobRefInfo;
    }
}
