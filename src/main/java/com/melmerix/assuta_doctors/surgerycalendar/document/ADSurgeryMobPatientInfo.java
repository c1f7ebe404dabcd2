/*
 * Patient record holding identity, phones, insurer data and references, all filled through
 * setters. getCallingPhoneNumber picks the number to dial by trying mobile, then home, then work,
 * and skips any that is null or blank.
 */
package com.melmerix.assuta_doctors.surgerycalendar.document;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class ADSurgeryMobPatientInfo {

	long patientId;
	int idNumberType;
	String idNum;
	int genderId;
	String gender;
	String lastName;
	String firstName;
	Date birthDate;
	String homePhone;
	String mobilePhone;
	String workPhone;
	/**
	 * The int ids default to 0 until set, so a stored 0 cannot be told apart from an unset value.
	 */
	int insurerId;
	String insurer;
	int insuranceCompanyId;
	String insuranceCompany;
	/**
	 * Age is kept as text, separate from birthDate; nothing here derives one from the other.
	 */
	String age;
	/**
	 * Starts as an empty Vector rather than null, so getPatientReferences returns non-null unless
	 * setPatientReferences is passed null.
	 */
	List<ADSurgeryMobRefInfo> patientReferences = new Vector<ADSurgeryMobRefInfo>();

	public ADSurgeryMobPatientInfo() {
	}

	public long getPatientId() {
		return patientId;
	}

	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}

	public int getIdNumberType() {
		return idNumberType;
	}

	public void setIdNumberType(int idNumberType) {
		this.idNumberType = idNumberType;
	}

	public String getIdNum() {
		return idNum;
	}

	public void setIdNum(String idNum) {
		this.idNum = idNum;
	}

	public int getGenderId() {
		return genderId;
	}

	public void setGenderId(int genderId) {
		this.genderId = genderId;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public int getInsurerId() {
		return insurerId;
	}

	public void setInsurerId(int insurerId) {
		this.insurerId = insurerId;
	}

	public void setInsurer(String insurer) {
		this.insurer = insurer;
	}

	public int getInsuranceCompanyId() {
		return insuranceCompanyId;
	}

	public void setInsuranceCompanyId(int insuranceCompanyId) {
		this.insuranceCompanyId = insuranceCompanyId;
	}

	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public List<ADSurgeryMobRefInfo> getPatientReferences() {
		return patientReferences;
	}

	public void setPatientReferences(List<ADSurgeryMobRefInfo> patientReferences) {
		this.patientReferences = patientReferences;
	}

	/**
	 * Returns the first phone that passes isNotEmpty, in the order mobile, home, work. For
	 * example, mobile "  ", home null and work "031" gives "031". Returns null when all three are
	 * null or blank, so callers must check the result before dialing.
	 */
	public String getCallingPhoneNumber() {
		if (isNotEmpty(mobilePhone)) {
			return mobilePhone;
		}
		if (isNotEmpty(homePhone)) {
			return homePhone;
		}
		if (isNotEmpty(workPhone)) {
			return workPhone;
		}
		return null;
	}

	/**
	 * Trims only for the test, so " 5 " counts as non-empty, but the caller then returns the
	 * untrimmed string with its spaces.
	 */
	static boolean isNotEmpty(String str) {
		return str != null && str.trim().length() > 0;
	}

}
