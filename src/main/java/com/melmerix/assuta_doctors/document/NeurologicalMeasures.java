/*
 * Records one neurological sample: a time kept both as a Date and as a separate string, a GCS
 * Measure, and size and light response for each eye. The two time fields are set independently, so
 * nothing keeps stringDateTime in step with sampleTime. All fields are package-private and have
 * plain accessors with no checks.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Date;

public class NeurologicalMeasures {

    String stringDateTime;
    /**
     * Date is mutable, and the getter and setter pass the same instance. Changing that Date after
     * setSampleTime therefore also changes this record.
     */
    Date sampleTime;
    Measure gcsMeasure;
    /**
     * The sizes default to 0.0 when never set, which cannot be told apart from a recorded zero.
     */
    double rightAppleOfTheEyeSize;
    double leftAppleOfTheEyeSize;
    /**
     * The response strings stay null until set and are stored without validation.
     */
    String leftAppleOfTheEyeResponseToLight;
    String rightAppleOfTheEyeResponseToLight;

    public String getStringDateTime() {
        return stringDateTime;
    }

    public void setStringDateTime(String stringDateTime) {
        this.stringDateTime=stringDateTime;
    }

    public String getRightAppleOfTheEyeResponseToLight() {
        return rightAppleOfTheEyeResponseToLight;
    }

    public void setRightAppleOfTheEyeResponseToLight(String rightAppleOfTheEyeResponseToLight) {
        this.rightAppleOfTheEyeResponseToLight=rightAppleOfTheEyeResponseToLight;
    }

    public String getLeftAppleOfTheEyeResponseToLight() {
        return leftAppleOfTheEyeResponseToLight;
    }

    public void setLeftAppleOfTheEyeResponseToLight(String leftAppleOfTheEyeResponseToLight) {
        this.leftAppleOfTheEyeResponseToLight=leftAppleOfTheEyeResponseToLight;
    }

    public double getRightAppleOfTheEyeSize() {
        return rightAppleOfTheEyeSize;
    }

    public void setRightAppleOfTheEyeSize(double rightAppleOfTheEyeSize) {
        this.rightAppleOfTheEyeSize=rightAppleOfTheEyeSize;
    }

    public double getLeftAppleOfTheEyeSize() {
        return leftAppleOfTheEyeSize;
    }

    public void setLeftAppleOfTheEyeSize(double leftAppleOfTheEyeSize) {
        this.leftAppleOfTheEyeSize=leftAppleOfTheEyeSize;
    }

    public Date getSampleTime() {
        return sampleTime;
    }
    public void setSampleTime(Date sampleTime) {
        this.sampleTime=sampleTime;
    }

    public Measure getGcsMeasure(){
        return gcsMeasure;
    }
    public void setGcsMeasure(Measure gcsMeasure) {
        this.gcsMeasure=gcsMeasure;
    }

}
