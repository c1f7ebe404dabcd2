/*
 * Immutable pair of a column name and its index, the input from which ColumnNameIndexMapper is
 * built.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

final class StringToIntMapping {
    final String Key;
    final int Value;

    StringToIntMapping(String key, int value) {
        Key = key;
        Value = value;
    }
}
