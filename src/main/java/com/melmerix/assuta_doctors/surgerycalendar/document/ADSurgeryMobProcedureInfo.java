package com.melmerix.assuta_doctors.surgerycalendar.document;

import java.util.Map;

/**
 * Procedure data for one reference. The text fields and their int ids (hospType/hospTypeId,
 * admission/admissionId, anesthesiaType/anesthesiaTypeId) are set separately, and nothing here
 * keeps each pair in step.
 */
public class ADSurgeryMobProcedureInfo {
    String birthDate;
    String physicalCheck;
    String anamnesis;
    String allergies;
    String medications;
    String regularMedications;
    String dieseases;
    /**
     * Read by ADSurgeryDataContainer.updateProcSelectedSurgeries as ';'-separated
     * "text,organ,side" entries, for example "X,Y,Z;W,V,U" gives two entries.
     */
    String surgeries;
    String findings;
    String hospType;
    /**
     * The int ids are 0 until set.
     */
    int hospTypeId;
    String admission;
    int admissionId;
    String anesthesiaType;
    int anesthesiaTypeId;
    boolean needEmergencyTreat;
    String remarks;
    String resources;
    /**
     * Keyed by surgery catalog key and filled from surgeries by updateProcSelectedSurgeries.
     * setSurgeries alone does not refresh it.
     */
    Map<String, ADSurgeryProcedureSurgeryInfo> selectedSurgeryItems;
    /**
     * Set independently of resources. This class never derives one from the other.
     */
    Map<String, ADSurgeryCatalog> selectedResourcesItems;

    public String getFindings() {
        return findings;
    }

    public void setFindings(String findings) {
        this.findings = findings;
    }

    /*------ accessors ---------*/
    /**
     * Returns the anamnesis.
     *
     * @return the anamnesis.
     */
    public String getAnamnesis() {
        return anamnesis;
    }

    /**
     * Sets the anamnesis.
     *
     * @param anamnesis the anamnesis to set.
     */
    public void setAnamnesis(String anamnesis) {
        this.anamnesis = anamnesis;
    }

    public String getRegularMedications() {
        return regularMedications;
    }

    public void setRegularMedications(String regularMedications) {
        this.regularMedications = regularMedications;
    }

    /**
     * Returns the birthDate.
     *
     * @return the birthDate.
     */
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * Sets the birthDate.
     *
     * @param birthDate the birthDate to set.
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * Returns the allergies.
     *
     * @return the allergies.
     */
    public String getAllergies() {
        return allergies;
    }

    /**
     * Sets the allergies.
     *
     * @param allergies the allergies to set.
     */
    public void setAllergies(String allergies) {
        this.allergies = allergies;
    }

    /**
     * Returns the medications.
     *
     * @return the medications.
     */
    public String getMedications() {
        return medications;
    }

    /**
     * Sets the medications.
     *
     * @param medications the medications to set.
     */
    public void setMedications(String medications) {
        this.medications = medications;
    }

    /**
     * Returns the physicalCheck.
     *
     * @return the physicalCheck.
     */
    public String getPhysicalCheck() {
        return physicalCheck;
    }

    /**
     * Sets the physicalCheck.
     *
     * @param physicalCheck the physicalCheck to set.
     */
    public void setPhysicalCheck(String physicalCheck) {
        this.physicalCheck = physicalCheck;
    }

    public String getSurgeries() {
        return surgeries;
    }

    public void setSurgeries(String surgeries) {
        this.surgeries = surgeries;
    }

    /**
     * Returns the hospType.
     *
     * @return the hospType.
     */
    public String getHospType() {
        return hospType;
    }

    /**
     * Sets the hospType.
     *
     * @param hospType the hospType to set.
     */
    public void setHospType(String hospType) {
        this.hospType = hospType;
    }

    /**
     * Returns the anesthesiaType.
     *
     * @return the anesthesiaType.
     */
    public String getAnesthesiaType() {
        return anesthesiaType;
    }

    /**
     * Sets the anesthesiaType.
     *
     * @param anesthesiaType the anesthesiaType to set.
     */
    public void setAnesthesiaType(String anesthesiaType) {
        this.anesthesiaType = anesthesiaType;
    }

    /**
     * Returns the needEmergencyTreat.
     *
     * @return the needEmergencyTreat.
     */
    public boolean isNeedEmergencyTreat() {
        return needEmergencyTreat;
    }

    /**
     * Sets the needEmergencyTreat.
     *
     * @param needEmergencyTreat the needEmergencyTreat to set.
     */
    public void setNeedEmergencyTreat(boolean needEmergencyTreat) {
        this.needEmergencyTreat = needEmergencyTreat;
    }

    /**
     * Returns the remarks.
     *
     * @return the remarks.
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * Sets the remarks.
     *
     * @param remarks the remarks to set.
     */
    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Returns the anesthesiaTypeId.
     *
     * @return the anesthesiaTypeId.
     */
    public int getAnesthesiaTypeId() {
        return anesthesiaTypeId;
    }

    /**
     * Sets the anesthesiaTypeId.
     *
     * @param anesthesiaTypeId the anesthesiaTypeId to set.
     */
    public void setAnesthesiaTypeId(int anesthesiaTypeId) {
        this.anesthesiaTypeId = anesthesiaTypeId;
    }

    public int getHospTypeId() {
        return hospTypeId;
    }

    public void setHospTypeId(int hospTypeId) {
        this.hospTypeId = hospTypeId;
    }

    public String getAdmission() {
        return admission;
    }

    public void setAdmission(String admission) {
        this.admission = admission;
    }

    public int getAdmissionId() {
        return admissionId;
    }

    public void setAdmissionId(int admissionId) {
        this.admissionId = admissionId;
    }

    /**
     * Null until updateProcSelectedSurgeries runs on non-null surgeries or a map is set. The
     * stored map itself is returned.
     */
    public Map<String, ADSurgeryProcedureSurgeryInfo> getSelectedProcItems() {
        return selectedSurgeryItems;
    }

    /**
     * Stored as given. Any later change to surgeries does not update it.
     */
    public void setSelectedProcItems(Map<String, ADSurgeryProcedureSurgeryInfo> selectedProcItems) {
        this.selectedSurgeryItems = selectedProcItems;
    }

    public Map<String, ADSurgeryCatalog> getSelectedResourcesItems() {
        return selectedResourcesItems;
    }

    public void setSelectedResourcesItems(Map<String, ADSurgeryCatalog> selectedResourcesItems) {
        this.selectedResourcesItems = selectedResourcesItems;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

}
