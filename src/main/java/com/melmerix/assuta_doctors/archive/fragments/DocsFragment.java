/*
 * Lists a patient's archive documents and lets the user pick one or change the year filter. There
 * are two ways the list is filled. If mPatient was set before the view was created, its listDocs
 * are shown directly. If only mPatientId was set, the patient and their documents are fetched
 * asynchronously. Choosing a new year refetches documents for that year. Every fetch is registered
 * with the base class, so onPause cancels it. ensureDocsList is the single place that pushes mDocs
 * into the adapter and toggles between the list and the empty text. Most errors are shown to the
 * user only when the server address contains the test host text.
 */
package com.melmerix.assuta_doctors.archive.fragments;

import android.annotation.TargetApi;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.archive.ArchiveMainActivity;
import com.melmerix.assuta_doctors.archive.adapters.DocsAdapter;
import com.melmerix.assuta_doctors.archive.api.ArchiveService;
import com.melmerix.assuta_doctors.archive.api.model.DocsInfo;
import com.melmerix.assuta_doctors.archive.api.model.PatientDocsInfo;
import com.melmerix.assuta_doctors.archive.softcommon.async.TaskResultEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

import java.util.ArrayList;

public class DocsFragment extends BaseLoaderFragment implements
		View.OnClickListener, DocsAdapter.OnDocSelectListener,
		YearsDialogFragment.OnYearsChoosenListener {

	private DocsAdapter mDocs_adapter;
	private YearsDialogFragment mYearsyDialog_frag;

	private TextView mYearSelected_tv;
	private ImageView mCallPhone_iv;
	private TextView mEmpty_tv;
	private ListView mDocs_lv;

	private ArchiveMainActivity mMainActivity;

	private TextView mLastName_tv;
	private TextView mFirstName_tv;
	private TextView mId_tv;

	/**
	 * When set before onViewCreated, no network request is made and its listDocs are shown as they
	 * are.
	 */
	public PatientDocsInfo mPatient;

	private ArrayList<DocsInfo> mDocs;
	/**
	 * Starts at 1. onYearChoosen compares against it, so choosing the current value again triggers
	 * no refetch.
	 */
	public int mYearSelected;
	/**
	 * Stays empty unless a caller sets it, and an empty value means onViewCreated fetches nothing.
	 */
	public String mPatientId;

	public DocsFragment() {
		mDocs = new ArrayList<DocsInfo>();
		mYearSelected = 1;
		mPatientId = "";
	}

	/**
	 * Both callbacks only call super. It is registered in onResume and unregistered in onPause, so
	 * the pair must stay balanced.
	 */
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
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mMainActivity = (ArchiveMainActivity) getActivity();
			mDocs_adapter = new DocsAdapter(getActivity());
			mDocs_adapter.setOnDocSelectListener(this);

			mYearsyDialog_frag = new YearsDialogFragment();
			mYearsyDialog_frag.setOnYearsChoosenListener(this);
		} catch (Exception e) {
			if (getString(R.string.server_address).contains(
					"testserver.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general),	
						"DocsFragment  onCreate Error:" + e.getMessage());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.archive_docs_fragment, null, false);
		try {
			mEmpty_tv = (TextView) v.findViewById(R.id.docs_emptytext_tv);
			mDocs_lv = (ListView) v.findViewById(R.id.docs_list_lv);

			// Hidden until ensureDocsList decides between the list and the empty text.
			mEmpty_tv.setVisibility(View.GONE);
			mYearSelected_tv = (TextView) v
					.findViewById(R.id.docs_years_selected_tv);

			mLastName_tv = (TextView) v
					.findViewById(R.id.item_patient_last_name_value_tv);
			mFirstName_tv = (TextView) v
					.findViewById(R.id.item_patient_first_name_value_tv);
			mId_tv = (TextView) v
					.findViewById(R.id.item_patient_id_value_tv);
			mCallPhone_iv = (ImageView) v
					.findViewById(R.id.patient_title_phone_imagebutton);

		} catch (Exception e) {
			if (getString(R.string.server_address).contains(
					"testserver.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general),
						"DocsFragment onCreateView Error:" + e.getMessage());
		}
		return v;
	}

	@Override
	public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
		try {
			super.onViewCreated(view, savedInstanceState);
			mYearSelected_tv.setPaintFlags(mYearSelected_tv.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			mYearSelected_tv.setText(Integer.toString(mYearSelected));
			mYearSelected_tv.setOnClickListener(this);

			// Reset on every view creation, so a fetch that returns no patient still leaves an
			// empty, non-null list for ensureDocsList.
			mDocs = new ArrayList<DocsInfo>();
			mMainActivity.setTitleScreen(1);
			if (mPatient != null) {
				mDocs = mPatient.listDocs;
				ensureDocsList();
			} else {
				if (!mPatientId.equals("")) {
					mMainActivity.showProgressDialog();
					// Registering the task lets onPause cancel it, so the callback does not fire
					// after the fragment pauses.
					addTaskToAutoRelease(ArchiveService.API.patientDocsInfoAsync(
							mPatientId.trim(),
							new EventHandler<TaskResultEventArgs<ArrayList<PatientDocsInfo>>>() {
								@Override
								public void onNotify(
										TaskResultEventArgs<ArrayList<PatientDocsInfo>> e) {
									mMainActivity.hideProgressDialog();
									// A null Error means success. Result may still be null or
									// empty, and in that case mDocs keeps the empty list from
									// above.
									if (e.Error == null) {										
										ArrayList<PatientDocsInfo> onePatient = e.Result;
										if (onePatient != null
												&& onePatient.size() > 0) {
											// Only the first patient in the result is used; any
											// others are ignored.
											mPatient = onePatient.get(0);
											mDocs = mPatient.listDocs;
											// When the activity carries a DataId, the approval
											// message is shown for the first document whose GUID
											// equals it, and the loop stops at that match.
											if (mMainActivity.DataId!=null){
												for (int i=0;i<mDocs.size();i++){
													if (mDocs.get(i).documentGUID.equals(mMainActivity.DataId))
													{
														mMainActivity.showReadApprovalMessage(mDocs.get(i),mMainActivity);
														break;
													}
												}									
											}
										}
										// Called for both empty and non-empty results, so the
										// empty text appears when nothing came back.
										ensureDocsList();
									} else {
										mMainActivity.showDialog(
												getString(R.string.title_error_general),
												e.Error.getMessage());
									}
								}
							}));
				}
			}
		} catch (Exception e) {
			// Hides any progress dialog shown before the failure. Outside test builds the raw
			// exception message is shown.
			mMainActivity.hideProgressDialog();
			if (getString(R.string.server_address).contains(
					"testserver.example"))
				mMainActivity.showDialog(
						getString(R.string.title_error_general),
						"DocsFragment onViewCreated  Error:" + e.getMessage());
			else mMainActivity.showDialog(
					getString(R.string.title_error_general),
					e.getMessage());
		}	

	};

	@Override
	public void onResume() {
		super.onResume();
		if (mDocs_adapter != null) {
			mDocs_adapter.registerDataSetObserver(mDataSetObserver);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mDocs_adapter != null) {
			mDocs_adapter.unregisterDataSetObserver(mDataSetObserver);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void ensureDocsList() {
		try {
			if (mPatient != null) {				
			mLastName_tv.setText(mPatient.lastName);
			mFirstName_tv.setText(mPatient.firstName);
			mId_tv.setText(mPatient.patientId);
			// The phone tap listener is attached only when the number is non-blank, so a blank
			// number leaves the icon inert.
			if (!mPatient.patientPhone.toString().trim()
					.equals(""))
				mCallPhone_iv.setOnClickListener(DocsFragment.this);}
			mDocs_adapter.setData(mDocs);
			mDocs_lv.setAdapter(mDocs_adapter);
			// Size 0 shows the empty text and hides the list; any other size does the reverse.
			if (mDocs.size() > 0) {
				mEmpty_tv.setVisibility(View.GONE);
				mDocs_lv.setVisibility(View.VISIBLE);
			} else {
				mEmpty_tv.setVisibility(View.VISIBLE);
				mDocs_lv.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			if (getString(R.string.server_address).contains(
					"testserver.example"))
				mMainActivity.showDialog(
						getString(R.string.title_error_general),
						"DocsFragment ensureDocsList Error:" + e.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.docs_years_selected_tv:

				// A fresh dialog is built on each tap and seeded with the current year.
				mYearsyDialog_frag = new YearsDialogFragment();
				mYearsyDialog_frag.setOnYearsChoosenListener(this);
				mYearsyDialog_frag.showYearsDialog(getActivity(),
						getActivity().getSupportFragmentManager(),
						mYearSelected);
				break;
			case R.id.patient_title_phone_imagebutton:

				// Reached only through the listener set in ensureDocsList, which is attached only
				// when mPatient was non-null.
				mMainActivity.onCallButtonPressed(mPatient.patientPhone);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			if (getString(R.string.server_address).contains(
					"testserver.example"))
				mMainActivity.showDialog(getString(R.string.title_error_general),
						"DocsFragment onClick Error:" + e.getMessage());
		}
	}

	@Override
	public void onDocSelected(DocsAdapter.IDocsListCursor cursor) {
		try {
			DocsInfo doc = cursor.getCurrDoc();
			// Passed on to the activity together with the document so that it can act on a
			// read-state change.
			boolean isChangeWasRead=cursor.getIsWasReadChange();
			mMainActivity.openDoc(doc,isChangeWasRead);			

		} catch (Exception e) {
			if (getString(R.string.server_address).contains(
					"testserver.example"))
				mMainActivity.showDialog(
						getString(R.string.title_error_general),
						"DocsFragment onDocSelected Error:" + e.getMessage());
		}
	}

	@Override
	public void onYearChoosen(int yearChoosen) {
		try {
			// A repeat of the current year does nothing. Otherwise the label updates before the
			// request starts.
			if (mYearSelected != yearChoosen) {
				mYearSelected = yearChoosen;
				mYearSelected_tv.setText(Integer.toString(mYearSelected));
				mMainActivity.showProgressDialog();
				// Uses mPatient.patientId. If no patient has loaded yet, this throws, and the
				// catch below hides the progress dialog.
				addTaskToAutoRelease(ArchiveService.API.docsForPatientDataAsync(mPatient.patientId,
						Integer.toString(mYearSelected),
						new EventHandler<TaskResultEventArgs<ArrayList<DocsInfo>>>() {
							@Override
							public void onNotify(
									TaskResultEventArgs<ArrayList<DocsInfo>> e) {
								mMainActivity.hideProgressDialog();
								if (e.Error == null) {
									// Replaces only mDocs. mPatient.listDocs keeps the earlier
									// documents.
									mDocs = e.Result;
									ensureDocsList();
								} else {
									mMainActivity.showDialog("", e.Error.getMessage());
								}
							}
						}));
			}
		} catch (Exception e) {
			mMainActivity.hideProgressDialog();
			if (getString(R.string.server_address).contains(
					"testserver.example"))
				mMainActivity.showDialog(
						getString(R.string.title_error_general),
						"DocsFragment onYearChoosen  Error:" + e.getMessage());
			else mMainActivity.showDialog(
					getString(R.string.title_error_general),
					e.getMessage());
		}
	}

}
