/*
 * Follows a super user from the lobby through the hospital and department spinners to the patient
 * list, checking the choice stored at the server and in the client's super-user root. After the
 * hospital changes, the test waits on the activity's selectedDepartment field before saving. The
 * patient list's settings menu then reopens the choice screen, which must show the stored hospital
 * and department.
 */
package com.melmerix.assuta_doctors.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.melmerix.assuta_doctors.AppTestBase;
import com.melmerix.assuta_doctors.R;

import java.util.concurrent.Callable;

import org.junit.Test;

/** P15: the super user chooses a hospital and a department and then gets that department's patients. */
public class SuperUserTest extends AppTestBase {

	@Test
	public void chosenDepartmentsPatientsAreListed() throws Exception {
		LobbyActivity lobby = start(LobbyActivity.class, logIn("dr_levi", "Levi4567"));
		// For this user the patients button opens the super-user choice instead of the patient
		// list.
		click(lobby, R.id.lobby_patients_button);
		final SuperUserActivity superUser = start(SuperUserActivity.class, waitForStartedActivity(lobby, SuperUserActivity.class));
		final Spinner hospitals = (Spinner) superUser.findViewById(R.id.super_user_spinner_hostpital);
		final Spinner departments = (Spinner) superUser.findViewById(R.id.super_user_spinner_department);
		assertEquals("Assuta Tel Aviv", hospitals.getSelectedItem().toString());
		hospitals.setSelection(1);
		// selectedDepartment is read directly from the activity and is null until a department is
		// chosen, hence the null check before toString.
		waitUntil("the hospital's department chosen", new Callable<Boolean>() {
			public Boolean call() {
				return superUser.selectedDepartment != null && superUser.selectedDepartment.toString().equals("Orthopedics");
			}
		});
		assertEquals("Orthopedics", departments.getSelectedItem().toString());
		click(superUser, R.id.super_user_save_button);

		final MyPatientsActivity patients = start(MyPatientsActivity.class, waitForStartedActivity(superUser, MyPatientsActivity.class));
		assertEquals(30, server.main().doctor("dr_levi").getLong("departmentId"));
		assertEquals(2, server.main().doctor("dr_levi").getLong("hospitalId"));
		// Exactly one row with that name shows that only the chosen department's patients were
		// loaded.
		waitUntil("the department's patients", new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup list = (ViewGroup) patients.findViewById(R.id.activity_my_patients_main_scroll_layout);
				return list.getChildCount() == 1 && ((TextView) list.getChildAt(0).findViewById(R.id.mypatients_element_name_textview))
						.getText().toString().equals("Peretz Yossi");
			}
		});
		// The flag is the client-side record that a department was set.
		assertTrue(dataManager().getSuperUserRoot().isWasDepartmentIdWasSet());

		// the settings menu opens the choice again, showing the stored one
		patients.onMenuSettingsClick(shadowOf(patients).getOptionsMenu().findItem(R.id.menu_app_settings));
		SuperUserActivity again = start(SuperUserActivity.class, waitForStartedActivity(patients, SuperUserActivity.class));
		final Spinner storedDepartment = (Spinner) again.findViewById(R.id.super_user_spinner_department);
		// getSelectedItem is null while the reopened spinner is still empty, so the null check
		// comes before the text comparison.
		waitUntil("the stored department", new Callable<Boolean>() {
			public Boolean call() {
				return storedDepartment.getSelectedItem() != null && storedDepartment.getSelectedItem().toString().equals("Orthopedics");
			}
		});
		// The hospital spinner must show the hospital picked at index 1 earlier.
		assertEquals("Assuta Ashdod", ((Spinner) again.findViewById(R.id.super_user_spinner_hostpital)).getSelectedItem().toString());
	}
}
