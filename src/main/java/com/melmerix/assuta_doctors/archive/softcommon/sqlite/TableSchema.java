/*
 * Builds the schema for an entity class from its @Table annotation and every field it declares
 * with @Column, plus any @Index on that field, ordered by each column's Order value. Table passes
 * it to TableScripts to build its SQL.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import com.melmerix.assuta_doctors.archive.softcommon.sqlite.annotations.Column;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.annotations.Index;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("unchecked")
final class TableSchema<TEntity extends AbstractEntity> {

    final com.melmerix.assuta_doctors.archive.softcommon.sqlite.annotations.Table Table;
    final ColumnSchema[] ColumnSchemas;

    TableSchema(Class<TEntity> type) {

        //
        // Table
        //
        com.melmerix.assuta_doctors.archive.softcommon.sqlite.annotations.Table table =
                type.getAnnotation(com.melmerix.assuta_doctors.archive.softcommon.sqlite.annotations.Table.class);

        // A class without @Table is rejected with an IllegalArgumentException before any column is
        // read.
        if (table == null)
            throw new IllegalArgumentException(type.getName() + " didn't decorated with @Table annotation");

        Table = table;

        //
        // Columns
        //
        List<ColumnSchema> columnSchemas = new ArrayList<ColumnSchema>();

        // getDeclaredFields returns only the fields declared on this class, not inherited ones, in
        // no guaranteed order. Fields without @Column are skipped.
        for (Field field : type.getDeclaredFields()) {

            final Column column = field.getAnnotation(Column.class);

            if (column == null) {
                continue;
            }

            ColumnSchema columnSchema = new ColumnSchema(field, column, field.getAnnotation(Index.class));

            columnSchemas.add(columnSchema);
        }

        Collections.sort(
                columnSchemas,
                new Comparator<ColumnSchema>() {
                    @Override
                    public int compare(ColumnSchema columnSchema1, ColumnSchema columnSchema2) {
                        // Sorts ascending by Order: Orders 2 and 5 give -3, so the column with 2
                        // comes first. Collections.sort is stable, so equal Orders keep their
                        // reflection order.
                        return columnSchema1.Column.Order() - columnSchema2.Column.Order();
                    }
                });

        int columnCount = columnSchemas.size();
        // Copies the sorted columns into a fixed array indexed in column order.
        ColumnSchemas = new ColumnSchema[columnCount];

        for (int i = 0; i < columnCount; i++) {
            ColumnSchemas[i] = columnSchemas.get(i);
        }
    }
}
