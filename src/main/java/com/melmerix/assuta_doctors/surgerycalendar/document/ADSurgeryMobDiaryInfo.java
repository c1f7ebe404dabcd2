package com.melmerix.assuta_doctors.surgerycalendar.document;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * One diary: a site, a day and a time span, with its references.
 */
public class ADSurgeryMobDiaryInfo {
    int diaryID;
    Date diaryDate;
    String diaryName;
    String doctorLicNo;  // Doctor's External Entity
    String siteId;   // Site external entity
    String siteName;
    String startTime;
    String endTime;
    String remarks;

    /* ===== List of refs related to this diary ===== */
    List<ADSurgeryMobRefInfo> references;



    public ADSurgeryMobDiaryInfo() {
        // Starts as null, not empty, until addRef or setReferences gives it a list.
        references = null;
    }

    /**
     * Returns the id.
     *
     * @return the id.
     */
    public int getDiaryID() {
        return diaryID;
    }

    /**
     * Sets the id.
     *
     * @param diaryID the id to set.
     */
    public void setDiaryID(int diaryID) {
        this.diaryID = diaryID;
    }

    /**
     * Returns the diaryDate.
     *
     * @return the diaryDate.
     */
    public Date getDiaryDate() {
        return diaryDate;
    }

    /**
     * Sets the diaryDate.
     *
     * @param diaryDate the diaryDate to set.
     */
    public void setDiaryDate(Date diaryDate) {
        this.diaryDate = diaryDate;
    }

    /**
     * Returns the diaryName.
     *
     * @return the diaryName.
     */
    public String getDiaryName() {
        return diaryName;
    }

    /**
     * Sets the diaryName.
     *
     * @param diaryName the diaryName to set.
     */
    public void setDiaryName(String diaryName) {
        this.diaryName = diaryName;
    }

    /**
     * Returns the site name.
     *
     * @return the site name.
     */
    public String getSiteName() {
        return siteName;
    }

    /**
     * Sets the site name.
     *
     * @param actCenterName the site name to set.
     */
    public void setSiteName(String actCenterName) {
        this.siteName = actCenterName;
    }

    /**
     * Returns the doctorLicNo.
     *
     * @return the doctorLicNo.
     */
    public String getDoctorLicNo() {
        return doctorLicNo;
    }

    /**
     * Sets the doctorLicNo.
     *
     * @param doctorLicNo the doctorLicNo to set.
     */
    public void setDoctorLicNo(String doctorLicNo) {
        this.doctorLicNo = doctorLicNo;
    }

    /**
     * Returns the site id.
     *
     * @return the site id.
     */
    public String getSiteID() {
        return siteId;
    }

    /**
     * Sets the site id.
     *
     * @param actCenterID the site id to set.
     */
    public void setSiteID(String actCenterID) {
        this.siteId = actCenterID;
    }

    /**
     * Returns the startTime.
     *
     * @return the startTime.
     */
    public String getStartTime() {
        return startTime;
    }

    /**
     * Sets the startTime.
     *
     * @param startTime the startTime to set.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the endTime.
     *
     * @return the endTime.
     */
    public String getEndTime() {
        return endTime;
    }

    /**
     * Sets the endTime.
     *
     * @param endTime the endTime to set.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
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
     * Returns the references.
     *
     * @return the references.
     */
    public List<ADSurgeryMobRefInfo> getReferences() {
        return references;
    }

    /**
     * Sets the references.
     *
     * @param references the references to set.
     */
    public void setReferences(List<ADSurgeryMobRefInfo> references) {
        // The list is stored as given. The parent of each reference is not updated, and removeRef
        // and changeOrderRef rely on that parent.
        this.references = references;
    }

    public boolean hasNoReferences() {
        // Checks for null only. A list emptied by removeRef still counts as having references.
        return (references == null);
    }

    public void addRef(ADSurgeryMobRefInfo adSurgeryMobRefInfo) {
        if (references == null) {
            references = new Vector<ADSurgeryMobRefInfo>();
        }
        references.add(adSurgeryMobRefInfo);
    }

    /**
     * Linear search returning the first reference with a matching refNo. A reference with a null
     * refNo throws NullPointerException.
     */
    public ADSurgeryMobRefInfo getReferenceById(String referenceID) {
        if (referenceID == null || references == null) {
            return null;
        }

        ADSurgeryMobRefInfo result = null;

        for (ADSurgeryMobRefInfo ref : references) {
            if (ref.getRefNo().equals(referenceID)) {
                result = ref;
                break;
            }
        }

        return result;
    }
}
