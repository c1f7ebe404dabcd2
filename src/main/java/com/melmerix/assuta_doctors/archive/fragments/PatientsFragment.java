/*
 * Shows the archive's patient search screen: a search box, a search icon, and a list of patients
 * fetched from ArchiveService, with an empty-text view shown instead when no patients come back.
 * The search term lives in the host ArchiveMainActivity's lastSearch field, so the activity and
 * this fragment share it. retrievePatients compares that term with prevSearch and either starts a
 * new asynchronous fetch or re-binds the cached mPatients list. Results flow through
 * ensurePatientsList into PatientAdapter, and a tapped patient is handed back to the activity
 * through openDocsList. Most catch blocks show the exception only when the server address resource
 * contains a test marker, while retrievePatients shows it in either case.
 */
package com.melmerix.assuta_doctors.archive.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.ArchiveMainActivity;
import com.melmerix.assuta_doctors.archive.adapters.PatientAdapter;
import com.melmerix.assuta_doctors.archive.api.ArchiveService;
import com.melmerix.assuta_doctors.archive.api.model.PatientDocsInfo;
import com.melmerix.assuta_doctors.archive.softcommon.async.TaskResultEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

import java.util.ArrayList;

public class PatientsFragment extends BaseLoaderFragment implements View.OnClickListener, PatientAdapter.OnPatientSelectListener {
	


	private PatientAdapter mPatients_adapter;
		
	private ImageView mSearchIcon_iv; 
	private ListView mPatients_lv;
	private TextView mEmpty_tv;
	private EditText mSearchText;
	
	
	/**
	 * Search term of the last fetch this fragment issued, compared with the activity's lastSearch
	 * to skip repeated fetches.
	 */
	private String prevSearch = "";
	
	/**
	 * The list last bound to the adapter, reused when the search term has not changed.
	 */
	private ArrayList<PatientDocsInfo> mPatients;
	
