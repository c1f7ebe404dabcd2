/*
 * Wraps each blocking ArchiveService.API call in a stateless action object. The matching Async
 * method passes that object, with its arguments and a completion handler, to Task.Execute. Each
 * execute forwards its parameters unchanged. Because execute is declared to throw Exception,
 * CommunicationException and ArchiveError pass through it.
 */
package com.melmerix.assuta_doctors.archive.api;

import com.melmerix.assuta_doctors.archive.api.model.DocsInfo;
import com.melmerix.assuta_doctors.archive.api.model.PatientDocsInfo;
import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IOneParamAction;
import com.melmerix.assuta_doctors.archive.softcommon.async.actions.ITwoParamsAction;

import java.util.ArrayList;

public class Actions {

    private Actions() {}

    /**
     * Takes the search text and returns the matching patients.
     */
    static final IOneParamAction<String, ArrayList<PatientDocsInfo>> patientsdocsList =
            new IOneParamAction<String, ArrayList<PatientDocsInfo>>() {
                @Override
                public ArrayList<PatientDocsInfo> execute(String search) throws Exception {
                    return ArchiveService.API.patientDocsList(search);
                }
            };

    /**
     * Parameters are the patient id and then the years filter, in that order.
     */
    static final ITwoParamsAction<String, String, ArrayList<DocsInfo>> patientdocslist =
            new ITwoParamsAction<String, String, ArrayList<DocsInfo>>() {
                @Override
                public ArrayList<DocsInfo> execute(String patientId, String showLastNYears) throws Exception {
                    return ArchiveService.API.docsForPatientData(patientId, showLastNYears);
                }
            };

    /**
     * Takes the document GUID and then its URL, and returns the string array from
     * docBase64InfoData.
     */
    static final ITwoParamsAction<String, String, String[]> docbase64info =
            new ITwoParamsAction<String, String, String[]>() {
                @Override
                public String[] execute(String documentGUID, String documentURL) throws Exception {
                    return ArchiveService.API.docBase64InfoData(documentGUID, documentURL);
                }
            };

    /**
     * Same arguments as docbase64info, but returns the document's bytes from docInfoData.
     */
    static final ITwoParamsAction<String, String, byte[]> docinfo =
            new ITwoParamsAction<String, String, byte[]>() {
                @Override
                public byte[] execute(String documentGUID, String documentURL) throws Exception {
                    return ArchiveService.API.docInfoData(documentGUID, documentURL);
                }
            };
}
