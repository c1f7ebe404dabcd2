/*
 * Keeps an in-memory set of rows for one entity type loaded from SQLite, and records edits to it
 * until they are written or rolled back. Three pending sets for inserts, deletes and updates are
 * filled from two sources: the observable collection's add, remove and pre-clear events, and a
 * state listener attached to changeable entities. acceptChanges writes deletes, then inserts, then
 * updates through RepositoryHelper, using scripts built from the entity's schema. discardChanges
 * undoes the collection edits and asks modified entities to discard their changes. Every change to
 * the pending sets happens under one lock.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import com.melmerix.assuta_doctors.archive.softcommon.collections.IObservableCollection;
import com.melmerix.assuta_doctors.archive.softcommon.collections.ObservableCollection;
import com.melmerix.assuta_doctors.archive.softcommon.collections.eventargs.ItemAddedEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.collections.eventargs.ItemRemovedEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces.IEntityBuilder;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces.ITable;

import java.util.Collections;
import java.util.LinkedHashSet;

public final class Table<TEntity extends AbstractEntity> implements ITable<TEntity> {

    /**
     * Every method that touches the pending sets synchronizes on this one object: the event
     * handlers, acceptChanges, discardChanges and reload. Java monitors are reentrant, so
     * onPreClear can call onEntityRemoved while already holding it.
     */
    private final Object _locker = new Object();

    private ObservableCollection<TEntity> _entities;
    /**
     * The pending sets are insertion-ordered LinkedHashSets, so each batch is sent in the order
     * the edits happened. An entity appears at most once per set, as judged by its equals and
     * hashCode.
     */
    private LinkedHashSet<TEntity> _entitiesToInsert;
    private LinkedHashSet<TEntity> _entitiesToRemove;
    /**
     * Holds changeable entities whose state became Modified, and is filled only through the state
     * listener.
     */
    private LinkedHashSet<AbstractChangeableEntity> _entitiesToUpdate;

    private final EventHandler<ItemAddedEventArgs<TEntity>> _onItemAddedEventHandler = new EventHandler<ItemAddedEventArgs<TEntity>>() {
        @Override
        public void onNotify(ItemAddedEventArgs<TEntity> e) {
            onEntityInserted(e.Item);
        }
    };

    private final EventHandler<ItemRemovedEventArgs<TEntity>> _onItemRemovedEventHandler = new EventHandler<ItemRemovedEventArgs<TEntity>>() {
        @Override
        public void onNotify(ItemRemovedEventArgs<TEntity> e) {
            onEntityRemoved(e.Item);
        }
    };

    /**
     * Fires before the collection empties, while its entities can still be enumerated.
     */
    private final EventHandler<EventArgs> _onPreClearEventHandler = new EventHandler<EventArgs>() {
        @Override
        public void onNotify(EventArgs e) {
            onPreClear();
        }
    };

    /**
     * Attached only to changeable entities that exist in the database, meaning loaded rows or
     * accepted inserts, so their state changes become pending updates.
     */
    private IEntityStateChangedListener<AbstractChangeableEntity> _entityStateChangedListener = new IEntityStateChangedListener<AbstractChangeableEntity>() {
        @Override
        public void onNotify(AbstractChangeableEntity entity) {
            onEntityStateChanged(entity);
        }
    };

    private final RepositoryHelper _repositoryHelper;
    private final TableScripts _scripts;
    private final IEntityBuilder<TEntity> _entityBuilder;
    private final boolean _isChangeableEntity;

    public Table(Class<TEntity> entityClass, RepositoryHelper repositoryHelper, IEntityBuilder<TEntity> entityBuilder
    ) throws RepositoryException {

        _repositoryHelper = repositoryHelper;
        _scripts = new TableScripts(new TableSchema<TEntity>(entityClass));
        _entityBuilder = entityBuilder;
        // True when the entity class extends AbstractChangeableEntity. It gates all listener
        // wiring and the whole update step.
        _isChangeableEntity = AbstractChangeableEntity.class.isAssignableFrom(entityClass);

        initializeData();
    }

    /**
     * Uses DefaultEntityBuilder to turn query rows into entity instances.
     */
    public Table(Class<TEntity> entityClass, RepositoryHelper repositoryHelper) throws RepositoryException {
        this(entityClass, repositoryHelper, new DefaultEntityBuilder(entityClass));
    }

    /**
     * Rebuilds everything from the database: a new collection, empty pending sets and fresh
     * handler registration, so any pending edits are dropped.
     */
    private void initializeData() throws RepositoryException {

        _entities = new ObservableCollection<TEntity>(
                Collections.synchronizedSet(
                        _repositoryHelper.<TEntity>ExecuteQuery(_scripts.SelectAllEntities, _entityBuilder)));
        _entitiesToInsert = new LinkedHashSet<TEntity>();
        _entitiesToRemove = new LinkedHashSet<TEntity>();
        _entitiesToUpdate = new LinkedHashSet<AbstractChangeableEntity>();


        if (_isChangeableEntity) {
            for (TEntity entity : _entities) {
                ((AbstractChangeableEntity) entity).entityStateChangedListener = _entityStateChangedListener;
            }
        }

        // The handlers are registered only after loading, so the initial rows are never recorded
        // as pending inserts.
        _entities.onItemAdded().addHandler(_onItemAddedEventHandler);
        _entities.onItemRemoved().addHandler(_onItemRemovedEventHandler);
        _entities.onPreClear().addHandler(_onPreClearEventHandler);
    }


    private void onEntityInserted(TEntity entity) {

        synchronized (_locker) {

            // Re-adding an entity whose removal is still pending cancels that removal, because the
            // row still exists in the database. For example, removing X and then adding X before
            // acceptChanges leaves X in neither set.
            if (_entitiesToRemove.contains(entity)) {
                _entitiesToRemove.remove(entity);
            } else {
                _entitiesToInsert.add(entity);
            }
        }
    }

    private void onEntityRemoved(TEntity entity) {

        synchronized (_locker) {

            // Removing an entity that was only pending insert just forgets it, because it never
            // reached the database.
            if (_entitiesToInsert.contains(entity)) {
                _entitiesToInsert.remove(entity);
            } else {
                _entitiesToRemove.add(entity);
            }
        }
    }

    private void onPreClear() {

        synchronized (_locker) {

            // Each current entity is treated as removed, so newly added ones simply drop out of
            // the insert set and loaded ones become pending deletes.
            for (TEntity entity : _entities) {
                onEntityRemoved(entity);
            }
        }
    }


    private void onEntityStateChanged(AbstractChangeableEntity entity) {

        synchronized (_locker) {

            // Only two states matter: Modified queues the entity and Unchanged dequeues it; every
            // other state is ignored.
            switch (entity.entityState) {

            case Modified:
                _entitiesToUpdate.add(entity);
                break;

            case Unchanged:
                _entitiesToUpdate.remove(entity);
                break;

            default:
                break;
            }
        }
    }


    /**
     * Returns the live collection. After reload this is a different instance, so a reference taken
     * earlier no longer reflects the table.
     */
    @Override
    public IObservableCollection<TEntity> Entities() {
        return _entities;
    }


    /**
     * Writes pending changes in the order delete, insert, update, clearing each set only after its
     * write returns. If a RepositoryException is thrown, that set and the later ones stay pending.
     */
    @Override
    public void acceptChanges() throws RepositoryException {

        synchronized (_locker) {

            //
            // remove
            //
            if (!_entitiesToRemove.isEmpty()) {

                // When the collection is empty after the removals, a single delete-all script
                // replaces the per-row deletes. For example, clearing a 500-row table runs one
                // statement instead of 500.
                if (_entities.isEmpty()) {

                    _repositoryHelper.ExecuteNonQuery(_scripts.DeleteAllEntities);

                } else {

                    _repositoryHelper.Delete(_scripts.DeleteEntity, _entitiesToRemove);
                }

                // Deleted entities lose their listener, so later edits to them don't queue
                // updates.
                if (_isChangeableEntity) {
                    for (TEntity entity : _entitiesToRemove) {
                        ((AbstractChangeableEntity) entity).entityStateChangedListener = null;
                    }
                }

                _entitiesToRemove.clear();
            }

            //
            // insert
            //
            if (!_entitiesToInsert.isEmpty()) {

                _repositoryHelper.Insert(_scripts.InsertEntity, _entitiesToInsert);

                // Inserted changeable entities are accepted and only now get the listener, so
                // edits made before the insert never land in the update set.
                if (_isChangeableEntity) {

                    for (TEntity entity : _entitiesToInsert) {
                        AbstractChangeableEntity changeableEntity = (AbstractChangeableEntity) entity;
                        changeableEntity.acceptChanges();
                        changeableEntity.entityStateChangedListener = _entityStateChangedListener;
                    }
                }

                _entitiesToInsert.clear();
            }

            //
            // update
            //
            if (_isChangeableEntity && !_entitiesToUpdate.isEmpty()) {

                // Sends updates for every entity in the set, then calls acceptChanges on each one.
                _repositoryHelper.Update(_scripts.UpdateEntity, _entitiesToUpdate);

                for (AbstractChangeableEntity entity : _entitiesToUpdate) {
                    entity.acceptChanges();
                }

                _entitiesToUpdate.clear();
            }
        }
    }

    /**
     * Rolls back only the in-memory side; nothing is sent to the database.
     */
    @Override
    public void discardChanges() {

        synchronized (_locker) {

            if (!_entitiesToInsert.isEmpty()) {

                // The remove handler is detached while undoing inserts; otherwise each removal
                // would be recorded as a pending delete of a row that was never written.
                _entities.onItemRemoved().removeHandler(_onItemRemovedEventHandler);

                for (TEntity inserted : _entitiesToInsert) {
                    _entities.remove(inserted);
                }

                _entities.onItemRemoved().addHandler(_onItemRemovedEventHandler);
                _entitiesToInsert.clear();
            }

            if (!_entitiesToRemove.isEmpty()) {

                // Likewise, the add handler is off while restoring removed entities, so they are
                // not queued as new inserts.
                _entities.onItemAdded().removeHandler(_onItemAddedEventHandler);

                for (TEntity removed : _entitiesToRemove) {
                    _entities.add(removed);
                }

                _entities.onItemAdded().addHandler(_onItemAddedEventHandler);
                _entitiesToRemove.clear();
            }

            if (_isChangeableEntity) {

                if (!_entitiesToUpdate.isEmpty()) {

                    // Each modified entity is told to discard its own changes.
                    for (AbstractChangeableEntity updated : _entitiesToUpdate) {
                        updated.discardChanges();
                    }

                    _entitiesToUpdate.clear();
                }
            }
        }
    }

    /**
     * Replaces the loaded rows and clears all pending edits under the lock, so callers must fetch
     * Entities() again afterwards.
     */
    @Override
    public void reload() throws RepositoryException {
        synchronized (_locker) {
            initializeData();
        }
    }
}
