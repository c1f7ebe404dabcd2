/*
 * Static guard that throws IllegalArgumentException with the given message when the condition is
 * false.
 */
package com.melmerix.assuta_doctors.archive.softcommon.utils;

public final class Assertion {

    private Assertion() {
    }

    public static void isTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
