/*
 * Drives the archive screen end to end under Robolectric. A logged-in session reaches the patient
 * list, then a patient's documents, then a document's rendered pages and its sending by email, and
 * server state is checked through the stub server's archive. The waiting helpers look views up
 * again by id inside each waitUntil condition, because lists and fragments are replaced as answers
 * arrive, and they return only once the expected rows, pages or dialog show. Dialog steps idle the
 * main looper so that posted work runs before the next tap. Two tests replace the AsyncTask
 * executor to control when queued requests run.
 */
package com.melmerix.assuta_doctors.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.activities.AssutaDoctorsBasePatientActivity;
import com.melmerix.assuta_doctors.activities.LobbyActivity;
import com.melmerix.assuta_doctors.activities.LoginActivity;
import com.melmerix.assuta_doctors.activities.PatientActivity;
import com.melmerix.assuta_doctors.activities.SplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class ArchiveMainActivityTest extends AppTestBase {

	@Test
	public void searchListsTheDoctorsPatientsThenFindsByNameOrSaysNothingFound() throws Exception {
		// logIn returns the intent that the lobby is started from. The archive is then started
		// from the intent the lobby's button fired, because Robolectric does not launch a started
		// activity by itself.
		LobbyActivity lobby = start(LobbyActivity.class, logIn("dr_cohen", "Cohen123"));
		click(lobby, R.id.lobby_archive_button);
		ArchiveMainActivity archive = start(ArchiveMainActivity.class, waitForStartedActivity(lobby, ArchiveMainActivity.class));
		// column waits for exactly two rows, so these assertions also fix the list's size and
		// order.
		assertEquals(Arrays.asList("Levy", "Katz"), column(archive, R.id.patients_list_lv, R.id.item_patient_last_name_value_tv, 2));
		assertEquals(Arrays.asList("Moshe", "Sara"), column(archive, R.id.patients_list_lv, R.id.item_patient_first_name_value_tv, 2));
		assertEquals("Archive", title(archive));

		// A lower-case query is expected to find a single patient, which is checked by its ID
		// column.
		search(archive, "friedman");
		assertEquals(Arrays.asList("045678901"), column(archive, R.id.patients_list_lv, R.id.item_patient_id_value_tv, 1));
		search(archive, "Nobody");
		// A search with no match is expected to show the empty text and hide the list, rather than
		// leave an empty list visible.
		waitUntil("the empty text", () -> archive.findViewById(R.id.patients_emptytext_tv).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, archive.findViewById(R.id.patients_list_lv).getVisibility());
	}

	@Test
	public void aPatientsDocumentsChangeWithTheYearsAndThePhoneDials() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ArchiveMainActivity archive = openPatientFromTheList();
		assertEquals("Levy", text(archive, R.id.item_patient_last_name_value_tv));
		assertEquals("Documents", title(archive));
		assertEquals(Arrays.asList("Pathology report", "Discharge letter"), column(archive, R.id.docs_list_lv, R.id.item_docs_name_tv, 2));

		// The years control opens a dialog whose spinner opens a second dialog holding a list. The
		// looper is idled after each tap so that each dialog is shown before it is looked up.
		click(archive, R.id.docs_years_selected_tv);
		shadowOf(archive.getMainLooper()).idle();
		Dialog years = ShadowDialog.getLatestDialog();
		years.findViewById(R.id.dialog_years_spinner).performClick();
		shadowOf(archive.getMainLooper()).idle();
		// getLatestDialog now returns the list dialog, while years still holds the first dialog,
		// whose OK button is pressed below.
		ListView numbers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_listview_lv);
		// performItemClick needs a row view, so the adapter builds one for index 2. Picking it is
		// expected to set the range to 3 years, which adds a third document to the list.
		numbers.performItemClick(numbers.getAdapter().getView(2, null, numbers), 2, 2);
		years.findViewById(R.id.dialog_ok_btn).performClick();
		assertEquals(Arrays.asList("Pathology report", "Discharge letter", "CT abdomen"),
				column(archive, R.id.docs_list_lv, R.id.item_docs_name_tv, 3));
		assertEquals("3", text(archive, R.id.docs_years_selected_tv));

		// Telephony is reported as present before the tap, so the phone button takes its dialling
		// path. The dial intent carries the patient's number as a tel URI.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		click(archive, R.id.patient_title_phone_imagebutton);
		Intent dial = shadowOf(archive).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://050-2345678", dial.getDataString());
	}

	@Test
	public void openingADocumentShowsItsPagesAndMarksItRead() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ArchiveMainActivity archive = openPatientFromTheList();
		String html = openFirstDocument(archive);
		// Splitting on the PNG data-URI prefix yields one more piece than there are occurrences,
		// so three pieces mean two embedded page images.
		assertEquals(2, html.split("data:image/png;base64,iVBOR").length - 1);
		assertEquals("Pathology report", title(archive));
		// Opening the document is expected to tell the server that it was read.
		assertTrue(server.archive().wasRead("DOC-1001"));
	}

	@Test
	public void theShownDocumentIsSentByEmailWithItsPdf() throws Exception {
		logIn("dr_cohen", "Cohen123");
		ArchiveMainActivity archive = openPatientFromTheList();
		List<Runnable> requests = new ArrayList<Runnable>();
		// Every AsyncTask queued from here on passes through this executor. Holding back the
		// second task, the PDF request, makes the first email attempt happen before the PDF file
		// exists.
		ShadowPausedAsyncTask.overrideExecutor(request -> {
			requests.add(request);
			if (requests.size() != 2) {
				request.run(); // the pages' request and the page display run, the PDF's request (the second) waits
			}
		});
		openFirstDocument(archive);
		sendByEmail(archive);
		// Without the PDF, the send is expected to end in a toast and to start no chooser.
		assertEquals("The document could not be attached.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(archive).getNextStartedActivity());

		// Running the held task writes the PDF into the app's files directory, so the next attempt
		// can attach it.
		requests.get(1).run();
		waitUntil("the PDF", () -> new File(archive.getFilesDir(), "docfilepdf.pdf").exists());
		sendByEmail(archive);
		Intent chooser = shadowOf(archive).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Pathology report", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", attached.getScheme()); // the app's own file, lent to the mail app only
		// The receiving app can read the content URI only because read permission is granted on
		// the send intent.
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The first five bytes must be the PDF signature. ISO-8859-1 maps each byte to one
		// character, so the comparison is byte for byte.
		byte[] pdf = new byte[5];
		app.getContentResolver().openInputStream(attached).read(pdf);
		assertEquals("%PDF-", new String(pdf, "ISO-8859-1"));
	}

	/**
	 * Taps the send icon in the action bar, then confirms the alert with its positive button. The
	 * looper is idled after each step so that the dialog appears and its result, a toast or a
	 * started chooser, is posted before the caller checks.
	 */
	private void sendByEmail(ArchiveMainActivity archive) {
		archive.getActionBar().getCustomView().findViewById(R.id.send_email_iv).performClick();
		shadowOf(archive.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(archive.getMainLooper()).idle();
	}

	@Test
	public void thePatientsDocumentsButtonOpensThemByIdAndReadingLowersTheUnreadCount() throws Exception {
		logIn("dr_cohen", "Cohen123");
		// Starts the patient screen directly by ID rather than through the list. The archive
		// opened from it is expected to show that patient's documents and name.
		PatientActivity patient = start(PatientActivity.class, PatientActivity.getIntent(app, "012345678"));
		ViewGroup docs = (ViewGroup) patient.findViewById(R.id.activity_patient_button_docs_ll);
		// The first child of the documents button row is the one tapped.
		docs.getChildAt(0).findViewById(R.id.patient_button_button).performClick();
		ArchiveMainActivity archive = start(ArchiveMainActivity.class, waitForStartedActivity(patient, ArchiveMainActivity.class));
		assertEquals(Arrays.asList("Pathology report", "Discharge letter"), column(archive, R.id.docs_list_lv, R.id.item_docs_name_tv, 2));
		assertEquals("Moshe", text(archive, R.id.item_patient_first_name_value_tv));

		// The unread count is read from the data manager before and after opening the first
		// document, and is expected to drop from one to zero.
		assertEquals(1, dataManager().getPatientByID("012345678").getUnreadDocCount());
		openFirstDocument(archive);
		assertEquals(0, dataManager().getPatientByID("012345678").getUnreadDocCount());
	}

	@Test
	public void aPathologyPushOpensTheDocumentAndItsApprovalOpensItAgain() throws Exception {
		// A pathology push opens the document directly, leaving one fragment on the back stack.
		// Approving the dialog pushes the document again, making two entries.
		ArchiveMainActivity archive = openFromPathologyPush();
		assertTrue(webViewHtml(archive).contains("data:image/png;base64,"));
		assertTrue(server.archive().wasRead("DOC-1001"));
		assertEquals(1, archive.getSupportFragmentManager().getBackStackEntryCount());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("the document again", () -> archive.getSupportFragmentManager().getBackStackEntryCount() == 2);
	}

	@Test
	public void cancellingThePathologyApprovalOpensTheAdmittedPatient() throws Exception {
		ArchiveMainActivity archive = openFromPathologyPush();
		// Cancelling the approval is expected to open the patient screen for the pushed patient's
		// ID.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		Intent next = waitForStartedActivity(archive, PatientActivity.class);
		assertEquals("012345678", next.getStringExtra(AssutaDoctorsBasePatientActivity.EXTRA_PATIENT_ID_NAME));
	}

	@Test
	public void withoutASessionTheServersErrorIsShown() throws Exception {
		// Started with no login, the archive is expected to show the server's session error in a
		// dialog titled Error, and the list stays without rows.
		ArchiveMainActivity archive = start(ArchiveMainActivity.class, ArchiveMainActivity.getIntent(app, ""));
		assertEquals("Error", shadowOf(waitForDialog("Session expired, please log in again")).getTitle().toString());
		assertEquals(0, ((ListView) archive.findViewById(R.id.patients_list_lv)).getChildCount());
	}

	// ---- helpers ----

	/** the push of a new pathology document of Levy, then the login, then the screen that the login opens */
	private ArchiveMainActivity openFromPathologyPush() throws Exception {
		// the document's requests and the list's share the serial executor; run each task as it is queued, else the
		// document's page can replace the list (cancelling its request) before the list's answer shows the approval
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Only the password is typed on the login screen, so the user name is stored first.
		dataManager().setUserName(app, "dr_cohen");
		// The push extras give the handler type, the patient and the document code that the splash
		// screen receives.
		Intent push = new Intent(Intent.ACTION_MAIN).putExtra("HandlerSysType", "4").putExtra("PatientId", "012345678")
				.putExtra("MeasureCode", "DOC-1001");
		// The splash screen leads to login, and the login then opens the archive. Each activity is
		// started by hand from the intent its predecessor fired.
		SplashActivity splash = start(SplashActivity.class, push);
		LoginActivity login = start(LoginActivity.class, waitForStartedActivity(splash, LoginActivity.class));
		type(login, R.id.registration_password_edittext, "Cohen123");
		click(login, R.id.login_button);
		ArchiveMainActivity archive = start(ArchiveMainActivity.class, waitForStartedActivity(login, ArchiveMainActivity.class));
		// Waits for the alert whose title marks the approval, not just any alert.
		waitUntil("the approval dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "New pathology document".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return archive;
	}

	/** the archive from the approval dialog's "no admission" intent, then a tap on the first patient (Levy) */
	private ArchiveMainActivity openPatientFromTheList() throws Exception {
		ArchiveMainActivity archive = start(ArchiveMainActivity.class, ArchiveMainActivity.getIntent(app, ""));
		// Rows are tapped on their clickable-area view.
		row(archive, R.id.patients_list_lv, 0).findViewById(R.id.item_alert_clickablearea_fl).performClick();
		// The wait is done once a view with the documents list ID exists in the activity.
		waitUntil("the documents", () -> archive.findViewById(R.id.docs_list_lv) != null);
		return archive;
	}

	private String openFirstDocument(ArchiveMainActivity archive) throws Exception {
		row(archive, R.id.docs_list_lv, 0).findViewById(R.id.item_alert_clickablearea_fl).performClick();
		return webViewHtml(archive);
	}

	private String webViewHtml(ArchiveMainActivity archive) throws Exception {
		// Waits until the web view exists and has been loaded with data, then returns that HTML as
		// Robolectric recorded it.
		waitUntil("the pages", () -> archive.findViewById(R.id.doc_display_wv) != null
				&& shadowOf((WebView) archive.findViewById(R.id.doc_display_wv)).getLastLoadDataWithBaseURL() != null);
		return shadowOf((WebView) archive.findViewById(R.id.doc_display_wv)).getLastLoadDataWithBaseURL().data;
	}

	private void search(ArchiveMainActivity archive, String text) {
		type(archive, R.id.search_edit, text);
		click(archive, R.id.search_icon_imagebutton);
	}

	private String title(ArchiveMainActivity archive) {
		// The title is the text of a view inside the action bar's custom view.
		return ((TextView) archive.getActionBar().getCustomView().findViewById(R.id.activity_my_patient_refresh_iv)).getText().toString();
	}

	private View row(ArchiveMainActivity archive, int listId, int i) throws Exception {
		// Index i is zero-based, so the list needs more than i children.
		waitUntil("row " + i, () -> archive.findViewById(listId) != null
				&& ((ListView) archive.findViewById(listId)).getChildCount() > i);
		return ((ListView) archive.findViewById(listId)).getChildAt(i);
	}

	/** waits until the list shows n rows and returns one text of each */
	private List<String> column(ArchiveMainActivity archive, int listId, int textId, int n) throws Exception {
		// Both the adapter count and the laid-out child count must equal n, because the adapter
		// can hold n items before the rows are drawn. Any count other than n keeps the wait going.
		waitUntil(n + " rows", () -> archive.findViewById(listId) != null
				&& ((ListView) archive.findViewById(listId)).getAdapter() != null
				&& ((ListView) archive.findViewById(listId)).getAdapter().getCount() == n
				&& ((ListView) archive.findViewById(listId)).getChildCount() == n);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			texts.add(((TextView) ((ListView) archive.findViewById(listId)).getChildAt(i).findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
