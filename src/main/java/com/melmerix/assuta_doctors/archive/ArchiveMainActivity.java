/*
 * Hosts the archive screen, which swaps three fragments in one container: a patient list, one
 * patient's document list, and a document viewer. onCreate reads a patient id and an optional
 * document id from the launching intent. With no patient id it shows the patient list; otherwise
 * it shows the document list, and with a document id it also fetches that patient's documents and
 * opens the matching one. openDoc starts two separate async requests for the same document: a
 * string array that goes to the viewer fragment, and raw bytes that are kept in array_bytes_doc
 * and written to internal storage. The header's send-email button shares those bytes later through
 * a content provider.
 */
package com.melmerix.assuta_doctors.archive;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.activities.AssutaDoctorsBaseActivity;
import com.melmerix.assuta_doctors.archive.api.ArchiveService;
import com.melmerix.assuta_doctors.archive.api.model.DocsInfo;
import com.melmerix.assuta_doctors.archive.api.model.PatientDocsInfo;
import com.melmerix.assuta_doctors.archive.fragments.DocDisplayFragment;
import com.melmerix.assuta_doctors.archive.fragments.DocsFragment;
import com.melmerix.assuta_doctors.archive.fragments.PatientsFragment;
import com.melmerix.assuta_doctors.archive.interfases.IMainActivity;
import com.melmerix.assuta_doctors.archive.softcommon.async.TaskResultEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;
import com.melmerix.assuta_doctors.archive.utils.DocumentProvider;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.Patient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ArchiveMainActivity extends
		AssutaDoctorsBaseActivity<Object> implements View.OnClickListener,
		IMainActivity
{

	// Fields
	public static final String TAG_LOG = "Dev.ArchiveMainActivity";
	/**
	 * Intent extra key for the patient id; a missing or blank value makes onCreate start on the
	 * patient list.
	 */
	public static final String PATIENT_ID_DOCS = "patient_id";
	private static final String TAG_PATIENTS_FRAGMENT = "ArchivePatientsFragment";
	private static final String TAG_DOCS_FRAGMENT = "ArchiveDocsFragment";
	private static final String TAG_PDF_FRAGMENT = "ArchiveDocPDFFragment";
	/**
	 * Intent extra key for a document GUID; when it is present, onCreate opens that document
	 * without user action.
	 */
	public static final String DATA_ID = "DataId";
	private PatientsFragment patients_frag;
	private DocsFragment docs_frag;
	private FragmentManager frag_mngr;
	/**
	 * Title shown in the header for screen 2 and used as the email subject; openDocsList resets it
	 * to "" and openDoc sets it.
	 */
	public String mDocTitle;
	public String lastSearch = "firsttimesearch";
	/**
	 * Raw document bytes from docInfoDataAsync; null until the first response arrives, and the
	 * send-email action refuses to attach while it is null.
	 */
	public byte[] array_bytes_doc;
	public String[] array_strings_doc;
	/**
	 * Name of the file that openDoc writes in the app's files dir; it ends in .pdf, so
	 * ClearFileDir also removes it before each write.
	 */
	public String docName = "docfilepdf.pdf";
	/**
	 * Cleared to "" in onCreate once its value has been handed to the document list fragment.
	 */
	public String patientId = "";
	public String DataId;
	public Patient patient;

	/**
	 * Sets the class explicitly, so the ACTION_VIEW intent resolves only to this activity.
	 */
	public static Intent getIntent( Context context , String patientId)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, ArchiveMainActivity.class);

		intent.putExtra(PATIENT_ID_DOCS, patientId);

		return intent;
	}

	/**
	 * Same as above, plus the document GUID, so the activity opens that document on start.
	 */
	public static Intent getIntent( Context context , String patientId, String DataId)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(context, ArchiveMainActivity.class);

		intent.putExtra(PATIENT_ID_DOCS, patientId);
		intent.putExtra(DATA_ID, DataId);

		return intent;
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_archive_main);

		ArchiveService.initialize(getApplicationContext());

		patients_frag = new PatientsFragment();
		docs_frag = new DocsFragment();

		frag_mngr = getSupportFragmentManager();

		// Read before the patient-id branch because the else branch needs DataId to decide whether
		// to auto-open a document.
		if (super.getIntent().hasExtra(DATA_ID))
		{
			DataId = super.getIntent().getStringExtra(DATA_ID);
		}

		patientId = super.getIntent().getStringExtra( PATIENT_ID_DOCS );

		// An id made only of spaces counts as absent: "  " trims to "" and leads to the patient
		// list.
		if (patientId == null || patientId.trim().equals("") == true)
		{
			frag_mngr.beginTransaction().add(R.id.main_content_fl, patients_frag, TAG_PATIENTS_FRAGMENT).commit();
		}
		else
		{
			// The fragment gets only the trimmed id with mPatient set to null, so it works from
			// the id alone.
			docs_frag.mPatientId = patientId.trim();
			docs_frag.mPatient = null;
			String tempPatientId = patientId;
			// The untrimmed value is kept in tempPatientId for the lookup and the request below.
			patientId="";
			frag_mngr.beginTransaction().add(R.id.main_content_fl, docs_frag, TAG_PATIENTS_FRAGMENT).commit();
			if (DataId != null) {
				patient = AssutaDoctorsDataManager.getInstance(this).getPatientByID(tempPatientId);
				patient.getIdNumber();

				// The callback compares each documentGUID with DataId and opens each match with
				// isChangeWasRead true, which lowers the patient's unread count. The loop does not
				// stop at the first match.
				ArchiveService.API.docsForPatientDataAsync(tempPatientId, "1", new EventHandler<TaskResultEventArgs<ArrayList<DocsInfo>>>() {
					@Override
					public void onNotify(TaskResultEventArgs<ArrayList<DocsInfo>> e) {
						if (e.Error != null) {
							e.Error.printStackTrace();
							showErrorMessage( getString( R.string.title_error_general ), getString( R.string.doc_open_error_message ) );
							return;
						}
						ArrayList<DocsInfo> patientDocs = e.Result;
						for (int i = 0; i < patientDocs.size(); i++) {
							if (patientDocs.get(i).documentGUID.equals(DataId)) {
								openDoc(patientDocs.get(i), true);
							}
						}
					}
				});

			}
		}
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_menu, menu);
		return true;
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * super is not called, so the fragment manager's state is not written into the bundle, and a
	 * recreated activity rebuilds its screen from the intent in onCreate.
	 */
	@Override
	public void onSaveInstanceState( Bundle savedInstanceState )
	{
		// Instance state is intentionally not saved
	}

	/**
	 * Replaces the container's fragment and pushes the change onto the back stack, so Back returns
	 * to the previous screen. commitAllowingStateLoss keeps commits made from async callbacks from
	 * throwing after state has been saved.
	 */
	public void openFragment( Fragment frag , String tag_frag )
	{
		frag_mngr.beginTransaction()
						.replace(R.id.main_content_fl, frag, tag_frag)
						.addToBackStack(tag_frag)
						.commitAllowingStateLoss();
	}

	/**
	 * 0 gives the search title, 1 the document-list title, and 2 mDocTitle; any other value leaves
	 * the title empty. Only screen 2 shows the send-email button.
	 */
	public void setTitleScreen( int nameScreen )
	{
		String nameD = "";

		switch (nameScreen)
		{
			case 0:
				nameD = getString(R.string.title_activity_archive_search);
				break;

			case 1:
				nameD = getString(R.string.title_activity_archive_docs);
				break;

			case 2:
				nameD = mDocTitle;
				break;

			default:
				break;
		}

		// Only DISPLAY_SHOW_CUSTOM is set, so the action bar shows the inflated header instead of
		// its default title.
		ActionBar actionBar = ArchiveMainActivity.this.getActionBar();

		if ( actionBar != null )
		{
			actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		}

		// A new header view is inflated on each call, so the click listener is set again for
		// screen 2 every time.
		View view = View.inflate( ArchiveMainActivity.this, R.layout.activity_archive_menu_send_email, null );

		if ( actionBar != null )
			actionBar.setCustomView(view);

		TextView titleText = (TextView) view.findViewById(R.id.activity_my_patient_refresh_iv);

		ImageView sendBtn = (ImageView) view.findViewById(R.id.send_email_iv);


		// Button visibility changes only when the title view is found; otherwise the new header
		// keeps its layout defaults.
		if (titleText != null )
		{
			titleText.setText(nameD);

			if (nameScreen == 2)
			{
				sendBtn.setVisibility(View.VISIBLE);
				sendBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuSendEmail();
					}
				});
			}
			else
			{
				sendBtn.setVisibility(View.INVISIBLE);
			}
		}

	}


	public void onCallButtonPressed(String numPhone)
	{
		callPhoneNumber(numPhone);
	}

	/**
	 * Reuses the single docs_frag instance, resets its selected year to 1, and clears the document
	 * title before showing it.
	 */
	@Override
	public void openDocsList( PatientDocsInfo patient )
	{
		mDocTitle = "";
		docs_frag.mYearSelected = 1;
		docs_frag.mPatient = patient;

		openFragment(docs_frag, TAG_DOCS_FRAGMENT);

		if (DataId != null)
		{
		}
	}

	/**
	 * When isChangeWasRead is true and the docs fragment has a non-blank patient id, the patient's
	 * unread count is lowered by one before the two download requests start.
	 */
	@Override
	public void openDoc( final DocsInfo doc, boolean isChangeWasRead )
	{
		if (isChangeWasRead == true && docs_frag.mPatientId != null && docs_frag.mPatientId.trim().equals("") == false)
		{
			Patient patient = AssutaDoctorsDataManager.getInstance(this).getPatientByID(docs_frag.mPatientId);

			// Clamped at zero: a count of 0 gives -1, which is then stored as 0.
			int countUnreadDocs = patient.getUnreadDocCount() - 1;

			if (countUnreadDocs < 0)
			{
				countUnreadDocs = 0;
			}


			patient.setUnreadDocCount(countUnreadDocs);
		}

		// Set before the requests, so the screen-2 header and the email subject both use this
		// document's name.
		mDocTitle = doc.documentName; // for send docs as email


		showProgressDialog();

		try
		{

		// First request: a string array for the viewer. This try/catch only catches exceptions
		// thrown while starting the request, not ones raised inside the callback.
		ArchiveService.API.docBase64InfoDataAsync(doc.documentGUID, doc.documentURL, new EventHandler<TaskResultEventArgs<String[]>>()
				{

					@Override
					public void onNotify( TaskResultEventArgs<String[]> e )
					{
						if (e.Error == null)
						{
							array_strings_doc = e.Result;
							// An empty array is treated like an error: the progress is hidden and
							// the general error message is shown.
							if (array_strings_doc.length > 0)
							{
								try
								{
									DocDisplayFragment doc_display_frag = new DocDisplayFragment();
									doc_display_frag.docsString = array_strings_doc;
									openFragment(doc_display_frag, TAG_PDF_FRAGMENT);
								}
								catch (Exception ex)
								{
									hideProgressDialog();
									showErrorMessage( getString( R.string.title_error_general ), getString( R.string.doc_open_error_message ) );
									Log.d( TAG_LOG, "docBase64InfoDataAsync() Exception while creating save file! Error:" + ex.getMessage() );
									ex.printStackTrace();
								}
							}
							else
							{
								hideProgressDialog();
								showErrorMessage( getString( R.string.title_error_general ), getString( R.string.doc_open_error_message ) );
								Log.d( TAG_LOG, "docBase64InfoDataAsync() Error: byte array is empty" );

							}

						}
						else
						{
							hideProgressDialog();
							showErrorMessage( getString( R.string.title_error_general ), getString( R.string.doc_open_error_message ) );
							Log.d( TAG_LOG, "docBase64InfoDataAsync() Error:" + e.Error.getMessage() );
						}
					}
				});

		}
		catch (Exception e)
		{
			hideProgressDialog();

			// The message includes the method name only when the configured server address
			// contains the test host; otherwise only the exception text is shown.
			if (getString(R.string.server_address).contains("archive-test.example"))
			{
				showDialog(getString(R.string.title_error_general), "docBase64InfoDataAsync openDoc()  Error:" + e.getMessage());
			}
			else {
				showDialog(getString(R.string.title_error_general), e.getMessage());
			}
		}


		try
		{

		// Second request, independent of the first: its failures are only logged, so the viewer
		// can still open while the email action finds no bytes.
		ArchiveService.API.docInfoDataAsync(doc.documentGUID, doc.documentURL, new EventHandler<TaskResultEventArgs<byte[]>>()
		{
			@Override
			public void onNotify( TaskResultEventArgs<byte[]> e )
			{
				if (e.Error == null)
				{
					array_bytes_doc = e.Result;
					if (array_bytes_doc.length > 0)
					{
						try
						{
							// Every .pdf in the files dir is deleted before the new document is
							// written under docName.
							ClearFileDir();
							File file = null;
							String path = getApplicationContext().getFilesDir() + "/" + docName; //internal storage
							file = new File (path);
							if (file.exists())file.delete();
							file.createNewFile();
							file.canRead();

							FileOutputStream fos = new FileOutputStream(file);
							fos.write(array_bytes_doc);
							fos.close();
						}
						catch (Exception ex)
						{
							Log.d( TAG_LOG, "docInfoDataAsync() Exception while creating save file! Error:" + ex.getMessage() );
							ex.printStackTrace();
						}

					}
					else
					{
						Log.d( TAG_LOG, "docInfoDataAsync() Error: byte array is empty" );

					}

				}
				else
				{
					Log.d( TAG_LOG, "docInfoDataAsync() Error:" + e.Error.getMessage() );
				}
			}
		});

		}
		catch (Exception e)
		{
			hideProgressDialog();

			// Outside the test server, a failure to start this request hides the progress without
			// telling the user.
			if (getString(R.string.server_address).contains("archive-test.example"))
			{
				showDialog(getString(R.string.title_error_general), "docInfoDataAsync openDoc()  Error:" + e.getMessage());
			}

		}

	}

	@Override
	public void openPatientsList()
	{
		openFragment(patients_frag, TAG_PATIENTS_FRAGMENT);
	}

	@Override
	public void showProgressDialog()
	{
		super.showProgressBar();
	}

	@Override
	public void hideProgressDialog()
	{
		super.stopProgressBar();
	}

	@Override
	public void showDialog( String titleString , String msgString )
	{
		super.showMessageAndStopProgress(titleString, msgString);
	}



	// Deletes all saved PDF files from internal storage
	private void ClearFileDir()
	{
		String[] SavedFiles = getApplicationContext().fileList();
		if ( SavedFiles.length > 0 )
        {
            for (int i=0 ; i<SavedFiles.length ; i++)
            {
                String path = getApplicationContext().getFilesDir() + "/" + SavedFiles[i]; //internal storage
                if (path.indexOf(".pdf") != -1)
                {
                    File file = new File (path);
                    try
                    {
                        file.delete();
                    }
                    catch (Exception ex)
                    {
                        Log.d("JAVA_DEBUGGING", "Exception while deleting file!");
                        ex.printStackTrace();
                    }
                }
            }
        }

	}

	/**
	 * Posts a confirmation dialog on the UI thread. OK writes array_bytes_doc to document.pdf and
	 * offers it to a chooser as an attachment; Cancel does nothing.
	 */
	private void onMenuSendEmail()
	{
		final Runnable r = new Runnable()
		{
			public void run()
			{

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ArchiveMainActivity.this);

				alertDialogBuilder.setPositiveButton(R.string.archive_dialog_ok_btn, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick( DialogInterface dialog , int which )
					{
						if (array_bytes_doc == null)
						{
							// the document's bytes have not arrived (yet)
							Toast.makeText(getApplicationContext(), getString(R.string.archive_send_email_attach_error),  Toast.LENGTH_SHORT).show();
							return;
						}
						try
						{
							Intent i = new Intent(android.content.Intent.ACTION_SEND);
							i.setType("text/plain");
							String subjectText;
							// An empty title falls back to the generic one-document string as the
							// subject.
							if (mDocTitle.equals("") == true)
							{
								subjectText = getString(R.string.title_activity_archive__one_doc);
							} else
							{
								subjectText = mDocTitle;
							}

							i.putExtra(Intent.EXTRA_SUBJECT, subjectText);

							String doc_name = "document.pdf";

							String path = getApplicationContext().getFilesDir() + "/" + doc_name;

							File file = null;



							file = new File(path);

							if ( file.exists() )
								file.delete();

							file.createNewFile();

							file.canRead();

							// openFileOutput writes into the same files dir that path points to,
							// so the stream fills the file that was just recreated.
							FileOutputStream stream = openFileOutput(doc_name, Context.MODE_PRIVATE);

							if ( stream != null )
							{
								stream.write(array_bytes_doc);

								stream.flush();
							}

							stream.close();

							// If the written file cannot be read, the user sees an attach error
							// and the whole activity is finished.
							if ( file.exists() && file.canRead() )
							{
								// the mail app reads it through the provider, with the permission granted here
								final Uri uri = DocumentProvider.getUri(doc_name);

								i.putExtra(Intent.EXTRA_STREAM, uri);
								// The read grant lets the receiving mail app open the provider URI
								// without holding its own permission.
								i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

								try
								{
									ArchiveMainActivity.this.startActivity(Intent.createChooser(i, getString(R.string.email_chooser_title)));
								} catch ( ActivityNotFoundException ex )
								{
									Toast.makeText(getApplicationContext(), getString(R.string.no_email_client_message),  Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								Toast.makeText(getApplicationContext(), getString(R.string.archive_send_email_attach_error),  Toast.LENGTH_SHORT).show();
								ArchiveMainActivity.this.finish();
							}


						} catch ( IOException e )
						{
							// Write failures are only printed; no message reaches the user.
							e.printStackTrace();
						}

					}
				});

				alertDialogBuilder.setNegativeButton(R.string.archive_dialog_cancel_btn, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick( DialogInterface dialog , int which )
					{

					}
				});

				alertDialogBuilder.setTitle(R.string.archive_send_email_dialog_title).setMessage(R.string.archive_dialog_send_email_text).show();

			}
		};

		super.runOnUiThread(r);
	}
}
