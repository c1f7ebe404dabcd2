/*
 * Lets a super user pick a hospital site and then a department from the super user root, and saves
 * the pair. Picking a site rebuilds the department spinner, which preselects the stored
 * department. When a department was saved before, onStart preselects the stored site. Saving
 * writes both ids and the set flag locally and sends them to the server. The data-ready callback
 * then starts a full refresh, and the following root-data update opens the patient list.
 * Screenshots of the window are blocked.
 */
package com.melmerix.assuta_doctors.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.melmerix.assuta_doctors.R;
import com.melmerix.assuta_doctors.document.AssutaDoctorsDataManager;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.document.SuperUserDepartment;
import com.melmerix.assuta_doctors.document.SuperUserSite;
import com.melmerix.assuta_doctors.network.AssutaDoctorsNetworkManager;

import java.util.Vector;

public class SuperUserActivity extends AssutaDoctorsBaseActivity<Object> {

	public final static String EXTRA_IS_FIRST_TIME = "isFirstTime";
	boolean isFirstTime;
	/**
	 * Current choices; the save button does nothing while either one is null.
	 */
	SuperUserSite selectedSite = null;
	SuperUserDepartment selectedDepartment = null;

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This activity should never be screen-shoot-ed!!!
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
			getWindow().setFlags(LayoutParams.FLAG_SECURE, LayoutParams.FLAG_SECURE);
		
		setContentView(R.layout.activity_super_user);

		isFirstTime = super.getIntent().getBooleanExtra(EXTRA_IS_FIRST_TIME,
				false);

		populateSiteSpinner();

		// Defaults to the first site, so a site is set even before the spinner reports a
		// selection.
		Vector<SuperUserSite> sitesVec = AssutaDoctorsDataManager
				.getInstance(this).getSuperUserRoot().getSites();
		if (sitesVec != null && !sitesVec.isEmpty()) {
			selectedSite = sitesVec.get(0);
		}

		super.findViewById(R.id.super_user_save_button)
		.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (selectedSite == null
								|| selectedDepartment == null)
							return;
	
						// All three values go into the local super user root before the server
						// call; showCurrentSite later relies on the set flag to restore this
						// choice.
						AssutaDoctorsDataManager.getInstance(
								SuperUserActivity.this)
								.getSuperUserRoot()
								.setDepartmentId(selectedDepartment.getDepartmentId());
						
						AssutaDoctorsDataManager.getInstance(
								SuperUserActivity.this)
								.getSuperUserRoot()
								.setSiteId(selectedSite.getSiteId());

						AssutaDoctorsDataManager.getInstance(
								SuperUserActivity.this)
								.getSuperUserRoot()
								.setWasDepartmentIdWasSet(true);
						
						// The activity itself is the listener, so the reply arrives in onDataReady
						// below.
						AssutaDoctorsNetworkManager.getInstance()
							.updateSiteAndDepartment(SuperUserActivity.this,
									selectedSite.getSiteId(),
									selectedDepartment.getDepartmentId(),
									SuperUserActivity.this);

