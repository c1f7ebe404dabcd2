/*
 * Holds the text for an uninitialized-session error, visible only inside this package.
 */
package com.melmerix.assuta_doctors.archive.api;

final class Strings {

    private Strings() {}

    static final String SESSION_IS_NOT_INITIALIZED = "Session is not initialized. Login required.";
}
