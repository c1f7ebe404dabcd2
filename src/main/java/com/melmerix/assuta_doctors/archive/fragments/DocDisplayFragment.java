/*
 * Shows a set of base64 PNG pages as images inside a zoomable WebView. The caller fills docsString
 * before the view is created. onViewCreated then sets the activity title and starts a background
 * task. That task builds one HTML page with an img tag per string, and on the UI thread it hides
 * the activity's progress dialog and loads the page. Setup errors are shown as dialogs only when
 * the server address string contains the test host text; otherwise they are swallowed or only
 * logged.
 */
package com.melmerix.assuta_doctors.archive.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.ArchiveMainActivity;

public class DocDisplayFragment extends BaseLoaderFragment {

	private WebView mDocDisplay_wv;
	private ArchiveMainActivity mMainActivity;
	static final String TAG_LOG = "Alex.DocDisplayFragment";

	/**
	 * Read on a background thread by pdfLoadImages, so it must be set before onViewCreated runs.
	 */
	public String[] docsString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMainActivity = (ArchiveMainActivity) getActivity();
	}

	/**
	 * Overridden without calling super, so nothing is written to outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.archive_doc_display_fragment, null,
				false);
		try {
			mDocDisplay_wv = (WebView) v.findViewById(R.id.doc_display_wv);
			mDocDisplay_wv.getSettings().setBuiltInZoomControls(true);
			mDocDisplay_wv.getSettings().setSupportZoom(true);
			mDocDisplay_wv.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						// Removes itself after the first layout pass
						@Override
						public void onGlobalLayout() {
							mDocDisplay_wv.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
					});
		} catch (Exception e) {
			// Setup failures reach the user only when the configured server address contains the
			// test host text; in every other case they are dropped.
			if (getString(R.string.server_address).contains(
					"testserver.example"))

				mMainActivity.showDialog(
						getString(R.string.title_error_general),
						"DocDisplayFragment onCreateView Error:"
								+ e.getMessage());
		}
		return v;
	}

	@Override
	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
		try {
			mMainActivity.setTitleScreen(2);			
		} catch (Exception e) {	
			if (getString(R.string.server_address).contains(
					"testserver.example"))
			
			mMainActivity.showDialog(
					getString(R.string.title_error_general),
					"DocDisplayFragment onViewCreated Error:"
							+ e.getMessage());
			Log.d(TAG_LOG,
					"DocDisplayFragment pdfLoadImages() Exception while open pdf file catch 1! Error:"
							+ e.getMessage());
			e.printStackTrace();			
		}		
		// Runs even when setting the title failed, because that failure is caught above.
		pdfLoadImages();
	};


	private void pdfLoadImages() {
		try {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPostExecute(String html) {

					mMainActivity.hideProgressDialog();
					// The empty base URL and history URL mean the page is loaded with no origin;
					// all of its content comes from the inline data URIs.
					mDocDisplay_wv.loadDataWithBaseURL("", html, "text/html",
							"UTF-8", "");
				}

				@Override
				protected String doInBackground(Void... params) {
					String html = "<!DOCTYPE html>"
							+ "<html>" + "<body bgcolor=\"#7f7f7f\">";

					// A null or empty array yields a page with only the grey background.
					if (docsString != null && docsString.length > 0) {
						for (int i = 0; i < docsString.length; i++) {

							// Each string is embedded directly as a data URI and fixed at 450x700
							// px, so three strings give three stacked images.
							html += "<img style=\"display:block; width:450px;height:700px;\" "
									+ "src=\"data:image/png;base64,"
									+ docsString[i] + "\" hspace=10 vspace=10>"
									+ "<br>";
						}
					}

					html += "</body>" + "</html>";
					return html;
				}
			}.execute();	
			System.gc();
		} catch (Exception e) {
			// This catch covers only failures while creating or starting the task; exceptions
			// thrown inside doInBackground are not caught here.
			mMainActivity.hideProgressDialog();
			mMainActivity.showDialog(getString(R.string.title_error_general),
					getString(R.string.doc_open_error_message));
			Log.d(TAG_LOG,
					"pdfLoadImages() Exception while open pdf file catch 2! Error:"
							+ e.getMessage());
			e.printStackTrace();
		}
	}

}
