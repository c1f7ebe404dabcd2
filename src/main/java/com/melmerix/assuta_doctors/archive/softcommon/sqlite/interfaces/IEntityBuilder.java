/*
 * Contract for turning the row a cursor wrapper points at into an entity; Build may fail with
 * RepositoryException.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces;

import com.melmerix.assuta_doctors.archive.softcommon.sqlite.AbstractEntity;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.CursorWrapper;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.RepositoryException;

public interface IEntityBuilder<TEntity extends AbstractEntity> {

    TEntity Build(CursorWrapper cursorWrapper) throws RepositoryException;
}