						showProgressBar();
						
					}

				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.super_user, menu);
		return true;
	}

	/**
	 * With no sites the spinner gets neither an adapter nor a listener, so the department spinner
	 * is never filled.
	 */
	void populateSiteSpinner() {
		Vector<SuperUserSite> sitesVec = AssutaDoctorsDataManager
				.getInstance(this).getSuperUserRoot().getSites();
		if (sitesVec == null || sitesVec.isEmpty())
			return;

		Spinner spinner = (Spinner) findViewById(R.id.super_user_spinner_hostpital);
		// Create an ArrayAdapter using the sites and a default spinner
		// layout
		ArrayAdapter<SuperUserSite> adapter = new ArrayAdapter<SuperUserSite>(
				this, android.R.layout.simple_spinner_item, sitesVec);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// The spinner reports its initial selection here too, which is how the department
				// spinner is first filled; each site change replaces the department adapter.
				selectedSite = (SuperUserSite) parent.getItemAtPosition(pos);

				populateDepartmentSpinner();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

	}

	/**
	 * Returns early when the selected site has no departments, leaving the department spinner and
	 * selectedDepartment as they were.
	 */
	void populateDepartmentSpinner() {
		if (selectedSite == null)
			return;

		Vector<SuperUserDepartment> departmentVec = selectedSite
				.getDepartments();
		if (departmentVec == null || departmentVec.isEmpty())
			return;

		Spinner spinner = (Spinner) findViewById(R.id.super_user_spinner_department);
		// Create an ArrayAdapter using the departments and a default spinner
		// layout
		ArrayAdapter<SuperUserDepartment> adapter = new ArrayAdapter<SuperUserDepartment>(
				this, android.R.layout.simple_spinner_item,
				departmentVec);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);

		// Preselection runs before the listener is attached; the spinner still reports the chosen
		// position to the listener once it is laid out.
		showCurrentDepartment();
		
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				selectedDepartment = (SuperUserDepartment) parent
						.getItemAtPosition(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
	}

	/**
	 * Restores the saved site only when a department was saved before and sites exist. The
	 * emptiness check also matters because populateSiteSpinner set no adapter in that case.
	 * Selecting the site fires its listener, which rebuilds that site's departments.
	 */
	void showCurrentSite(){
			
		if(!AssutaDoctorsDataManager.getInstance(
					this)
					.getSuperUserRoot().isWasDepartmentIdWasSet()
			|| AssutaDoctorsDataManager.getInstance(this).getSuperUserRoot().getSites() == null
			|| AssutaDoctorsDataManager.getInstance(this).getSuperUserRoot().getSites().isEmpty()){
				
			return;
		}
		
		 long mySiteId = AssutaDoctorsDataManager.getInstance(
					this)
					.getSuperUserRoot().getSiteId();
		 
		 Spinner  spinner = (Spinner) super.findViewById(R.id.super_user_spinner_hostpital);
		 SpinnerAdapter adapter = spinner.getAdapter();
		 // Linear search by id; when no site matches, the spinner keeps its current selection and
		 // selectedSite is unchanged.
		 for(int i=0; i<adapter.getCount(); i++){
			 SuperUserSite site = (SuperUserSite) adapter.getItem(i);
			 
			 if(site.getSiteId() == mySiteId){
				 spinner.setSelection(i);
				 selectedSite = site;
				 return;
			 }
		 }
	}
	
	/**
	 * Example: stored department id 7 and departments with ids 3 and 7 select position 1 and set
	 * selectedDepartment. With no match, nothing changes. Its only caller in this class has just
	 * set the adapter.
	 */
	public void showCurrentDepartment(){
		Spinner spinner = (Spinner) super.findViewById(R.id.super_user_spinner_department);
		SpinnerAdapter adapter = spinner.getAdapter();
		
		long myDepartmentId = AssutaDoctorsDataManager
				.getInstance(this)
				.getSuperUserRoot()
				.getDepartmentId();
		for(int i=0; i<adapter.getCount(); i++){
			SuperUserDepartment department = (SuperUserDepartment) adapter.getItem(i);
			
			if(department.getDepartmentId() == myDepartmentId){
				spinner.setSelection(i);
				selectedDepartment = department;
				break;
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Runs after onCreate built the site adapter, which showCurrentSite reads.
		showCurrentSite();
	}
	
	
	@Override
	public void onDataReady(Object tag, Object data) {
		// After the site and department update returns, a refresh of all data is started with the
		// progress bar shown.
		super.onDataReady(tag, data);
		
		super.showProgressBar();
		super.refreshDataFromServer();
	}

	@Override
	public void onRootDataUpdate(RootData rootData) {
		// Once fresh root data arrives, the user moves on to the patient list.
		super.onRootDataUpdate(rootData);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClass(this, MyPatientsActivity.class);
		super.startActivity(intent);
		
	}
}
