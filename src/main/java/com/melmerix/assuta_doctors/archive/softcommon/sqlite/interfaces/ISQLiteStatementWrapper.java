/*
 * Binds statement parameters by column name rather than by index, with one method per SQLite value
 * type plus null. Every bind may fail with RepositoryException.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces;

import com.melmerix.assuta_doctors.archive.softcommon.sqlite.RepositoryException;

public interface ISQLiteStatementWrapper {

    void bindBlob(String columnName, byte[] value) throws RepositoryException;

    void bindDouble(String columnName, double value) throws RepositoryException;

    void bindLong(String columnName, long value) throws RepositoryException;

    void bindNull(String columnName) throws RepositoryException;

    void bindString(String columnName, String value) throws RepositoryException;
}
