/*
 * Defines a Room database with one table, `entity`, which holds an autoincrement `id` and a
 * required text `entityID`. `createOpenHelper` wraps a schema-version-1 delegate that creates,
 * drops and validates that table and passes each lifecycle event on to any registered callbacks.
 * The identity hash written into `room_master_table` must match the one given to `RoomOpenHelper`,
 * or Room refuses to open the file. Opening the database starts the invalidation tracker, which
 * watches `entity`. `dataDao` lazily builds one `DataDao_Impl` that every caller shares, and
 * `clearAllTables` empties the table off the main thread.
 */
package com.garsara.LiveSchoolApp.CoreData;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // Volatile, so the double-checked initialisation in `dataDao` hands other threads a fully
    // built DAO.
    private volatile DataDao _dataDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Inserting without an id lets SQLite assign the next rowid, and `entityID` must
                // always be supplied.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `entityID` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row with id 42 stores this schema's identity hash, which Room compares with
                // the hash passed below when it opens the file.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c5f930de6e334d4d45b15972ce42bda8')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `entity`");
                // The callback list may be null when none were registered, so each pass over it
                // checks for null first.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the connection and sets up change tracking before user `onOpen` callbacks
                // run, so they already see a tracked database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsEntity = new HashMap<String, TableInfo.Column>(2);
                // The arguments are name, type, not-null and primary-key position: `id` is key
                // column 1 and nullable, and `entityID` is not null and outside the key (0).
                _columnsEntity.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsEntity.put("entityID", new TableInfo.Column("entityID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEntity = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEntity = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEntity = new TableInfo("entity", _columnsEntity, _foreignKeysEntity, _indicesEntity);
                final TableInfo _existingEntity = TableInfo.read(_db, "entity");
                if (! _infoEntity.equals(_existingEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "entity(com.garsara.LiveSchoolApp.CoreData.Entity).\n Expected:\n" + _infoEntity + "\n"
                            + " Found:\n" + _existingEntity);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c5f930de6e334d4d45b15972ce42bda8");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only `entity` is observed, because there are no FTS shadow tables or views, so both maps
        // are empty.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "entity");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `entity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, the WAL is checkpointed. VACUUM is skipped while an
            // outer transaction is still open, because SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public DataDao dataDao() {
        // The fast path reads the volatile field without locking, and the second check under the
        // lock keeps two threads from each building a DAO.
        if (_dataDao != null) {
            return _dataDao;
        } else {
            synchronized(this) {
                if(_dataDao == null) {
                    _dataDao = new DataDao_Impl(this);
                }
                return _dataDao;
            }
        }
    }
}
