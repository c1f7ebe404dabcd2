/*
 * Callback that AbstractChangeableEntity invokes, passing itself, after its state changes.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

interface IEntityStateChangedListener<TEntity extends AbstractChangeableEntity> {
    void onNotify(TEntity entity);
}
