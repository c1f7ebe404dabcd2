/*
 * Holds one description string, which is null until setDescription runs; MedicineRootData uses it
 * as the element type of two lists.
 */
package com.melmerix.assuta_doctors.document;

public class MedicineDrugBase {
    String description;

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description=description;
    }
}
