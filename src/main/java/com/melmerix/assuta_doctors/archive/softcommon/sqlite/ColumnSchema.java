/*
 * Pairs a reflected field with its Column and Index annotations so that the field's value can be
 * read or written by reflection.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import com.melmerix.assuta_doctors.archive.softcommon.sqlite.annotations.Column;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.annotations.Index;

import java.lang.reflect.Field;

final class ColumnSchema {
    // region Members
    final Field Field;
    final Column Column;
    final Index Index;
    // endregion

    ColumnSchema(Field field, Column column, Index index) {
        Field = field;
        // Lets reflection reach the field even when it is private.
        Field.setAccessible(true);
        Column = column;
        Index = index;
    }
}
