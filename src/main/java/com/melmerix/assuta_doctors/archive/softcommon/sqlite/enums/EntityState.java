/*
 * The two states an entity can be in: Unchanged or Modified.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite.enums;

public enum EntityState {
    Unchanged,
    Modified
}
