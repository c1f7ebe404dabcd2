/*
 * Runs SQL against one SQLite database: plain statements, queries that build entities row by row,
 * and inserts, updates and deletes of one entity or of a collection. The public class only
 * forwards each call to a private SQLiteOpenHelper subclass. That helper opens the database on
 * demand and guards each operation with a read/write lock, so queries can overlap while writes are
 * exclusive. Scripts arrive as SQLiteScript objects, whose mapper turns column names into cursor
 * or bind positions. Entities bind their own values and receive their row id on insert. Collection
 * operations share one transaction; single-entity operations have none.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces.IEntityBuilder;
import com.melmerix.assuta_doctors.archive.softcommon.sqlite.interfaces.ISQLiteStatementWrapper;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class RepositoryHelper {
    /**
     * Each RepositoryHelper owns its own DBHelper, so the lock below coordinates only callers that
     * share this instance.
     */
    private DBHelper _dbHelper;

    RepositoryHelper(Context context, String databaseName, int databaseVersion) {
        _dbHelper = new DBHelper(context, databaseName, databaseVersion);
    }

    /**
     * Runs under the write lock with no transaction, and no result is returned.
     */
    public void ExecuteNonQuery(String sql) throws RepositoryException {
        _dbHelper.ExecuteNonQuery(sql);
    }

    public <TEntity extends AbstractEntity> LinkedHashSet<TEntity> ExecuteQuery(
            SQLiteScript selectQuery, IEntityBuilder<TEntity> entityBuilder) throws RepositoryException {
        return _dbHelper.ExecuteQuery(selectQuery, entityBuilder);
    }

    <TEntity extends AbstractEntity> void Insert(SQLiteScript insertScript,
                                                 Collection<TEntity> entities) throws RepositoryException {
        _dbHelper.Insert(insertScript, entities);
    }

    <TEntity extends AbstractChangeableEntity> void Update(SQLiteScript updateScript,
                                                           Collection<TEntity> entities) throws RepositoryException {
        _dbHelper.Update(updateScript, entities);
    }

    <TEntity extends AbstractEntity> void Delete(String sql,
                                                 Collection<TEntity> entities) throws RepositoryException {
        _dbHelper.Delete(sql, entities);
    }

    // region Single entity operations

    <TEntity extends AbstractEntity> void Insert(SQLiteScript insertScript,
                                                 TEntity entity) throws RepositoryException {
        _dbHelper.Insert(insertScript, entity);
    }

    <TEntity extends AbstractChangeableEntity> void Update(SQLiteScript updateScript,
                                                  TEntity entity) throws RepositoryException {
        _dbHelper.Update(updateScript, entity);
    }

    <TEntity extends AbstractEntity> void Delete(String sql,
                                                 TEntity entity) throws RepositoryException {
        _dbHelper.Delete(sql, entity);
    }
    // endregion

    private static final class DBHelper extends SQLiteOpenHelper {
        /**
         * One lock per helper: queries share _readLock, while _writeLock waits for all readers and
         * other writers, so no write on this helper overlaps a query.
         */
        private final ReentrantReadWriteLock _readWriteLock = new ReentrantReadWriteLock();
        private final Lock _readLock = _readWriteLock.readLock();
        private final Lock _writeLock = _readWriteLock.writeLock();

        DBHelper(Context context, String databaseName, int databaseVersion) {
            // The null cursor factory selects the platform's default cursors; the database file is
            // opened only on the first getReadableDatabase or getWritableDatabase call.
            super(context, databaseName, null, databaseVersion);
        }

        /**
         * Both callbacks are empty, so creating or upgrading the database runs no SQL here; tables
         * exist only once some statement, such as one passed to ExecuteNonQuery, creates them.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        void ExecuteNonQuery(String sql) throws RepositoryException {
            _writeLock.lock();
            try {
                // Opening can throw; the catch wraps that as RepositoryException, and finally
                // still releases the lock.
                SQLiteDatabase db = getWritableDatabase();
                db.execSQL(sql);
            } catch (Exception e) {
                throw new RepositoryException(e.getMessage(), e);
            } finally {
                _writeLock.unlock();
            }
        }

        <TEntity extends AbstractEntity> LinkedHashSet<TEntity> ExecuteQuery(
                SQLiteScript selectQuery, IEntityBuilder<TEntity> entityBuilder) throws RepositoryException {
            // LinkedHashSet keeps rows in cursor order but drops any entity equal to one already
            // added, as judged by the entity's equals and hashCode.
            LinkedHashSet<TEntity> entities = new LinkedHashSet<>();
            _readLock.lock();
            try {
                SQLiteDatabase db = getReadableDatabase();
                // Runs as raw SQL with no selection arguments, so any values must already be
                // written into the script text.
                Cursor cursor = db.rawQuery(selectQuery.Script, null);
                // moveToFirst returns false for an empty result, so the empty set is returned and
                // no wrapper is built.
                if (cursor.moveToFirst()) {
                    // One wrapper serves every row because it reads whichever row the cursor is
                    // on; a builder must read its values inside Build instead of keeping the
                    // wrapper.
                    CursorWrapper cursorWrapper = new CursorWrapper(cursor, selectQuery.Mapper);
                    do entities.add(entityBuilder.Build(cursorWrapper));
                    while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                throw new RepositoryException(e.getMessage(), e);
            } finally {
                _readLock.unlock();
            }
            // An exception from any row goes to the catch instead, so no partial set is returned.
            return entities;
        }

        // region Multiple entities operations

        <TEntity extends AbstractEntity> void Insert(SQLiteScript insertScript,
                                                     Collection<TEntity> entities) throws RepositoryException {
            _writeLock.lock();
            SQLiteDatabase db = null;
            try {
                // db stays null if opening fails, and finally then skips endTransaction, which
                // needs a started transaction.
                db = getWritableDatabase();
                db.beginTransaction();
                SQLiteStatement insertStatement = db.compileStatement(insertScript.Script);
                ISQLiteStatementWrapper statementWrapper = new SQLiteStatementWrapper(insertStatement, insertScript.Mapper);
                for (TEntity entity : entities) {
                    // The entity binds its columns by name; here the mapper must give one-based
                    // bind positions matching the placeholders of the insert script.
                    entity.bindOnInsert(statementWrapper);
                    // executeInsert returns the new row id, or -1 when no row was inserted.
                    long result = insertStatement.executeInsert();
                    // The catch below catches this exception and wraps it again, so the caller
                    // gets a RepositoryException whose cause carries this message.
                    if (result == -1) throw new RepositoryException("Row was not inserted");
                    // Writes the new row id back, so the caller's object knows its key without
                    // running a query.
                    entity._id = result;
                    // Clearing bindings makes any column the next entity leaves unbound NULL
                    // instead of keeping this entity's value.
                    insertStatement.clearBindings();
                }
                insertStatement.close();
                // Marks the batch for commit; if any entity fails first, this line is skipped and
                // endTransaction rolls back every row of the batch.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new RepositoryException(e.getMessage(), e);
            } finally {
                if (db != null) db.endTransaction();
                _writeLock.unlock();
            }
        }

        <TEntity extends AbstractChangeableEntity> void Update(SQLiteScript updateScript,
                                                      Collection<TEntity> entities) throws RepositoryException {
            _writeLock.lock();
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                SQLiteStatement updateStatement = db.compileStatement(updateScript.Script);
                ISQLiteStatementWrapper statementWrapper = new SQLiteStatementWrapper(updateStatement, updateScript.Mapper);
                // The id goes after all mapped columns: with mappings at positions 1, 2 and 3,
                // MappingsCount is 3 and the id binds to position 4, so the update script's last
                // placeholder must be the row id.
                int idColumnIndex = updateScript.Mapper.MappingsCount + 1;
                for (TEntity entity : entities) {
                    entity.bindOnUpdate(statementWrapper);
                    updateStatement.bindLong(idColumnIndex, entity._id);
                    // execute does not report how many rows matched, so an id with no row raises
                    // no error.
                    updateStatement.execute();
                    updateStatement.clearBindings();
                }
                updateStatement.close();
                // As in Insert, a failure before this line leaves the transaction unmarked, and
                // all updates in the batch roll back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new RepositoryException(e.getMessage(), e);
            } finally {
                if (db != null) db.endTransaction();
                _writeLock.unlock();
            }
        }

        <TEntity extends AbstractEntity> void Delete(String sql,
                                                     Collection<TEntity> entities) throws RepositoryException {
            _writeLock.lock();
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.beginTransaction();
                // No name mapping is used here: the delete script must take the row id as its
                // placeholder number 1.
                SQLiteStatement deleteStatement = db.compileStatement(sql);
                for (TEntity entity : entities) {
                    deleteStatement.bindLong(1, entity._id);
                    deleteStatement.execute();
                    deleteStatement.clearBindings();
                }
                deleteStatement.close();
                db.setTransactionSuccessful();
            } catch (Exception e) {
                throw new RepositoryException(e.getMessage(), e);
            } finally {
                if (db != null) db.endTransaction();
                _writeLock.unlock();
            }
        }
        // endregion

        // region Single entity operations

        <TEntity extends AbstractEntity> void Insert(SQLiteScript insertScript,
                                                     TEntity entity) throws RepositoryException {
            // Same binding and id write-back as the batch Insert, but with no transaction, so the
            // row commits on its own.
            _writeLock.lock();
            try {
                SQLiteDatabase db = getWritableDatabase();
                SQLiteStatement insertStatement = db.compileStatement(insertScript.Script);
                ISQLiteStatementWrapper statementWrapper = new SQLiteStatementWrapper(insertStatement, insertScript.Mapper);
                entity.bindOnInsert(statementWrapper);
                long result = insertStatement.executeInsert();
                if (result == -1) throw new RepositoryException("Row was not inserted");
                entity._id = result;
                insertStatement.clearBindings();
                insertStatement.close();
            } catch (Exception e) {
                throw new RepositoryException(e.getMessage(), e);
            } finally {
                _writeLock.unlock();
            }
        }

        <TEntity extends AbstractChangeableEntity> void Update(SQLiteScript updateScript,
                                                      TEntity entity) throws RepositoryException {
            _writeLock.lock();
            try {
                SQLiteDatabase db = getWritableDatabase();
                SQLiteStatement updateStatement = db.compileStatement(updateScript.Script);
                ISQLiteStatementWrapper statementWrapper = new SQLiteStatementWrapper(updateStatement, updateScript.Mapper);
                // Same id position rule as the batch Update: bind index MappingsCount + 1.
                int idColumnIndex = updateScript.Mapper.MappingsCount + 1;
                entity.bindOnUpdate(statementWrapper);
                updateStatement.bindLong(idColumnIndex, entity._id);
                updateStatement.execute();
                updateStatement.clearBindings();
                updateStatement.close();
            } catch (Exception e) {
                throw new RepositoryException(e.getMessage(), e);
            } finally {
                _writeLock.unlock();
            }
        }

        <TEntity extends AbstractEntity> void Delete(String sql,
                                                     TEntity entity) throws RepositoryException {
            // Binds the entity's id to placeholder 1, as the batch Delete does, but outside any
            // transaction.
            _writeLock.lock();
            try {
                SQLiteDatabase db = getWritableDatabase();
                SQLiteStatement deleteStatement = db.compileStatement(sql);
                deleteStatement.bindLong(1, entity._id);
                deleteStatement.execute();
                deleteStatement.clearBindings();
                deleteStatement.close();
            } catch (Exception e) {
                throw new RepositoryException(e.getMessage(), e);
            } finally {
                _writeLock.unlock();
            }
        }
        // endregion
    }
}
