package com.melmerix.assuta_doctors.surgerycalendar.document;

/**
 * A reference belongs to one diary through parent and sits in that diary's list.
 */
public class ADSurgeryMobRefInfo { // represents surgery appointment

    /* ----- reference management ---- */
    ADSurgeryMobDiaryInfo parent;
    String refNo;
    /**
     * Used ascending by changeOrderRef. Uniqueness is not enforced here.
     */
    int orderId; // order in parent list
    /* ------ reference related data objects  ------ */
    ADSurgeryMobPatientInfo patientInfo;
    ADSurgeryMobProcedureInfo procedureInfo;

    String remarks;
    String payment;
    String status;
    String wage;

    /**
     * Adds itself to the parent's list, so callers must not call addRef again. A null parent
     * leaves it in no list.
     */
    public ADSurgeryMobRefInfo(ADSurgeryMobDiaryInfo parent) {
        this.parent = parent;
        if (this.parent != null) {
            this.parent.addRef(this);
        }

        // Every new reference starts at 1, so references of one diary share 1 until renumbered.
        // changeOrderRef then swaps with whichever one it meets first.
        orderId = 1;
    }

    /**
     * Returns the refNo.
     *
     * @return the refNo.
     */
    public String getRefNo() {
        return refNo;
    }

    /**
     * Sets the refNo.
     *
     * @param refNo the refNo to set.
     */
    public void setRefNo(String refNo) {
        // Used as the lookup key by getReferencesFromDiaries, removeRef and getReferenceById.
        this.refNo = refNo;
    }

    /**
     * Returns the orderId.
     *
     * @return the orderId.
     */
    public int getOrderId() {
        return orderId;
    }

    /**
     * Sets the orderId.
     *
     * @param orderId the orderId to set.
     */
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the patientInfo.
     *
     * @return the patientInfo.
     */
    public ADSurgeryMobPatientInfo getPatientInfo() {
        return patientInfo;
    }

    /**
     * Sets the patientInfo.
     *
     * @param patientInfo the patientInfo to set.
     */
    public void setPatientInfo(ADSurgeryMobPatientInfo patientInfo) {
        this.patientInfo = patientInfo;
    }

    /**
     * Returns the procedureInfo.
     *
     * @return the procedureInfo.
     */
    public ADSurgeryMobProcedureInfo getProcedureInfo() {
        return procedureInfo;
    }

    /**
     * Sets the procedureInfo.
     *
     * @param procedureInfo the procedureInfo to set.
     */
    public void setProcedureInfo(ADSurgeryMobProcedureInfo procedureInfo) {
        this.procedureInfo = procedureInfo;
    }

    /**
     * Returns the parent.
     *
     * @return the parent.
     */
    public ADSurgeryMobDiaryInfo getParent() {
        return parent;
    }

    /**
     * Sets the parent.
     *
     * @param parent the parent to set.
     */
    public void setParent(ADSurgeryMobDiaryInfo parent) {
        // Changes the field only. The reference stays in the old diary's list and is not added to
        // the new one's.
        this.parent = parent;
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
     * Returns the payment.
     *
     * @return the payment.
     */
    public String getPayment() {
        return payment;
    }

    /**
     * Sets the payment.
     *
     * @param payment the payment to set.
     */
    public void setPayment(String payment) {
        this.payment = payment;
    }

    /**
     * Returns the status.
     *
     * @return the status.
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the status.
     *
     * @param status the status to set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the wage.
     *
     * @return the wage.
     */
    public String getWage() {
        return wage;
    }

    /**
     * Sets the wage.
     *
     * @param wage the wage to set.
     */
    public void setWage(String wage) {
        this.wage = wage;
    }

}