	private ArchiveMainActivity mMainActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			
			// The host must be ArchiveMainActivity, because its lastSearch field and its dialog
			// methods are used throughout.
			mMainActivity = (ArchiveMainActivity) getActivity(); 
			mPatients_adapter = new PatientAdapter(getActivity());
			mPatients_adapter.setOnPatientSelectListener(this);
		}
		catch (Exception ex)
		{
			// The error is shown only when the server_address resource contains the marker text;
			// otherwise it is silently dropped.
			if (getString(R.string.server_address).contains("test-server.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general), "PatientsFragment onCreate  Error:" +  ex.getMessage());
		}	
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.archive_search_fragment, null, false);
		try
		{
			mEmpty_tv = (TextView) v.findViewById(R.id.patients_emptytext_tv);
			mPatients_lv = (ListView) v.findViewById(R.id.patients_list_lv);
			mSearchText = (EditText) v.findViewById(R.id.search_edit);
			mSearchIcon_iv = (ImageView) v.findViewById(R.id.search_icon_imagebutton);		
			mSearchIcon_iv.setOnClickListener(this);
			mEmpty_tv.setVisibility(View.GONE);
		}
		catch (Exception ex)
		{
			if (getString(R.string.server_address).contains("test-server.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general), "PatientsFragment onCreateView  Error:" +  ex.getMessage());
		}
		return v;
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		try
		{
			super.onViewCreated(view, savedInstanceState);
			// Fetches or re-binds the list each time the view is created, then sets screen title 0
			// and hides the keyboard.
			retrievePatients();
			mMainActivity.setTitleScreen(0);
			setEditTextFocus(false);
		}
		catch (Exception ex)
		{
			if (getString(R.string.server_address).contains("test-server.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general), "PatientsFragment onViewCreated  Error:" +  ex.getMessage());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed and removed again in onPause, so the adapter holds the
		// observer only between those two calls.
		if (mPatients_adapter != null)
			mPatients_adapter.registerDataSetObserver(mDataSetObserver);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mPatients_adapter != null)
			mPatients_adapter.unregisterDataSetObserver(mDataSetObserver);
	}

	public void setEditTextFocus(boolean isFocused) {
		try
		{
			mSearchText.setCursorVisible(isFocused);
		    if (isFocused) {
		    	mSearchText.requestFocus();
		    } else {
		        // Hiding the keyboard needs the EditText's window token; HIDE_NOT_ALWAYS leaves
		        // the keyboard up if it was shown forcibly.
		        InputMethodManager inputManager = (InputMethodManager) 
		        		mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.hideSoftInputFromWindow(mSearchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		    }
		}
		catch (Exception ex)
		{
			if (getString(R.string.server_address).contains("test-server.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general), "PatientsFragment setEditTextFocus  Error:" +  ex.getMessage());
		}
	}

	
	private void retrievePatients()
	{
		try
		{
			setEditTextFocus(false);
			boolean isSearch = true;
			// "firsttimesearch" is a sentinel that is replaced by an empty term, so the first load
			// fetches with "". Example: sentinel, so fetch with ""; the user then searches "abc",
			// which differs from prevSearch "", so fetch; searching "abc" again means no fetch,
			// and mPatients is re-bound.
			if(mMainActivity.lastSearch.equals("firsttimesearch"))
			{
				mMainActivity.lastSearch = "";
				prevSearch = "";
			}
			else if(!prevSearch.equals(mMainActivity.lastSearch))
			{
				prevSearch = mMainActivity.lastSearch;
			}
			else
			{
				isSearch = false;
			}
			if(isSearch)
			{
				mMainActivity.showProgressDialog();
				addTaskToAutoRelease(ArchiveService.API.patientDocsInfoAsync(mMainActivity.lastSearch, new EventHandler<TaskResultEventArgs<ArrayList<PatientDocsInfo>>>() {
								
					@Override
					public void onNotify(TaskResultEventArgs<ArrayList<PatientDocsInfo>> e) {
						// Hidden before branching, so the progress dialog closes on both success
						// and error.
						mMainActivity.hideProgressDialog();
					
						if (e.Error == null) 
						{
							ensurePatientsList(e.Result);
						}
						else
						{
							// Server errors are shown regardless of the test marker.
							mMainActivity.showDialog(getString(R.string.title_error_general), e.Error.getMessage());
						}
					}
				}));
			}
			else
			{
				ensurePatientsList(mPatients);
			}
		}
		catch (Exception ex)
		{
			// Closes the progress dialog in case showProgressDialog already ran before the
			// exception was thrown.
			mMainActivity.hideProgressDialog();
			if (getString(R.string.server_address).contains("test-server.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general), "PatientsFragment retrievePatients  Error:" +  ex.getMessage());
			else
				mMainActivity.showDialog(getString(R.string.title_error_general), ex.getMessage());
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void ensurePatientsList(ArrayList<PatientDocsInfo> patients)
	{
		try
		{
			// Kept so that a repeat search with the same term can re-bind this list without a
			// fetch.
			mPatients = patients;
			mPatients_adapter.setData(mPatients);
			// The adapter is set again on every call, so the ListView rebuilds from the new data.
			mPatients_lv.setAdapter(mPatients_adapter);
			
			// Exactly one of the empty text and the list is visible after this check.
			if (mPatients.size() > 0) 
			{
				mEmpty_tv.setVisibility(View.GONE);
				mPatients_lv.setVisibility(View.VISIBLE);
			}
			else
			{
				mEmpty_tv.setVisibility(View.VISIBLE);
				mPatients_lv.setVisibility(View.GONE);
			}
			setEditTextFocus(false);
		}
		catch (Exception ex)
		{
			if (getString(R.string.server_address).contains("test-server.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general), "PatientsFragment ensurePatientsList  Error:" +  ex.getMessage());
		}
	}
	
	private DataSetObserver mDataSetObserver = new DataSetObserver() {

		@Override
		public void onChanged() {
			super.onChanged();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
		}

	};

	@Override
	public void onClick(View v) {
		try
		{
			switch (v.getId()) {
			case R.id.search_icon_imagebutton:
				// The text is trimmed, so "abc " and "abc" count as the same term and the second
				// click does not fetch again.
				mMainActivity.lastSearch = mSearchText.getText().toString().trim();
				retrievePatients();
				break;
			default:
				break;
			}
		}
		catch (Exception ex)
		{
			if (getString(R.string.server_address).contains("test-server.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general), "PatientsFragment onClick  Error:" +  ex.getMessage());
		}
	}

	@Override
	public void onPatientSelected(PatientAdapter.IPatientListCursor cursor) {
		try
		{
			// The cursor supplies the tapped row's patient, and the activity takes over navigation
			// to that patient's documents.
			PatientDocsInfo patient = cursor.getCurrPatient();
			mMainActivity.openDocsList(patient);
		}
		catch (Exception ex)
		{
			if (getString(R.string.server_address).contains("test-server.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general), "PatientsFragment onPatientSelected  Error:" +  ex.getMessage());
		}
	}
}
