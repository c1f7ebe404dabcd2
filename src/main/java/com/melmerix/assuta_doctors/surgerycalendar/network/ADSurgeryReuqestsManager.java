/*
 * Builds and sends the surgery-calendar server requests. Each public method fills a
 * string-resource path template with String.format, appends it to the surgery server address,
 * picks a parser for the expected JSON reply, and passes the path, parser, listener and a tag to a
 * new CwcRequestHandler. The parsers are either dedicated classes or anonymous
 * AssutaDoctorsBaseParser subclasses that read one field from rootObject. Helper methods turn maps
 * and procedure selections into delimiter-separated text and URL-encode free text as UTF-8. The
 * class holds no mutable state, and every request method other than login puts the token in the
 * first template slot.
 */
package com.melmerix.assuta_doctors.surgerycalendar.network;

import android.content.Context;
import android.util.Log;

import com.melmerix.android.network.CwcRequestHandler;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.network.AssutaDoctorsBaseParser;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryCatalog;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryLoginInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobPatientInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMobProcedureInfo;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryMultipleCatalogs;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryProcedureSurgeryInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static, and each call builds its own parser and handler, so no parser or handler
 * instance is reused across requests.
 */
public class ADSurgeryReuqestsManager {
    public static final String REQUEST_TAG_GET_ARCHIVE_PATIENTS_DOCS = "archive_patients_docs";

    /**
     * These tags are passed as the third doRequest argument. requestDiaries and requestRefs both
     * use the diary-info tag, so the tag alone does not tell those two replies apart.
     */
    public static final String SURGERY_REQUEST_TAG_LOGIN = "SurgeryLogin";
    public static final String SURGERY_REQUEST_TAG_DIARY_INFO = "DiaryInfo";
    public static final String SURGERY_REQUEST_TAG_SEARCH = "SurgerySearch";
    public static final String SURGERY_REQUEST_TAG_CHANGE_ORDER_REF = "ChangeOrderRef";
    public static final String SURGERY_REQUEST_TAG_DELETE_REF = "DeleteRef";

    /**
     * Charset name used by encode and by the direct URLEncoder calls in addPatient and setRef.
     */
    static final String ENCODING = "UTF-8";

    /**
     * Request tags for addDiary and updateDiary, sent through the same tag parameter as the
     * SURGERY_REQUEST_TAG constants.
     */
    public static final String TYPE_SAVE_DIARY_ADD = "addDiary";
    public static final String TYPE_SAVE_DIARY_EDIT = "editDiary";

    /**
     * Writes the map as key;value pairs joined by commas, using each value's toString, in the
     * map's iteration order; for example {A=1, B=2} gives "A;1,B;2". Every pair ends with a comma,
     * so cutting at the last comma removes only that trailing separator. A null or empty map gives
     * an empty string, and a null value inside the map throws NullPointerException.
     */
    static String mapToString(Map<String, ? extends Object> catalog) {
        StringBuffer catalogStrBuf = new StringBuffer();
        String catalogStr = "";
        if (catalog != null) {
            for (String key : catalog.keySet()) {
                catalogStrBuf.append(key).append(";").append(catalog.get(key).toString()).append(",");
            }
            if (catalogStrBuf.length() > 0) {
                catalogStr = catalogStrBuf.substring(0, catalogStrBuf.lastIndexOf(","));
            }
        }
        return catalogStr;
    }

    /**
     * Writes the selected surgeries as records separated by semicolons, each holding surgery key,
     * description, organ key and side key separated by commas. The description is the info
     * object's toString with commas and semicolons turned into spaces, so it cannot split either
     * delimiter; for example key 5, text "A, B", organ 2 and side 1 give "5,A  B,2,1". The last
     * record's trailing semicolon is cut off, and a null or empty map gives an empty string.
     */
    static String surgeriesToString(Map<String, ADSurgeryProcedureSurgeryInfo> surgeryInfoMap) {
        String catalogStr = "";
        if (surgeryInfoMap == null)
            return catalogStr;
        StringBuffer catalogStrBuf = new StringBuffer();
        if (surgeryInfoMap != null) {
            for (ADSurgeryProcedureSurgeryInfo surgeryInfo : surgeryInfoMap.values()) {
                catalogStrBuf.append(surgeryInfo.getSurgeryKey()).append(",").append(surgeryInfo.toString().replaceAll(",", " ")
                        .replaceAll(";", " ")).append(",").append(surgeryInfo.getOrganKey()).append(",")
                        .append(surgeryInfo.getSideKey()).append(";");
            }
            if (catalogStrBuf.length() > 0) {
                catalogStr = catalogStrBuf.substring(0, catalogStrBuf.lastIndexOf(";"));
            }
        }
        return catalogStr;
    }

