/*
 * Gives each repository subclass its own RepositoryHelper, and with it its own database helper and
 * lock, for the given database name and version.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import android.content.Context;

public abstract class AbstractRepository {
    protected final RepositoryHelper repositoryHelper;

    protected AbstractRepository(Context context, String databaseName, int databaseVersion) {
        repositoryHelper = new RepositoryHelper(context, databaseName, databaseVersion);
    }
}
