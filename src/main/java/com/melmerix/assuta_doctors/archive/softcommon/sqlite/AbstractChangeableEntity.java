/*
 * Base for entities that track whether they have been changed. It holds an EntityState that starts
 * as Unchanged and an optional listener. Subclasses move the state through setEntityState, which
 * notifies the listener only on a real change. They also supply bindOnUpdate so RepositoryHelper's
 * update paths can bind their columns by name.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import com.melmerix.assuta_doctors.archive.softcommon.sqlite.enums.EntityState;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces.ISQLiteStatementWrapper;

/*
 * <p/>
 * The class only allows to changes at the child class level.<br /><br />
 * Provides a set of helper functions for managing entity state.<br />
 */
public abstract class AbstractChangeableEntity extends AbstractEntity {
    EntityState entityState = EntityState.Unchanged;
    IEntityStateChangedListener entityStateChangedListener = null;

    protected AbstractChangeableEntity() {
    }

    protected AbstractChangeableEntity(CursorWrapper cursorWrapper) throws RepositoryException {
        super(cursorWrapper);
    }

    protected final EntityState getEntityState() {
        return entityState;
    }

    /**
     * Setting the current state again does nothing, so the listener gets one call per real
     * transition.
     */
    protected final void setEntityState(EntityState value) {
        if (entityState != value) {
            entityState = value;
            if (entityStateChangedListener != null) entityStateChangedListener.onNotify(this);
        }
    }

    /**
     * Writes the field directly instead of going through setEntityState, so neither this reset nor
     * discardChanges notifies the listener.
     */
    protected void acceptChanges() {
        entityState = EntityState.Unchanged;
    }

    protected void discardChanges() {
        entityState = EntityState.Unchanged;
    }

    protected abstract void bindOnUpdate(ISQLiteStatementWrapper statement) throws RepositoryException;
}
