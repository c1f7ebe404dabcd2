/*
 * Sends the archive server's HTTP GET requests and turns their JSON replies into model objects.
 * initialize must run first. It stores the context used to read the server address and the path
 * format strings from resources, and it reads the auth token once. Each API method formats a
 * resource path with the token and its arguments, sends a GET with fixed headers, and parses the
 * body into a response object. A false status flag becomes an ArchiveError, and a JSON parse
 * failure becomes a CommunicationException. Each blocking call has an Async twin that hands the
 * matching Actions entry to Task.Execute.
 */
package com.melmerix.assuta_doctors.archive.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.api.model.DocsInfo;
import com.melmerix.assuta_doctors.archive.api.model.PatientDocsInfo;
import com.melmerix.assuta_doctors.archive.responses.DocsBase64InfoResponse;
import com.melmerix.assuta_doctors.archive.responses.DocsInfoResponse;
import com.melmerix.assuta_doctors.archive.responses.ListDocsByPatientResponse;
import com.melmerix.assuta_doctors.archive.responses.ListPatientsDocsResponse;
import com.melmerix.assuta_doctors.archive.softcommon.async.Task;
import com.melmerix.assuta_doctors.archive.softcommon.async.TaskResultEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;
import com.melmerix.assuta_doctors.archive.softcommon.http.CommunicationException;
import com.melmerix.assuta_doctors.archive.softcommon.http.HTTPHeader;
import com.melmerix.assuta_doctors.archive.softcommon.http.HttpClient;
import com.melmerix.assuta_doctors.surgerycalendar.document.ADSurgeryDataContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ArchiveService {

    public final static String LOG_TAG = "Mayya.ArchiveService";
    public final static int LOG_JSON_INDENT_SPACES = 6;

    /**
     * Timeout value passed to every HttpClient.Get call here.
     */
    private final static int DEFAULT_TIMEOUT = 10000;

    /**
     * Empty until initialize reads the server address from resources; it prefixes every request
     * path.
     */
    public static String HOST = "";
    /**
     * Sent with every GET: a form-encoded Content-Type and a fixed User-Agent.
     */
    private static final HTTPHeader[] CONTENT_TYPE_HEADER = {
            new HTTPHeader("Content-Type", "application/x-www-form-urlencoded"),
            new HTTPHeader("User-Agent", "Assuta-Postman")
    };



    /**
     * Both are set only by initialize, and the token is read only there, so a later token change
     * is not used until initialize runs again.
     */
    private static Context _context;
    private static String token;
    private ArchiveService() {}

    /**
     * Must run before any API method; until then _context is null and building a path throws
     * NullPointerException.
     */
    public static void initialize(Context context) {
        token = ADSurgeryDataContainer.getInstance().getToken();
        _context = context;
        HOST = _context.getString(R.string.server_address_archive);
        Log.d(LOG_TAG, "Initialization: BEGIN");
    }

    public static class API {

        private API() {}

        public static ArrayList<PatientDocsInfo> patientDocsList(String search) throws CommunicationException, ArchiveError {
            Log.d(LOG_TAG, "PatientsDocsList: BEGIN");
            try {
                try {
                    // Turns spaces and reserved characters into URL-safe form, so "a b" becomes
                    // "a+b"; if encoding fails, the raw text is used.
                    search = URLEncoder.encode(search, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The resource format string takes the token first, then the encoded search.
                String path = HOST + String.format(_context.getString(R.string.server_path_archive_patients_docs_data)
                        , token
                        , search);
                // The token is masked in the logged path
                Log.d(LOG_TAG, "Path: " + HOST + String.format(_context.getString(R.string.server_path_archive_patients_docs_data)
                        , "***"
                        , search));
                // CommunicationException is not caught in this method, so it reaches the caller
                // unchanged.
                String responseContent = HttpClient.Get(path, DEFAULT_TIMEOUT, CONTENT_TYPE_HEADER);

                ListPatientsDocsResponse response =  new ListPatientsDocsResponse(new JSONObject(responseContent));

                // A false status becomes an ArchiveError with the server's message, or "General
                // Error" when that message is empty. A null message also takes the first branch
                // and gives an ArchiveError with a null message.
                if (!response.responseStatus) {
                    if (!"".equals(response.responseError))
                        throw new ArchiveError(response.responseError);
                    else
                        throw new ArchiveError("General Error");
                }

                Log.d(LOG_TAG, "PatientDocsList: END");
                return response.patientsDocs;

            } catch (JSONException e) {
                Log.e(LOG_TAG, "PatientDocsList: Exception - " + e.getMessage());
                throw new CommunicationException(e.getMessage(), e);
            }
        }
        /**
         * Returns the AsyncTask from Task.Execute; the outcome reaches onCompleteHandler as
         * TaskResultEventArgs, not as a return value.
         */
        public static AsyncTask patientDocsInfoAsync(String search, EventHandler<TaskResultEventArgs<ArrayList<PatientDocsInfo>>> onCompleteHandler) {
            return Task.Execute(Actions.patientsdocsList,search, onCompleteHandler);
        }


        public static ArrayList<DocsInfo> docsForPatientData(String patientId, String showLastNYears) throws CommunicationException, ArchiveError {
            Log.d(LOG_TAG, "DocsForPatientData: BEGIN");
            try {
                // Format arguments are the token, the patient id and the years filter, in the
                // order the resource string's placeholders expect.
                String path = HOST + String.format(_context.getString(R.string.server_path_archive_doc_patient_data)
                        , token
                        , patientId
                        , showLastNYears);
                String responseContent = HttpClient.Get(path, DEFAULT_TIMEOUT, CONTENT_TYPE_HEADER);

                ListDocsByPatientResponse response =  new ListDocsByPatientResponse(new JSONObject(responseContent));

                if (!response.responseStatus) {
                    if (!"".equals(response.responseError))
                        throw new ArchiveError(response.responseError);
                    else
                        throw new ArchiveError("General Error");
                }

                Log.d(LOG_TAG, "DocsForPatientData: END");
                return response.patientDocs;

            } catch (JSONException e) {
                Log.e(LOG_TAG, "DocsForPatientData: Exception - " + e.getMessage());
                throw new CommunicationException(e.getMessage(), e);
            }
        }
        /**
         * Asynchronous twin of docsForPatientData, built on Actions.patientdocslist.
         */
        public static AsyncTask docsForPatientDataAsync(String patientId, String showLastNYears, EventHandler<TaskResultEventArgs<ArrayList<DocsInfo>>> onCompleteHandler) {
            return Task.Execute(Actions.patientdocslist, patientId, showLastNYears, onCompleteHandler);
        }


        public static String[] docBase64InfoData(String documentGUID, String documentURL) throws CommunicationException, ArchiveError {
            Log.d(LOG_TAG, "DocBytes: BEGIN");
            try {
                // The token, document GUID and document URL fill the resource string's
                // placeholders in that order.
                String path = HOST + String.format(_context.getString(R.string.server_path_archive_doc_base64_data)
                        ,token
                        ,documentGUID
                        ,documentURL);
                String responseContent = HttpClient.Get(path, DEFAULT_TIMEOUT, CONTENT_TYPE_HEADER);


                DocsBase64InfoResponse response =  new DocsBase64InfoResponse(new JSONObject(responseContent));

                if (!response.responseStatus) {
                    if (!"".equals(response.responseError))
                        throw new ArchiveError(response.responseError);
                    else
                        throw new ArchiveError("General Error");
                }
                Log.d(LOG_TAG, "DocBytes: END");

                // Failures are handled as in patientDocsList; on success the parsed string array
                // is returned.
                return response.docStrings;

            } catch (JSONException e) {
                Log.e(LOG_TAG, "DocBytes: Exception - " + e.getMessage());
                throw new CommunicationException(e.getMessage(), e);
            }

        }
        public static AsyncTask docBase64InfoDataAsync(String documentGUID, String documentURL, EventHandler<TaskResultEventArgs<String[]>> onCompleteHandler) {
            return Task.Execute(Actions.docbase64info,  documentGUID, documentURL , onCompleteHandler);
        }


        /**
         * Same request shape as docBase64InfoData, but it uses the raw-document path resource and
         * returns the parsed bytes.
         */
        public static byte[] docInfoData(String documentGUID, String documentURL) throws CommunicationException, ArchiveError {
            Log.d(LOG_TAG, "DocBytes: BEGIN");
            try {
                String path = HOST + String.format(_context.getString(R.string.server_path_archive_doc_data)
                        ,token
                        ,documentGUID
                        ,documentURL);
                String responseContent = HttpClient.Get(path, DEFAULT_TIMEOUT, CONTENT_TYPE_HEADER);


                DocsInfoResponse response =  new DocsInfoResponse(new JSONObject(responseContent));

                if (!response.responseStatus) {
                    if (!"".equals(response.responseError))
                        throw new ArchiveError(response.responseError);
                    else
                        throw new ArchiveError("General Error");
                }
                Log.d(LOG_TAG, "DocBytes: END");

                return response.docBytes;

            } catch (JSONException e) {
                Log.e(LOG_TAG, "DocBytes: Exception - " + e.getMessage());
                throw new CommunicationException(e.getMessage(), e);
            }

        }
        /**
         * Asynchronous twin of docInfoData, built on Actions.docinfo.
         */
        public static AsyncTask docInfoDataAsync(String documentGUID, String documentURL, EventHandler<TaskResultEventArgs<byte[]>> onCompleteHandler) {
            return Task.Execute(Actions.docinfo,  documentGUID, documentURL , onCompleteHandler);
        }

    }
}
