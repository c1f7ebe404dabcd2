/*
 * Table contract: exposes its entities as an observable collection and offers accept, discard and
 * reload of changes. Accepting and reloading may fail with RepositoryException.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces;

import com.melmerix.assuta_doctors.archive.softcommon.collections.IObservableCollection;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.AbstractEntity;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.RepositoryException;

public interface ITable<TEntity extends AbstractEntity> {

    IObservableCollection<TEntity> Entities();

    void acceptChanges() throws RepositoryException;

    void discardChanges();

    void reload() throws RepositoryException;
}
