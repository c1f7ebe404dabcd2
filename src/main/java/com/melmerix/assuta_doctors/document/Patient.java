package com.melmerix.assuta_doctors.document;

import java.util.Hashtable;
import java.util.List;

public class Patient {
	public Patient() {
	}
	
	public static Measure lookForMeasure(String measureId, List<Measure> measures) {
		Measure retVal = null;
		if ( measures != null ) {
			for (Measure measure : measures) {
				if (measureId.equals(measure.getMeasureId())) {
					retVal = measure;
					break;
				}
			}
		}

		return retVal;
	}

	public static Measure lookForMeasureByCode(String measureCode, List<Measure> measures) {
		Measure retVal = null;
		if ( measures != null ) {
			for (Measure measure : measures) {
				if (measureCode.equals(measure.getMeasureCode())) {
					retVal = measure;
					break;
				}
			}
		}

		return retVal;
	}
	
	/**
	 * Validation fields
	 */
	boolean isValid = false;
	
	int sortingIndex;
	
	/**
	 * Patient personal info
	 */
	String name;
	String surName;
	String idNumber;
	String dateOfBirthStr;
	String genderStr;
	String address;
	String city;
	String homePhone;
	String mobilePhone;
	String firstName;
	String roomNumberStr;
	String department;
	String departmentPhone;
	String admissionDate;
	String chiefDocName;
	String chiefDocLicNum;
	/**
	 * Surgery data
	 */
	String surgeryProcedure;
	String admissionId;
	
	boolean hasAlerts;

	/**
	 * Main Screen data
	 */
	String saturationPrecent;
	String pulseStr;
	String bloodPresure;
	String bodyTemperature;
	String pod;
	String calculatedPod;
	
	
	/**
	 * Hashtable for storing measures: measure id => measure
	 */
	Hashtable<String, Measure> measuresAndLabsHash;
	
	Hashtable<String, Measure> measuresAndLabsByCodeHash;
	
	/**
	 * 
	 * All Measures. This measures are NOT related to any test groups
	 */
	List<Measure> allMeasures;
	List<Measure> mainScreenMeasures;
	List<MeasuresGroup> labMeasuresGroup;  // Lab Measure groups
	List<NursesReports> nursesReports;
	List<Correspondence> correspondences;
	
	/**
	 * Assessment data 
	 */
	List<Measure> painMeasures;
	List<NeurologicalMeasures> neurologicalMeasures;
	VascularMeasures vascularMeasures;
	
	/**
	 * Surgery wound data.
	 */
	List<SurgeryWoundGroup> surgeryWoundGroups;
	
	
	/**
	 * Thorascis drainages data
	 */
	List<DrainData> thoracicDrains;

	/**
	 * Balance data
	 */
	BloodBalance bloodBalance;
	List<DrainData> drains;
	TotalLiquid totalUrine;
	TotalLiquid totalZonda;
	TotalLiquid totalStoma;
	TotalLiquid totalLiquid;
	
	/*
	 * All gcs measures
	 */
	List<Measure> gcsMeasures;
	
	/*
	 * Current liquid info
	 */
	LiquidInfo currentDisplayLiquidInfo;
	
	/*
	 * Unread Docs
	 */
	int unreadDocCount;
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAdmissionDate() {
		return admissionDate;
	}

	public void setAdmissionDate(String admissionDate) {
		this.admissionDate = admissionDate;
	}

	public String getAdmissionId() {
		return admissionId;
	}

	public void setAdmissionId(String admissionId) {
		this.admissionId = admissionId;
	}

	public String getBloodPresure() {
		return bloodPresure;
	}

	public void setBloodPresure(String bloodPresure) {
		this.bloodPresure = bloodPresure;
	}

	public String getBodyTemperature() {
		return bodyTemperature;
	}