    /**
     * URL-encodes a value as UTF-8 so it can sit inside the request path. Every Java platform must
     * support UTF-8, so the fallback that returns the raw value is not expected to run.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return value;
        }
    }

    /**
     * Username and password are encoded before formatting so spaces or ampersands in them do not
     * break the path. ADSurgeryLoginParser turns the reply into ADSurgeryLoginInfo.
     */
    public static void loginSurgeryService(Context context, String username, String password,
                                           CwcRequestHandler.CwcRequestHandlerListener<ADSurgeryLoginInfo> listener) {
        String path = context.getString(R.string.server_address_surgery) + String.format(
                context.getString(R.string.server_path_surgery_login), encode(username), encode(password));

        CwcRequestHandler<ADSurgeryLoginInfo> handler = new CwcRequestHandler<>(
                new ADSurgeryLoginParser(), listener);
        handler.doRequest(path, null, SURGERY_REQUEST_TAG_LOGIN, null);
    }

    /**
     * The token fills the first placeholder and empty strings fill the next two. The reply goes
     * through the same ADSurgeryRefsParser, with the same diary-info tag, as in requestRefs.
     */
    public static void requestDiaries(Context context, String token, Date fromDate, Date toDate,
                                      CwcRequestHandler.CwcRequestHandlerListener<ADSurgeryMobDiariesResponse> listener) {
        String path = context.getString(R.string.server_address_surgery) + String.format(
                context.getString(R.string.server_path_surgery_mob_diaries), token, "", "");

        CwcRequestHandler<ADSurgeryMobDiariesResponse> handler = new CwcRequestHandler<>(
                new ADSurgeryRefsParser(), listener);
        handler.doRequest(path, null, SURGERY_REQUEST_TAG_DIARY_INFO, null);
    }

