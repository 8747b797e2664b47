/*
 * Stores and reads rows of a table named Entity, with an integer id and a string entityID, through
 * a Room database. The constructor builds two adapters that hold the SQL and the column binding
 * for inserting and for deleting by id. insert and delete run those adapters inside a transaction,
 * while the two reads take a pooled query, walk a cursor into Entity objects, then close the
 * cursor and release the query. Every method first asserts it is not inside a suspending
 * transaction.
 */
package com.garsara.LiveSchoolApp.CoreData;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class DataDao_Impl implements DataDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Entity> __insertionAdapterOfEntity;
    private final EntityDeletionOrUpdateAdapter<Entity> __deletionAdapterOfEntity;

    public DataDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEntity = new EntityInsertionAdapter<Entity>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a row whose id already exists fail with a constraint error
                // instead of replacing the stored row.
                return "INSERT OR ABORT INTO `Entity` (`id`,`entityID`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Entity value) {
                // Placeholders are 1-based and follow the column list: 1 is id, 2 is entityID.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId().intValue());
                }
                if (value.getEntityID() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getEntityID());
                }
            }
        };
        this.__deletionAdapterOfEntity = new EntityDeletionOrUpdateAdapter<Entity>(__db) {
            @Override
            public String createQuery() {
                // Rows are matched on id alone, so the entityID of the passed object plays no part
                // in which row is deleted.
                return "DELETE FROM `Entity` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Entity value) {
                // A null id binds NULL, and `id = NULL` is never true in SQL, so such an entity
                // deletes nothing.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId().intValue());
                }
            }
        };
    }

    @Override
    public void insert(Entity entity) {
        this.__db.assertNotSuspendingTransaction();
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
        // rolls the transaction back.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfEntity.insert(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(Entity entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle binds this entity's id into the delete statement and executes it.
            this.__deletionAdapterOfEntity.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<Entity> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM entity", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfEntityID = CursorUtil.getColumnIndexOrThrow(_cursor, "entityID");
            // The list is sized to the row count up front; an empty table yields an empty list,
            // never null.
            List<Entity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId = null;
                // Without this check a NULL id would be read by getInt as 0.
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                }
                String _tmpEntityID = _cursor.getString(_cursorIndexOfEntityID);
                _result.add(new Entity(_tmpId, _tmpEntityID));
            }
            return _result;
        } finally {
            // Closing the cursor and returning the query to the pool happen here even when a
            // column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Entity getItem(String entityID) {
        // A null entityID binds NULL, which never equals anything in SQL, so the lookup then
        // returns null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM entity WHERE entityID = ? ", 1);
        if (entityID == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, entityID);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfEntityID = CursorUtil.getColumnIndexOrThrow(_cursor, "entityID");
            Entity _result = null;
            // Only the first matching row is read; with duplicate entityIDs the query has no ORDER
            // BY to fix which row comes first.
            if (_cursor.moveToFirst()) {
                Integer _tmpId = null;
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                }
                String _tmpEntityID = _cursor.getString(_cursorIndexOfEntityID);
                _result = new Entity(_tmpId, _tmpEntityID);
            }
            // Stays null when no row matches.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
