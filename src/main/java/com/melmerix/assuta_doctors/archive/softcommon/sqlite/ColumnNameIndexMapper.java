/*
 * Turns column names into integer indices, storing each name under its String hash code in a
 * SparseIntArray.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import android.util.SparseIntArray;

import java.util.List;

final class ColumnNameIndexMapper {
    final int MappingsCount;
    private final SparseIntArray _mappings;

    ColumnNameIndexMapper(List<StringToIntMapping> mappings) {
        // Counts every list entry, duplicate names included; RepositoryHelper's update code uses
        // this count to place the id parameter.
        MappingsCount = mappings.size();
        _mappings = new SparseIntArray(MappingsCount);
        // Keys are String.hashCode values, and a later mapping with the same key replaces the
        // earlier value.
        for (StringToIntMapping mapping : mappings)
            _mappings.append(mapping.Key.hashCode(), mapping.Value);
    }

    /**
     * Returns valueIfKeyNotFound for an unmapped name; both wrappers pass -1 as that sentinel.
     */
    int getColumnIndex(String columnName, int valueIfKeyNotFound) {
        return _mappings.get(columnName.hashCode(), valueIfKeyNotFound);
    }
}
