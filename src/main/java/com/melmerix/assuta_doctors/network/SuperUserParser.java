/*
 * Reads a user-type response into a SuperUserRoot. Only user type 1 goes on to read the selected
 * hospital and department ids and the list of hospitals with their departments. Parsing is static
 * and keeps no state between calls. A bad department entry is skipped on its own, while any other
 * missing field ends parsing and leaves the root partly filled, with userType set and sites
 * possibly unset.
 */
package com.melmerix.assuta_doctors.network;

import android.util.Log;

import com.melmerix.assuta_doctors.document.SuperUserDepartment;
import com.melmerix.assuta_doctors.document.SuperUserRoot;
import com.melmerix.assuta_doctors.document.SuperUserSite;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperUserParser {

	public static final int SUPER_USER_TYPE_SUPER_USER = 1;

	/**
	 * userType is read first and stored before anything else, so even a response that fails later
	 * still reports its type.
	 */
	public static SuperUserRoot parse(JSONObject rootObject) {
		SuperUserRoot superUserRoot = new SuperUserRoot();
		try {
			int userType = rootObject.getInt("userType");
			superUserRoot.setUserType(userType);
			// Any other user type returns a root with only the user type set.
			if (userType == SUPER_USER_TYPE_SUPER_USER) {
				
				superUserRoot.setWasDepartmentIdWasSet(
						rootObject.getBoolean("DepartmentIdWasSet"));
				superUserRoot.setSiteId(rootObject.getLong("HospitalId"));
				superUserRoot.setDepartmentId(rootObject.getLong("DepartmentId"));

				JSONArray sitesArrayJson = rootObject.getJSONArray("HospitalsData");
				Vector<SuperUserSite> sites = new Vector<SuperUserSite>();
				
				// Within a hospital, HospitalId, HospitalName and DepartmentsData are required. A
				// failure here skips setSites entirely, so no hospitals are stored, not even
				// earlier ones.
				for (int i = 0; i < sitesArrayJson.length(); ++i) {
					SuperUserSite site = new SuperUserSite();
					JSONObject siteJson = sitesArrayJson.getJSONObject(i);
					long siteId = siteJson.getLong("HospitalId");
					site.setTitle(siteJson.getString("HospitalName"));
					site.setSiteId(siteId);
					JSONArray departmentsArrayJson = siteJson.getJSONArray("DepartmentsData");
					Vector<SuperUserDepartment> siteDepartments = new Vector<SuperUserDepartment>();
					for (int j = 0; j < departmentsArrayJson.length(); ++j) {
						// Per-department try: a department missing its id or name is logged and
						// left out, and the remaining departments and hospitals are still read.
						try {
							JSONObject departmentJson = departmentsArrayJson.getJSONObject(j);
							SuperUserDepartment superUserDepartment = new SuperUserDepartment();
							// Each department carries its hospital's id, copied from the enclosing
							// loop.
							superUserDepartment.setSiteId(siteId);
							superUserDepartment.setDepartmentId(departmentJson.getLong("DepartmentId"));
							superUserDepartment.setTitle(departmentJson.getString("DepartmentName"));
							siteDepartments.add(superUserDepartment);
						} catch (JSONException e) {
							Log.e(SuperUserParser.class.getName(), "Error parsing super-user department's data");
							e.printStackTrace();
						}
					}
					site.setDepartments(siteDepartments);
					sites.add(site);
				}
				
				superUserRoot.setSites(sites);
			}
		} catch (JSONException e) {
			Log.e(SuperUserParser.class.getName(), "Error parsing super-user data!");
			e.printStackTrace();
		}
		return superUserRoot;
	}
}
