/*
 * Reads typed values from the current row of an Android Cursor by column name instead of by
 * position. Each getter resolves the name through the query's ColumnNameIndexMapper and passes
 * that index to the cursor. The mapped values must therefore be the cursor's zero-based column
 * positions. An unmapped name raises RepositoryException. The wrapper never moves the cursor, so
 * one instance serves every row while RepositoryHelper advances it.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import android.database.Cursor;

public final class CursorWrapper {
    // region Members
    private final Cursor _cursor;
    private final ColumnNameIndexMapper _mapper;
    // endregion

    CursorWrapper(Cursor cursor, ColumnNameIndexMapper mapper) {
        _cursor = cursor;
        _mapper = mapper;
    }

    public byte[] getBlob(String columnName) throws RepositoryException {
        // Example: with "name" mapped to 2, getString("name") reads cursor column 2, while an
        // unmapped name gets -1 and throws before the cursor is touched.
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        // ThrowRepositoryException always throws, so the return below runs only for mapped names;
        // every getter here follows the same pattern.
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        return _cursor.getBlob(columnIndex);
    }

    public String getString(String columnName) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        return _cursor.getString(columnIndex);
    }

    public short getShort(String columnName) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        return _cursor.getShort(columnIndex);
    }

    public int getInt(String columnName) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        return _cursor.getInt(columnIndex);
    }

    public long getLong(String columnName) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        return _cursor.getLong(columnIndex);
    }

    public float getFloat(String columnName) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        return _cursor.getFloat(columnIndex);
    }

    public double getDouble(String columnName) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        return _cursor.getDouble(columnIndex);
    }

    /**
     * Lets a caller detect SQL NULL before calling a typed getter on a column that may be NULL.
     */
    public boolean isNull(String columnName) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        return _cursor.isNull(columnIndex);
    }

    private static final class ThrowHelper {
        /**
         * Puts the column name into the message so the caller can see which name was missing from
         * the mapping.
         */
        private static void ThrowRepositoryException(String columnName) throws RepositoryException {
            throw new RepositoryException("Column '" + columnName + "' is not mapped to the current SQLiteStatement");
        }
    }
}
