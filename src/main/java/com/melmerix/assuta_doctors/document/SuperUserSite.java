/*
 * Site entry holding its id, its title and a Vector of SuperUserDepartment children. toString
 * returns the title, or null if none was set.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Vector;

public class SuperUserSite {

	String title;
	long siteId;
	/**
	 * Null until setDepartments is called. The getter hands out this same Vector, so changes made
	 * by callers show up here.
	 */
	Vector<SuperUserDepartment> departments;

	public SuperUserSite() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getSiteId() {
		return siteId;
	}

	public void setSiteId(long siteId) {
		this.siteId = siteId;
	}

	public Vector<SuperUserDepartment> getDepartments() {
		return departments;
	}

	public void setDepartments(Vector<SuperUserDepartment> departments) {
		this.departments = departments;
	}

	@Override
	public String toString() {
		return title;
	}

}
