/*
 * Builds the SQLite open helper for the single items table and ties Room's lifecycle to it:
 * RoomOpenHelper creates the table in a new database or migrates an older one, then checks the
 * schema against the expected column list before use. createAllTables and onValidateSchema must
 * describe the same columns as CREATE_ITEMS_TABLE, and SmartAppRoomDatabase reuses that string in
 * its migrations. The invalidation tracker watches only items, clearAllTables empties it, and
 * getSmartItemDao hands out one lazily created DAO per database instance.
 */
package ch.garmevio.smartlist.data_room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of SmartAppRoomDatabase, kept by hand in the generated form like
 * SmartItemDao_Impl: the items table exactly as that DAO reads and writes it.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SmartAppRoomDatabase_Impl extends SmartAppRoomDatabase {
  // Has exactly the columns listed in onValidateSchema, with id as the only auto-incremented
  // primary key; changing one without the other makes validation fail when the database opens.
  static final String CREATE_ITEMS_TABLE = "CREATE TABLE IF NOT EXISTS `items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `containerType` INTEGER NOT NULL, `containerId` INTEGER NOT NULL, `isList` INTEGER NOT NULL, `position` INTEGER NOT NULL, `customName` TEXT, `customPhotoRes` TEXT, `productId` TEXT, `isDone` INTEGER NOT NULL, `isReminder` INTEGER NOT NULL, `isOptional` INTEGER NOT NULL, `isScheduledArrived` INTEGER NOT NULL, `isExchangeArrived` INTEGER NOT NULL, `isImpossible` INTEGER NOT NULL, `flags` INTEGER NOT NULL, `count` INTEGER NOT NULL, `quantityValue` REAL NOT NULL, `quantityUnit` TEXT, `comment` TEXT)";

  // volatile so that the unlocked read in getSmartItemDao sees a fully built DAO.
  private volatile SmartItemDao _smartItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // VERSION comes from SmartAppRoomDatabase, and the identity hash passed after the delegate is
    // the same string stored in room_master_table below, which RoomOpenHelper compares when the
    // database opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(CREATE_ITEMS_TABLE);
        // Room's bookkeeping table; the stored hash must stay identical to the two strings given
        // to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b5e51c4e372f7ad9bc61af7d77ec3dbb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this for a destructive migration; only items is dropped, and the registered
        // callbacks are told afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `items`");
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
        // mDatabase is set and the invalidation tracker initialised before the builder callbacks'
        // onOpen runs.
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
        // Room's standard pre-migration step, run before any Migration.migrate.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected shape gives each column its type affinity, not-null flag and primary-key
        // position; only id has position 1. The map is sized for the 19 columns.
        final HashMap<String, TableInfo.Column> _columnsItems = new HashMap<String, TableInfo.Column>(19);
        _columnsItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("containerType", new TableInfo.Column("containerType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("containerId", new TableInfo.Column("containerId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("isList", new TableInfo.Column("isList", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("position", new TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("customName", new TableInfo.Column("customName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("customPhotoRes", new TableInfo.Column("customPhotoRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("isDone", new TableInfo.Column("isDone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("isReminder", new TableInfo.Column("isReminder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("isOptional", new TableInfo.Column("isOptional", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("isScheduledArrived", new TableInfo.Column("isScheduledArrived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("isExchangeArrived", new TableInfo.Column("isExchangeArrived", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("isImpossible", new TableInfo.Column("isImpossible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("flags", new TableInfo.Column("flags", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("quantityValue", new TableInfo.Column("quantityValue", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("quantityUnit", new TableInfo.Column("quantityUnit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItems.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItems = new TableInfo("items", _columnsItems, _foreignKeysItems, _indicesItems);
        final TableInfo _existingItems = TableInfo.read(_db, "items");
        // TableInfo equality covers columns, foreign keys and indices; on a mismatch, opening
        // fails with the expected and found tables in the message.
        if (! _infoItems.equals(_existingItems)) {
          return new RoomOpenHelper.ValidationResult(false, "items(ch.garmevio.smartlist.data_room.SmartItem).\n"
                  + " Expected:\n" + _infoItems + "\n"
                  + " Found:\n" + _existingItems);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b5e51c4e372f7ad9bc61af7d77ec3dbb", "b5e51c4e372f7ad9bc61af7d77ec3dbb");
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
    // No shadow tables or views, so invalidation notices go out for changes to items alone.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "items");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws when this is called on the main thread, unless the Room builder
    // allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The rows are deleted in one transaction, then the checkpoint and VACUUM shrink the file.
      // VACUUM is skipped while an outer transaction is still open, because SQLite refuses it
      // inside one.
      _db.execSQL("DELETE FROM `items`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters.
    _typeConvertersMap.put(SmartItemDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public SmartItemDao getSmartItemDao() {
    // Fast path without locking; the synchronized block checks again, so two threads racing here
    // still end with one instance.
    if (_smartItemDao != null) {
      return _smartItemDao;
    } else {
      synchronized(this) {
        if(_smartItemDao == null) {
          _smartItemDao = new SmartItemDao_Impl(this);
        }
        return _smartItemDao;
      }
    }
  }
}