	public void setBodyTemperature(String bodyTemperature) {
		this.bodyTemperature = bodyTemperature;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDateOfBirthStr() {
		return dateOfBirthStr;
	}

	public void setDateOfBirthStr(String dateOfBirthStr) {
		this.dateOfBirthStr = dateOfBirthStr;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getGenderStr() {
		return genderStr;
	}

	public void setGenderStr(String genderStr) {
		this.genderStr = genderStr;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPulseStr() {
		return pulseStr;
	}

	public void setPulseStr(String pulseStr) {
		this.pulseStr = pulseStr;
	}

	public String getRoomNumberStr() {
		return roomNumberStr;
	}

	public void setRoomNumberStr(String roomNumberStr) {
		this.roomNumberStr = roomNumberStr;
	}

	public String getSaturationPrecent() {
		return saturationPrecent;
	}

	public void setSaturationPrecent(String saturationPrecent) {
		this.saturationPrecent = saturationPrecent;
	}

	public String getSurgeryProcedure() {
		return surgeryProcedure;
	}

	public void setSurgeryProcedure(String surgeryProcedure) {
		this.surgeryProcedure = surgeryProcedure;
	}

	public String getSurName() {
		return surName;
	}

	public void setSurName(String surName) {
		this.surName = surName;
	}

	public boolean hasAlerts() {
		return hasAlerts;
	}

	public void setHasAlerts(boolean hasAlerts) {
		this.hasAlerts = hasAlerts;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public int getSortingIndex() {
		return sortingIndex;
	}

	public void setSortingIndex(int sortingIndex) {
		this.sortingIndex = sortingIndex;
	}

	public List<Measure> getAllMeasures() {
		return allMeasures;
	}

	public void setAllMeasures(List<Measure> allMeasures) {
		this.allMeasures = allMeasures;
		if ( measuresAndLabsHash == null ) {
			measuresAndLabsHash = new Hashtable<String, Measure>();
		}

		if ( measuresAndLabsByCodeHash == null ) {
			measuresAndLabsByCodeHash = new Hashtable<String, Measure>();
		}
			
		
		for ( Measure measure : allMeasures ) {
			measuresAndLabsHash.put(measure.getMeasureId(), measure);
			measuresAndLabsByCodeHash.put(measure.getMeasureCode(), measure);
		}
	}

	
	public List<Measure> getMainScreenMeasures() {
		return mainScreenMeasures;
	}

	public void setMainScreenMeasures(List<Measure> mainScreenMeasures) {
		this.mainScreenMeasures = mainScreenMeasures;
	}

	public List<MeasuresGroup> getLabMeasuresGroup() {
		return labMeasuresGroup;
	}

	public void setLabMeasuresGroup(List<MeasuresGroup> labMeasuresGroup) {
		this.labMeasuresGroup = labMeasuresGroup;
		if ( labMeasuresGroup != null ) {
			if ( measuresAndLabsHash == null ) {
				measuresAndLabsHash = new Hashtable<String, Measure>();
			}
			
			if ( measuresAndLabsByCodeHash == null ) {
				measuresAndLabsByCodeHash = new Hashtable<String, Measure>();
			}
			
			for ( MeasuresGroup measureGroup : labMeasuresGroup ) {
				for ( Measure measure : measureGroup.getMeasures() ) {
					measuresAndLabsHash.put(measure.getMeasureId(), measure);
					measuresAndLabsByCodeHash.put(measure.getMeasureCode(), measure);
				}
			}
		}
	}

	public List<NursesReports> getNursesReports() {
		return nursesReports;
	}

	public void setNursesReports(List<NursesReports> nursesReports) {
		this.nursesReports = nursesReports;
	}

	public List<Correspondence> getCorrespondences() {
		return correspondences;
	}

	public void setCorrespondences(List<Correspondence> correspondences) {
		this.correspondences = correspondences;
	}

	public int unreadLabsCount() {
		int retVal = 0;
		if ( getLabMeasuresGroup() != null && getLabMeasuresGroup().size() != 0 ) {
			for ( MeasuresGroup mg : getLabMeasuresGroup() ) {
				retVal += unreadMeasuresCount( mg.getMeasures() );
			}
		} else {
			retVal = 0;
		}
		
		return retVal;
	}

	public int unreadMessagesCount() {
		int retVal = 0;

		if ( getCorrespondences() != null ) {
			for ( Correspondence correspondece : getCorrespondences() ) {
				if ( correspondece.getMessages() != null && correspondece.getMessages().size() != 0 ) {
					if ( !correspondece.getMessages().get(0).isWasRead() ) { // isRead flag only for first message in correspondence
						retVal++;
					}
				}
			}
		}

		return retVal;
	}

	
	protected int unreadMeasuresCount(List<Measure> measures) {
		int retVal = 0;
		if ( measures != null && measures.size() != 0 ) {
			for ( Measure measure : measures ) {
				if ( !measure.wasRead ) {
					retVal++;
				}
			}
		} else {
			retVal = 0;
		}

		return retVal;
	}
	
	/** 
	 * Counts unread measures <b>that are not included in Labs</b>
	 */
	public int unreadMeasuresCount() {
		return unreadMeasuresCount(getAllMeasures());
	}

	public int unreadPainCount() {
		return unreadMeasuresCount(getPainMeasures());
	}

	public int unreadAssessmentsCount() {
		int retVal = 0;

		if ( gcsMeasures != null && gcsMeasures.size() > 0  ) {
			for ( Measure measure : gcsMeasures ) {
				if ( !measure.wasRead ) {
					retVal++;
				}
			}
		}
		
		if ( painMeasures != null && painMeasures.size() > 0  ) {
			for ( Measure measure : painMeasures ) {
				if ( !measure.wasRead ) {
					retVal++;
				}
			}
		}
		
		return retVal;
	}
	
	
	public Measure getMeasure(String measureId) {
		Measure measure = null;
		if ( measuresAndLabsHash == null ) {
			measure = null;
		} else {
			measure = measuresAndLabsHash.get(measureId);
			if ( measure == null ) {
				measure = lookForMeasure(measureId, painMeasures);
			}

			if ( measure == null ) {
				measure = lookForMeasure(measureId, gcsMeasures);
			}
		}
		
		return measure;
	}

	
	public Measure getMeasureByCode(String measureCode) {
		Measure measure = null;
		if ( measuresAndLabsByCodeHash == null || measureCode == null ) {
			measure = null;
		} else {
			measure = measuresAndLabsByCodeHash.get(measureCode);

			if ( measure == null ) {
				measure = lookForMeasureByCode(measureCode, gcsMeasures);
			}

			if ( measure == null ) {
				measure = lookForMeasureByCode(measureCode, painMeasures);
			}
		}

		return measure;
	}

	public String getChiefDocName() {
		return chiefDocName;
	}

	public void setChiefDocName(String chiefDocName) {
		this.chiefDocName = chiefDocName;
	}

	public String getChiefDocLicNum() {
		return chiefDocLicNum;
	}

	public void setChiefDocLicNum(String chiefDoctorId) {
		this.chiefDocLicNum = chiefDoctorId;
	}

	public List<Measure> getPainMeasures() {
		return painMeasures;
	}

	public void setPainMeasures(List<Measure> painMeasures) {
		this.painMeasures = painMeasures;
	}

	public List<NeurologicalMeasures> getNeurologicalMeasures() {
		return neurologicalMeasures;
	}

	public void setNeurologicalMeasures(
			List<NeurologicalMeasures> neuroMeasures) {
		this.neurologicalMeasures = neuroMeasures;
	}
	
	public VascularMeasures getVascularMeasures() {
		return vascularMeasures;
	}

	public void setVascularMeasures(VascularMeasures vascularMeasures) {
		this.vascularMeasures = vascularMeasures;
	}

	public List<SurgeryWoundGroup> getSurgeryWoundGroups() {
		return surgeryWoundGroups;
	}

	public void setSurgeryWoundGroups(List<SurgeryWoundGroup> surgeryWoundGroups) {
		this.surgeryWoundGroups = surgeryWoundGroups;
	}

	public List<DrainData> getThoracicDrains() {
		return thoracicDrains;
	}

	public void setThoracicDrains(List<DrainData> thoracicDrains) {
		this.thoracicDrains = thoracicDrains;
	}

	public BloodBalance getBloodBalance() {
		return bloodBalance;
	}

	public void setBloodBalance(BloodBalance bloodBalance) {
		this.bloodBalance = bloodBalance;
	}

	public List<DrainData> getDrains() {
		return drains;
	}

	public void setDrains(List<DrainData> drains) {
		this.drains = drains;
	}

	public TotalLiquid getTotalUrine() {
		return totalUrine;
	}

	public void setTotalUrine(TotalLiquid totalUrine) {
		this.totalUrine = totalUrine;
	}

	public TotalLiquid getTotalZonda() {
		return totalZonda;
	}

	public void setTotalZonda(TotalLiquid totalZonda) {
		this.totalZonda = totalZonda;
	}

	public TotalLiquid getTotalLiquid() {
		return totalLiquid;
	}

	public boolean isTotalLiquidNotNull() {
		return totalLiquid != null;
	}
	
	public void setTotalLiquid(TotalLiquid totalLiquid) {
		this.totalLiquid = totalLiquid;
	}

	public List<Measure> getGcsMeasures() {
		return gcsMeasures;
	}

	public void setGcsMeasures(List<Measure> gcsMeasures) {
		this.gcsMeasures = gcsMeasures;
	}
	
	public Measure getLatestGCSMeasure() {
		Measure retVal = null;
		if ( getGcsMeasures() != null && getGcsMeasures().size() > 0 ) {
			retVal = getGcsMeasures().get(0);
		}
		
		return retVal;
	}

	public LiquidInfo getCurrentDisplayLiquidInfo() {
		return currentDisplayLiquidInfo;
	}

	public void setCurrentDisplayLiquidInfo(LiquidInfo currentDisplayedLiquid) {
		this.currentDisplayLiquidInfo = currentDisplayedLiquid;
	}

	public String getPod() {
		return pod;
	}

	public void setPod(String pod) {
		this.pod = pod;
	}

	public String getCalculatedPod() {
		return calculatedPod;
	}

	public void setCalculatedPod(String calculatedPod) {
		this.calculatedPod = calculatedPod;
	}

	public TotalLiquid getTotalStoma() {
		return totalStoma;
	}

	public void setTotalStoma(TotalLiquid totalStoma) {
		this.totalStoma = totalStoma;
	}

	public String getDepartmentPhone() {
		return departmentPhone;
	}

	public void setDepartmentPhone(String departmentPhone) {
		this.departmentPhone = departmentPhone;
	}

	
	public int getTotalDrains() {
		double totalDrain = 0.0d;
		
		if ( drains != null ) {
			for ( DrainData drainData : drains ) {
				if ( drainData.getLast24h() != null && drainData.getLast24h().value >= 0.0d ) {
					totalDrain += drainData.getLast24h().value;
				}
			}
		}

		if ( thoracicDrains != null ) {
			for ( DrainData drainData : thoracicDrains ) {
				if ( drainData.getLast24h() != null && drainData.getLast24h().value >= 0.0d ) {
					totalDrain += drainData.getLast24h().value;
				}
			}
		}
		
		return (int) totalDrain;
	}

	public int getUnreadDocCount() {
		return unreadDocCount;
	}

	public void setUnreadDocCount(int unreadDocCount) {
		this.unreadDocCount = unreadDocCount;
	}
}
