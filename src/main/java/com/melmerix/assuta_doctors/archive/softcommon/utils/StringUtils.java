/*
 * Static string helpers: a blank check, and joining and splitting on a single character.
 */
package com.melmerix.assuta_doctors.archive.softcommon.utils;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrWhiteSpace(String s) {
        // trim strips every character up to space, so tabs and newlines also count as blank.
        return s == null || s.trim().isEmpty();
    }

    /**
     * parts must be non-null. A null element is appended as "null", and an empty array gives an
     * empty result.
     */
    public static String join(String[] parts, char delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(delimiter);
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }

    /**
     * Keeps every empty part; for example, "a,,b," with ',' gives "a", "", "b" and "". s must be
     * non-null.
     */
    public static String[] split(String s, char delimiter) {
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = s.indexOf(delimiter, start)) >= 0) {
            parts.add(s.substring(start, index));
            start = index + 1;
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[parts.size()]);
    }
}
