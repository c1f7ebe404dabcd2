/*
 * Binds values to a compiled SQLiteStatement by column name, so entities can fill an insert or
 * update without knowing placeholder positions. Each bind method looks the name up in the script's
 * mapper. It then passes the result to the statement as the one-based bind index. A name missing
 * from the mapper throws RepositoryException before anything is bound.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import android.database.sqlite.SQLiteStatement;

import com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces.ISQLiteStatementWrapper;

final class SQLiteStatementWrapper implements ISQLiteStatementWrapper {
    // region Members
    private final SQLiteStatement _statement;
    private final ColumnNameIndexMapper _mapper;
    // endregion

    SQLiteStatementWrapper(SQLiteStatement statement, ColumnNameIndexMapper mapper) {
        _statement = statement;
        _mapper = mapper;
    }

    @Override
    public void bindBlob(String columnName, byte[] value) throws RepositoryException {
        // Example: with "name" mapped to 2, bindBlob("name", v) fills the statement's second
        // placeholder.
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        // ThrowRepositoryException always throws, so the bind below runs only for mapped names;
        // every bind method here follows the same pattern.
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        _statement.bindBlob(columnIndex, value);
    }

    @Override
    public void bindDouble(String columnName, double value) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        _statement.bindDouble(columnIndex, value);
    }

    @Override
    public void bindLong(String columnName, long value) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        _statement.bindLong(columnIndex, value);
    }

    @Override
    public void bindNull(String columnName) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        _statement.bindNull(columnIndex);
    }

    @Override
    public void bindString(String columnName, String value) throws RepositoryException {
        int columnIndex = _mapper.getColumnIndex(columnName, -1);
        if (columnIndex == -1)
            ThrowHelper.ThrowRepositoryException(columnName);

        // SQLiteStatement.bindString rejects a null value, so SQL NULL must go through bindNull
        // instead.
        _statement.bindString(columnIndex, value);
    }

    private static final class ThrowHelper {
        /**
         * Uses the same message as CursorWrapper's helper, so missing names read alike whether
         * they came from a read or a bind.
         */
        private static void ThrowRepositoryException(String columnName) throws RepositoryException {
            throw new RepositoryException("Column '" + columnName + "' is not mapped to the current SQLiteStatement");
        }
    }
}
