/*
 * Contract for hosts that show message dialogs and show or hide a progress dialog.
 */
package com.melmerix.assuta_doctors.archive.interfases;

public interface IParentFragment {

	public void showDialog(String title, String body);
	public void showProgressDialog();
	public void hideProgressDialog();
}
