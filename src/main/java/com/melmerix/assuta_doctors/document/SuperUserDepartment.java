/*
 * Department entry with site and department ids and a title. toString returns the title, so the
 * entry shows by title wherever it is rendered as text, and shows null if no title was set.
 */
package com.melmerix.assuta_doctors.document;

public class SuperUserDepartment {

	long siteId;
	long departmentId;
	String title;

	public SuperUserDepartment() {
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public long getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(long departmentId) {
		this.departmentId = departmentId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return title;
	}

}
