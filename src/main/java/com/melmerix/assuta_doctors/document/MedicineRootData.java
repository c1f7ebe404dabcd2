/*
 * Groups four medicine lists: two of MedicineDrugBase entries and two of MedicineDrugData entries.
 * Each list stays null until its setter runs. Setters store the given Vector itself and getters
 * return it, so this holder and its callers share one list.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Vector;

public class MedicineRootData {
    Vector<MedicineDrugBase> regularMedicinesDataVec;
    Vector<MedicineDrugBase> allergyData;
    Vector<MedicineDrugData> presentMedicinesList;
    Vector<MedicineDrugData> stoppedMedicinesList;

    public Vector<MedicineDrugBase> getRegularMedicinesDataVec() {
        return regularMedicinesDataVec;
    }

    public void setRegularMedicinesDataVec(Vector<MedicineDrugBase> regularMedicinesDataVec ) {
        this.regularMedicinesDataVec=regularMedicinesDataVec ;
    }

    public Vector<MedicineDrugBase> getAllergyData() {
        return allergyData;
    }

    public void setAllergyData(Vector<MedicineDrugBase> allergyData) {
        this.allergyData=allergyData;
    }

    /**
     * The present and stopped lists are separate Vectors. Nothing here moves an entry from one to
     * the other or stops the same entry from appearing in both.
     */
    public Vector<MedicineDrugData> getPresentMedicinesList() {
        return presentMedicinesList;
    }

    public void setPresentMedicinesList(Vector<MedicineDrugData> presentMedicinesList) {
        this.presentMedicinesList= presentMedicinesList;
    }

    public Vector<MedicineDrugData> getStoppedMedicinesList() {
        return stoppedMedicinesList;
    }

    public void setStoppedMedicinesList(Vector<MedicineDrugData> stoppedMedicinesList) {
        this.stoppedMedicinesList=stoppedMedicinesList;
    }

}
