package com.melmerix.assuta_doctors.document;

import java.util.Vector;

public class SuperUserRoot {
	public static final int SUPER_USER_USER_TYPE = 1;
	
	long siteId;
	long departmentId;
	boolean wasDepartmentIdWasSet;
	int userType;
	Vector<SuperUserSite> sites;
	
	public long getSiteId() {
		return siteId;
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
	public Vector<SuperUserSite> getSites() {
		return sites;
	}
	public void setSites(Vector<SuperUserSite> sites) {
		this.sites = sites;
	}
	public boolean isWasDepartmentIdWasSet() {
		return wasDepartmentIdWasSet;
	}
	public void setWasDepartmentIdWasSet(boolean wasDepartmentIdWasSet) {
		this.wasDepartmentIdWasSet = wasDepartmentIdWasSet;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
}
