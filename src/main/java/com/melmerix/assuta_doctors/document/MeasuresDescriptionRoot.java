/*
 * Wraps a Hashtable of measure descriptions that is created with the object; the getter hands out
 * that same live table.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Hashtable;

public class MeasuresDescriptionRoot {
    Hashtable<String, MeasureDescription> measuresDescriptions = new Hashtable<>();

    /**
     * Callers add and look up entries directly in the returned table. Hashtable throws
     * NullPointerException on a null key or value, and a put with an existing key replaces the
     * earlier description.
     */
    public Hashtable<String, MeasureDescription> getMeasuresDescriptions() {
        return measuresDescriptions;
    }
}
