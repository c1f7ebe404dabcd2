/*
 * Collects the nurse reports for one date, with one NurseSingleReport slot each for morning,
 * evening and night. The date is kept both as a Date and as a string, and the two are set
 * separately, so they can disagree. Each shift slot is null until its setter runs.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Date;

public class NursesReports {
    NurseSingleReport eveningReports;
    NurseSingleReport morningReports;
    NurseSingleReport nightReports;
    /**
     * getReportsDate returns the stored Date itself, so a caller that mutates it alters this
     * object.
     */
    Date reportsDate;
    String reportsDateString;

    public Date getReportsDate() {
        return reportsDate;
    }

    public void setReportsDate(Date reportsDate) {
        this.reportsDate=reportsDate;
    }

    public String getReportsDateString() {
        return reportsDateString;
    }

    public void setReportsDateString(String reportsDateString) {
        this.reportsDateString=reportsDateString;
    }

    public NurseSingleReport getMorningReports() {
        return morningReports;
    }

    public void setMorningReports(NurseSingleReport morningReports) {
        this.morningReports= morningReports;
    }
    public NurseSingleReport getEveningReports() {
        return eveningReports;
    }

    public void setEveningReports(NurseSingleReport eveningReports) {
        this.eveningReports=eveningReports;
    }
    public NurseSingleReport getNightReports() {
        return nightReports;
    }

    public void setNightReports(NurseSingleReport nightReports) {
        this.nightReports=nightReports;
    }
}
