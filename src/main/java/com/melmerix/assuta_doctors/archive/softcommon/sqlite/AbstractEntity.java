/*
 * Root of all entities: holds the row id and makes subclasses bind their own columns for an
 * insert.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces.ISQLiteStatementWrapper;

public abstract class AbstractEntity {
    protected long _id;

    protected AbstractEntity() {
    }

    protected AbstractEntity(CursorWrapper cursorWrapper) throws RepositoryException {
        // Reads "_id" through the cursor's name mapping, so any select script used to build
        // entities must map "_id" or construction throws RepositoryException.
        _id = cursorWrapper.getLong(Columns.ID);
    }

    protected abstract void bindOnInsert(ISQLiteStatementWrapper statement) throws RepositoryException;

    private static final class Columns {
        private static final String ID = "_id";
    }
}
