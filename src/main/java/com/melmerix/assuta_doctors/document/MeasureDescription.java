/*
 * Holds the configuration of one measure as plain mutable state. This covers its labelling (code,
 * name, unit, titles), a block of limits for a first value and a parallel block for a second
 * value, and flags for alerts, for what may be changed, and for showing it on a measure screen.
 * Every accessor reads or writes one field with no checks, so a min may exceed its max and the
 * second block keeps its values whatever isTwoValues holds. The fields are package-private, so
 * other classes in this package can read and write them without the accessors.
 */
package com.melmerix.assuta_doctors.document;

public class MeasureDescription {
    /**
     * Until set, every field holds its Java default: 0 for numbers, false for flags and null for
     * strings. An unconfigured measure therefore reads as zero limits with no code or name.
     */
    int iconId;
    String name;
    String measureCode;
    String resSampleSystem;
    boolean isLab;
    boolean hasMinMax;
    /**
     * Stored as given; nothing here rejects a negative count.
     */
    int afterDotDigitsCount;
    /**
     * The four limits of the first value are independent doubles. Nothing checks value1Min against
     * value1Max or keeps them inside value1MinPossible..value1MaxPossible.
     */
    double value1Min;
    double value1Max;
    double value1MinPossible;
    double value1MaxPossible;
    String value1Title;
    /**
     * The second-value limits mirror the first block field for field, and they are not cleared
     * when isTwoValues is false.
     */
    double value2Min;
    double value2Max;
    double value2MinPossible;
    double value2MaxPossible;
    String value2Title;
    boolean isSendAlert;
    boolean allowSetMinMaxValues;
    boolean allowSetNotification;
    boolean allowSetShowMeasure;
    String measureUnit;
    /**
     * The include flag and the display index are independent, so the index is kept even when the
     * measure is left off the screen.
     */
    boolean includeInMeasureScreen;
    /**
     * A plain int with no range or uniqueness check, so two measures may share the same index.
     */
    int measureScreenDisplayIndex;
    boolean isTwoValues;
    String extra;

    public int getAfterDotDigitsCount() {
        return afterDotDigitsCount;
    }

    public void setAfterDotDigitsCount(int afterDotDigitsCount) {
        this.afterDotDigitsCount = afterDotDigitsCount;
    }

    public boolean getAllowSetMinMaxValues() {
        return allowSetMinMaxValues;
    }

    public void setAllowSetMinMaxValues(boolean allowSetMinMaxValues) {
        this.allowSetMinMaxValues = allowSetMinMaxValues;
    }

    public boolean getAllowSetNotification() {
        return allowSetNotification;
    }

    public void setAllowSetNotification(boolean allowSetNotification) {
        this.allowSetNotification = allowSetNotification;
    }

    public boolean getAllowSetShowMeasure() {
        return allowSetShowMeasure;
    }

    public void setAllowSetShowMeasure(boolean allowSetShowMeasure) {
        this.allowSetShowMeasure = allowSetShowMeasure;
    }

    public boolean getHasMinMax() {
        return hasMinMax;
    }

    public void setHasMinMax(boolean hasMinMax) {
        this.hasMinMax = hasMinMax;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean getIncludeInMeasureScreen() {
        return includeInMeasureScreen;
    }

    public void setIncludeInMeasureScreen(boolean includeInMeasureScreen) {
        this.includeInMeasureScreen = includeInMeasureScreen;
    }

    /**
     * Under JavaBeans naming, isLab/setLab expose a property called lab although the field is
     * named isLab. The same holds for sendAlert and twoValues below, while the other boolean flags
     * use get-prefixed readers.
     */
    public boolean isLab() {
        return isLab;
    }

    public void setLab(boolean isLab) {
        this.isLab = isLab;
    }

    public boolean isSendAlert() {
        return isSendAlert;
    }

    public void setSendAlert(boolean isSendAlert) {
        this.isSendAlert = isSendAlert;
    }

    public boolean isTwoValues() {
        return isTwoValues;
    }

    public void setTwoValues(boolean isTwoValues) {
        this.isTwoValues = isTwoValues;
    }

    public String getMeasureCode() {
        return measureCode;
    }

    public void setMeasureCode(String measureCode) {
        this.measureCode = measureCode;
    }

    public int getMeasureScreenDisplayIndex() {
        return measureScreenDisplayIndex;
    }

    public void setMeasureScreenDisplayIndex(int measureScreenDisplayIndex) {
        this.measureScreenDisplayIndex = measureScreenDisplayIndex;
    }

    public String getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(String measureUnit) {
        this.measureUnit = measureUnit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResSampleSystem() {
        return resSampleSystem;
    }

    public void setResSampleSystem(String resSampleSystem) {
        this.resSampleSystem = resSampleSystem;
    }

    public double getValue1Max() {
        return value1Max;
    }

    public void setValue1Max(double value1Max) {
        this.value1Max = value1Max;
    }

    public double getValue1MaxPossible() {
        return value1MaxPossible;
    }

    public void setValue1MaxPossible(double value1MaxPossible) {
        this.value1MaxPossible = value1MaxPossible;
    }

    public double getValue1Min() {
        return value1Min;
    }

    public void setValue1Min(double value1Min) {
        this.value1Min = value1Min;
    }

    public double getValue1MinPossible() {
        return value1MinPossible;
    }

    public void setValue1MinPossible(double value1MinPossible) {
        this.value1MinPossible = value1MinPossible;
    }

    public String getValue1Title() {
        return value1Title;
    }

    public void setValue1Title(String value1Title) {
        this.value1Title = value1Title;
    }

    public double getValue2Max() {
        return value2Max;
    }

    public void setValue2Max(double value2Max) {
        this.value2Max = value2Max;
    }

    public double getValue2MaxPossible() {
        return value2MaxPossible;
    }

    public void setValue2MaxPossible(double value2MaxPossible) {
        this.value2MaxPossible = value2MaxPossible;
    }

    public double getValue2Min() {
        return value2Min;
    }

    public void setValue2Min(double value2Min) {
        this.value2Min = value2Min;
    }

    public double getValue2MinPossible() {
        return value2MinPossible;
    }

    public void setValue2MinPossible(double value2MinPossible) {
        this.value2MinPossible = value2MinPossible;
    }

    public String getValue2Title() {
        return value2Title;
    }

    public void setValue2Title(String value2Title) {
        this.value2Title = value2Title;
    }

    /**
     * The extra string is stored untouched; this class never parses or interprets it.
     */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

}
