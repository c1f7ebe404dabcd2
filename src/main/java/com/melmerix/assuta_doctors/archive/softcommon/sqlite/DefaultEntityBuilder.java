/*
 * Builds entities by calling the entity class's own constructor that takes a CursorWrapper,
 * through reflection. The constructor is looked up once, when the builder is made, and then
 * invoked once for each row. Failures at either step surface as RepositoryException.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces.IEntityBuilder;

import java.lang.reflect.Constructor;

public final class DefaultEntityBuilder<TEntity extends AbstractEntity> implements IEntityBuilder<TEntity> {
    private final Constructor<TEntity> _constructor;

    public DefaultEntityBuilder(Class<TEntity> entityClass) throws RepositoryException {
        try {
            // getDeclaredConstructor also finds protected or private constructors, and
            // setAccessible lets this class call them; a class with no such constructor fails
            // here, not on the first row.
            _constructor = entityClass.getDeclaredConstructor(CursorWrapper.class);
            _constructor.setAccessible(true);
        } catch (Exception e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    @Override
    public TEntity Build(CursorWrapper cursorWrapper) throws RepositoryException {
        try {
            return _constructor.newInstance(cursorWrapper);
        } catch (Exception e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }
}