    public static void requestRefs(Context context, String token, Date fromDate, Date toDate,
                                   String docValue,
                                   CwcRequestHandler.CwcRequestHandlerListener<ADSurgeryMobDiariesResponse> listener) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        // The formatted dates are computed but the request sends empty date values
        sdf.format(new Date());
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.MONTH, 1);
        sdf.format(cal.getTime());

        // Only the doctor value is encoded. The token is inserted as given, so it must already be
        // fit to place in a URL.
        docValue = encode(docValue);

        String path = context.getString(R.string.server_address_surgery) + String.format(
                context.getString(R.string.server_path_surgery_mob_refs), token, docValue, "", "");

        CwcRequestHandler<ADSurgeryMobDiariesResponse> handler = new CwcRequestHandler<>(
                new ADSurgeryRefsParser(), listener);
        handler.doRequest(path, null, SURGERY_REQUEST_TAG_DIARY_INFO, null);
    }

    /**
     * The reference number goes in unencoded. The plain AssutaDoctorsBaseParser<Object> is used,
     * so the listener gets whatever that base parser produces rather than a specific reply field.
     */
    public static void deleteRef(Context context, String token, String refNo,
                                 CwcRequestHandler.CwcRequestHandlerListener<Object> listener) {
        String path = context.getString(R.string.server_address_surgery) + String.format(
                context.getString(R.string.server_path_delete_ref), token, refNo);
        CwcRequestHandler<Object> cwcRequestHandler = new CwcRequestHandler<>(
                new AssutaDoctorsBaseParser<Object>(), listener);
        cwcRequestHandler.doRequest(path, null, SURGERY_REQUEST_TAG_DELETE_REF, null);
    }

    public static void addDiary(Context context, String token, String DoctorID, Date date,
                                String fromTime, String toTime, String Details,
                                CwcRequestHandler.CwcRequestHandlerListener<Integer> listener) {
        // The date is sent as a two-digit day, a two-digit month and a four-digit year with no
        // separators. fromTime and toTime go in unencoded, while Details is encoded because it is
        // free text.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        String str = sdf.format(date);
        String path = context.getString(R.string.server_address_surgery) + String.format(
                context.getString(R.string.server_path_add_diary), token, DoctorID, str, fromTime, toTime, encode(Details));

        CwcRequestHandler<Integer> handler = new CwcRequestHandler<>(
                new AssutaDoctorsBaseParser<Integer>() {
                    @Override
                    protected Integer parseAssutaDoctorsSpecifics() {
                        // optInt falls back to -1 when NewID is missing or not a number, so -1
                        // marks a reply without a usable id.
                        Integer diaryId = rootObject.optInt("NewID", -1);
                        return diaryId;
                    }
                }, listener);
        handler.doRequest(path, null, TYPE_SAVE_DIARY_ADD, null);
    }

    /**
     * Uses the same date format and encoding as addDiary. diaryId is the last format argument, so
     * where it lands in the path depends on the placeholder order in the update template.
     */
    public static void updateDiary(Context context, String token, int diaryId, String DoctorID, Date date,
                                   String fromTime, String toTime, String Details,
                                   CwcRequestHandler.CwcRequestHandlerListener<Integer> listener) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        String str = sdf.format(date);
        String path = context.getString(R.string.server_address_surgery) + String.format(
                context.getString(R.string.server_path_update_diary),
                token, DoctorID, str, fromTime, toTime, encode(Details), diaryId);

        CwcRequestHandler<Integer> handler = new CwcRequestHandler<>(
                new AssutaDoctorsBaseParser<Integer>() {
                    @Override
                    protected Integer parseAssutaDoctorsSpecifics() {
                        // Reads the same NewID field as addDiary and gives -1 when it is absent.
                        Integer diaryId = rootObject.optInt("NewID", -1);
                        return diaryId;
                    }
                }, listener);
        handler.doRequest(path, null, TYPE_SAVE_DIARY_EDIT, null);
    }

    /**
     * Only searchValue is encoded. The table name is inserted raw and logged, and the request
     * carries an empty tag.
     */
    public static void requestCatalog(Context context, String token,
                                      String tableName, String searchValue,
                                      CwcRequestHandler.CwcRequestHandlerListener<Map<String, ADSurgeryCatalog>> listener) {
        String path = context.getString(R.string.server_address_surgery) + String.format(
                context.getString(R.string.server_path_get_catalog), token, tableName, encode(searchValue));
        Log.d("requestCatalog", tableName);

        CwcRequestHandler<Map<String, ADSurgeryCatalog>> handler = new CwcRequestHandler<>(
                new ADSurgeryCatalogParser(), listener);
        handler.doRequest(path, null, "", null);
    }

    /**
     * A null or empty array returns before any request is made, so the listener gets no callback
     * in that case. The names are joined with semicolons and are not URL-encoded; for example
     * {"A","B"} gives "A;B".
     */
    public static void requestMultipleCatalogs(Context context, String token,
                                       String[] catalogs,
                                       CwcRequestHandler.CwcRequestHandlerListener<ADSurgeryMultipleCatalogs> listener) {
        String catalog = "";
        String delimiter = ";";

        if (catalogs == null || catalogs.length == 0)
            return;

        StringBuffer strBuf = new StringBuffer();
        for (String s : catalogs) {
            strBuf.append(s).append(delimiter);
        }
        // At this point the buffer always ends with the delimiter, so cutting at its last
        // occurrence removes just that one trailing separator.
        catalog = strBuf.substring(0, strBuf.lastIndexOf(delimiter));

        String path = context.getString(R.string.server_address_surgery) + String.format(
                context.getString(R.string.server_path_get_multiple_catalogs), token, catalog);
        Log.d("requestMultipleCatalogs", catalog);

        ADSurgeryMultipleCatalogParser parser = new ADSurgeryMultipleCatalogParser();
        parser.setIgnoreSuccessFlag(true);
        CwcRequestHandler<ADSurgeryMultipleCatalogs> handler = new CwcRequestHandler<>(
                parser, listener);
        handler.doRequest(path, null, "", null);
    }

    public static void requestPatientInfo(Context context, String token, String IDNum, int IDType, boolean getFromGeneralAdt,
                                          CwcRequestHandler.CwcRequestHandlerListener<ADSurgeryMobPatientInfo> listener) {

        // The boolean flag becomes 1 or 0 in the path. IDNum and IDType go in unencoded.
        String path = context.getString(R.string.server_address_surgery)
                + String.format(context.getString(R.string.server_path_get_patient_info), token, IDNum, IDType, getFromGeneralAdt ? 1 : 0);

        CwcRequestHandler<ADSurgeryMobPatientInfo> handler = new CwcRequestHandler<>(
                new AssutaDoctorsBaseParser<ADSurgeryMobPatientInfo>() {
                    @Override
                    protected ADSurgeryMobPatientInfo parseAssutaDoctorsSpecifics() {
                        ADSurgeryMobPatientInfo patientInfo = null;
                        // A missing or false Found field gives a null result without reading
                        // oPatientInfo, so callers must handle null as the not-found case.
                        boolean wasFound = rootObject.optBoolean("Found", false);
                        if (!wasFound)
                            return patientInfo;

                        JSONObject patientInfoJson = rootObject.optJSONObject("oPatientInfo");
                        patientInfo = ADSurgeryObjectsParser.parseGetPatientData(patientInfoJson);
                        return patientInfo;
                    }
                }, listener);
        handler.doRequest(path, null, "", null);
    }


    public static void addPatient(Context context, String token,
                                  ADSurgeryMobPatientInfo patientInfo,
                                  CwcRequestHandler.CwcRequestHandlerListener<ADSurgeryMobPatientInfo> listener) {

        // Stays empty when no birth date is set, so the server gets an empty value in that slot.
        String patientBirthDate = "";
        if (patientInfo.getBirthDate() != null)
        {
            Calendar dateBirth = Calendar.getInstance();
            dateBirth.setTime(patientInfo.getBirthDate());
            // Calendar months count from zero, hence the +1; for example day 7 with Calendar month
            // 0 becomes "0701" followed by the four-digit year.
            patientBirthDate = String.format(Locale.getDefault(), "%02d%02d%04d",
                    dateBirth.get(Calendar.DAY_OF_MONTH), dateBirth.get(Calendar.MONTH) + 1, dateBirth.get(Calendar.YEAR));
        }

        // A NullPointerException anywhere in this block, such as from a null name passed to
        // URLEncoder, is caught and printed. In that case no request is sent and the listener gets
        // no callback.
        try {
            // The id type is sent as 1 only when it equals 1, and as 0 otherwise. The names are
            // encoded, while phone numbers and ids are inserted as given.
            String path = context.getString(R.string.server_address_surgery)
                    + String.format(
                    context.getString(R.string.server_path_insert_patient),
                    token,
                    patientInfo.getIdNum(),
                    patientInfo.getIdNumberType() == 1 ? 1 : 0,
                    patientInfo.getGenderId(),
                    URLEncoder.encode(patientInfo.getLastName(), ENCODING),
                    URLEncoder.encode(patientInfo.getFirstName(), ENCODING),
                    patientBirthDate,
                    patientInfo.getMobilePhone(),
                    patientInfo.getWorkPhone(),
                    patientInfo.getHomePhone(),
                    patientInfo.getInsurerId(),
                    patientInfo.getInsuranceCompanyId());

            CwcRequestHandler<ADSurgeryMobPatientInfo> handler = new CwcRequestHandler<>(
                    new AssutaDoctorsBaseParser<ADSurgeryMobPatientInfo>() {
                        @Override
                        protected ADSurgeryMobPatientInfo parseAssutaDoctorsSpecifics() {
                            // Unlike requestPatientInfo, there is no Found check here; the patient
                            // data is parsed straight from oPatientInfo.
                            JSONObject patientInfoJson = rootObject.optJSONObject("oPatientInfo");
                            ADSurgeryMobPatientInfo patientInfo = ADSurgeryObjectsParser.parseGetPatientData(patientInfoJson);
                            return patientInfo;
                        }
                    }, listener);
            handler.doRequest(path, null, "", null);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException ex)
        {
            ex.printStackTrace();
        }
    }

    public static void setRef(Context context, String token, ADSurgeryMobProcedureInfo procInfo,
                              int patientId, int diaryId, String RefNo,
                              CwcRequestHandler.CwcRequestHandlerListener<String> listener) {

        // Both selections are turned into text before the try block, with procedures in
        // surgeriesToString's comma and semicolon format. Both strings are URL-encoded when placed
        // in the path, so their delimiters reach the server percent-escaped.
        String resourcesValues = ADSurgeryDataContainer.getKeysFromCatalogMap(procInfo.getSelectedResourcesItems());
        String procValues = surgeriesToString(procInfo.getSelectedProcItems());

        try {
            String path = "";
            String tagName = "ADD";

            // A null or empty RefNo means a new reference, sent through the insert template with
            // tag ADD. Any other value updates that reference through the update template with tag
            // UPDATE, and that template takes RefNo right after diaryId.
            if (RefNo == null || RefNo.equals("")) {
                path = context.getString(R.string.server_address_surgery) + String.format(
                        context.getString(R.string.server_path_insert_ref),
                        token,
                        diaryId,
                        URLEncoder.encode(procInfo.getFindings(), ENCODING),
                        URLEncoder.encode(procInfo.getAnamnesis(), ENCODING),
                        URLEncoder.encode(procInfo.getRegularMedications(), ENCODING),
                        URLEncoder.encode(procInfo.getAllergies(), ENCODING),
                        URLEncoder.encode(procInfo.getMedications(), ENCODING),
                        URLEncoder.encode(procInfo.getPhysicalCheck(), ENCODING),
                        procInfo.getAnesthesiaTypeId(),
                        procInfo.getHospTypeId(),
                        patientId,
                        procInfo.isNeedEmergencyTreat()?"1":"0",
                        URLEncoder.encode(procInfo.getRemarks(), ENCODING),
                        URLEncoder.encode(procValues, ENCODING),
                        URLEncoder.encode(resourcesValues, ENCODING));
            } else {
                tagName = "UPDATE";
                path = context.getString(R.string.server_address_surgery) + String.format(
                        context.getString(R.string.server_path_update_ref),
                        token, diaryId, RefNo,
                        URLEncoder.encode(procInfo.getFindings(), ENCODING),
                        URLEncoder.encode(procInfo.getAnamnesis(), ENCODING),
                        URLEncoder.encode(procInfo.getRegularMedications(), ENCODING),
                        URLEncoder.encode(procInfo.getAllergies(), ENCODING),
                        URLEncoder.encode(procInfo.getMedications(), ENCODING),
                        URLEncoder.encode(procInfo.getPhysicalCheck(), ENCODING),
                        procInfo.getAnesthesiaTypeId(),
                        procInfo.getHospTypeId(),
                        patientId,
                        procInfo.isNeedEmergencyTreat()?"1":"0",
                        URLEncoder.encode(procInfo.getRemarks(), ENCODING),
                        URLEncoder.encode(procValues, ENCODING),
                        URLEncoder.encode(resourcesValues, ENCODING));
            }

            CwcRequestHandler<String> handler = new CwcRequestHandler<>(
                    new AssutaDoctorsBaseParser<String>() {
                        @Override
                        protected String parseAssutaDoctorsSpecifics() {
                            // optString gives an empty string when NewRefNo is absent, so a reply
                            // without a new number yields "".
                            String newRefNo = rootObject.optString("NewRefNo");
                            return newRefNo;
                        }
                    }, listener);
            handler.doRequest(path, null, tagName, null);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * refNo, diaryId and the new index all go in unencoded. The reply carries no specific field
     * and is handled by the plain base parser.
     */
    public static void setRefOrder(Context context, String token, String refNo, int diaryId,
                                   int newOrderIndex,
                                   CwcRequestHandler.CwcRequestHandlerListener<Object> listener) {
        String path = context.getString(R.string.server_address_surgery) + String.format(
                context.getString(R.string.server_path_change_ref_order),
                token, refNo, diaryId, newOrderIndex);

        CwcRequestHandler<Object> cwcRequestHandler = new CwcRequestHandler<>(
                new AssutaDoctorsBaseParser<Object>(), listener);
        cwcRequestHandler.doRequest(path, null, SURGERY_REQUEST_TAG_CHANGE_ORDER_REF, null);
    }
}
