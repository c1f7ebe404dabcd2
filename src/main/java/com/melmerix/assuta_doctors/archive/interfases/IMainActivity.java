/*
 * Navigation contract for the archive host: open a document, a patient's document list, or the
 * patient list.
 */
package com.melmerix.assuta_doctors.archive.interfases;

import com.melmerix.assuta_doctors.archive.api.model.DocsInfo;
import com.melmerix.assuta_doctors.archive.api.model.PatientDocsInfo;

public interface IMainActivity extends IParentFragment {

	public void openDoc(DocsInfo doc,boolean isChangeWasRead);
	public void openDocsList(PatientDocsInfo patient);
	public void openPatientsList();
}
