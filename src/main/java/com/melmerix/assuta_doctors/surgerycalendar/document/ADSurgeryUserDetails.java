/*
 * Holds one user's identity number, role flags, licence number, name, specialization and gender as
 * plain fields with getters and setters.
 */
package com.melmerix.assuta_doctors.surgerycalendar.document;

public class ADSurgeryUserDetails {
	
	/**
	 * The three role flags are independent booleans. Nothing stops several of them being true at
	 * once, or all of them false.
	 */
	String idNum; 
	boolean isAdmin;
	boolean isDoctor;
	boolean isAssistent;
	String licNo;
	String name;
	/**
	 * Specialization and gender are each stored as a numeric ID and a separate string. They are
	 * set independently, so nothing keeps each pair consistent.
	 */
	int specialization_ID;
	String specialization;	
	int gender_ID;
	String gender;
	
	
	
	public String getIdNum() {
		return idNum;
	}
	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}
	public boolean isAdmin() {
		return isAdmin;
	}
	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	public boolean isDoctor() {
		return isDoctor;
	}
	public void setDoctor(boolean isDoctor) {
		this.isDoctor = isDoctor;
	}
	public boolean isAssistent() {
		return isAssistent;
	}
	public void setAssistent(boolean isAssistent) {
		this.isAssistent = isAssistent;
	}
	public String getLicNo() {
		return licNo;
	}
	public void setLicNo(String licNo) {
		this.licNo = licNo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSpecialization_ID() {
		return specialization_ID;
	}
	public void setSpecialization_ID(int specialization_ID) {
		this.specialization_ID = specialization_ID;
	}
	public String getSpecialization() {
		return specialization;
	}
	public void setSpecialization(String specialization) {
		this.specialization = specialization;
	}
	/**
	 * The getGenderID and setGenderID accessors read and write the gender_ID field.
	 */
	public int getGenderID() {
		return gender_ID;
	}
	public void setGenderID(int genderID) {
		this.gender_ID = genderID;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	

}
