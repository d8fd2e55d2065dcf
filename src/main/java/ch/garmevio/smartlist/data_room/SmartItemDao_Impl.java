/*
 * Maps SmartItem objects to rows of the items table and back, working through the RoomDatabase
 * passed to the constructor. The constructor builds four reusable statements: an insert-or-replace
 * adapter, a delete-by-id adapter, and two shared DELETE statements. Each write method runs one of
 * them inside a transaction that commits only if the statement returns without throwing. Each read
 * method binds its arguments into a pooled query, walks the cursor and copies all nineteen columns
 * into new SmartItem objects, turning the stored 0/1 integers back into booleans. Every method
 * first checks that it is not running inside a suspending transaction, and every cursor and
 * borrowed statement is handed back in a finally block.
 */
package ch.garmevio.smartlist.data_room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SmartItemDao for one database instance. Each statement held in its fields is tied to
 * the database given to the constructor, so an instance must not be reused with a different
 * database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SmartItemDao_Impl implements SmartItemDao {
  // The database that every statement and query runs against. Its beginTransaction and
  // endTransaction calls bracket each write method.
  private final RoomDatabase __db;

  // Fills the INSERT OR REPLACE statement from a SmartItem's nineteen columns. It is used only by
  // insertAll.
  private final EntityInsertionAdapter<SmartItem> __insertionAdapterOfSmartItem;

  // Removes a row by primary key alone and is used only by delete(SmartItem). None of the item's
  // other fields are bound.
  private final EntityDeletionOrUpdateAdapter<SmartItem> __deletionAdapterOfSmartItem;

  // Holds the DELETE-by-id statement used by deleteById. It is acquired before each call and
  // released afterwards so that the compiled statement can be reused by the next call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Holds the statement that empties the table for deleteAll. Like the by-id statement, it is
  // borrowed with acquire and must be returned with release after each run.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Only builds the statement holders. No SQL runs here: each query string is asked for through
  // createQuery when a DAO method first needs that statement.
  public SmartItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSmartItem = new EntityInsertionAdapter<SmartItem>(__db) {
      @Override
      public String createQuery() {
        // The nineteen placeholders must stay in the same order as the bind indexes below. nullif
        // turns an id of 0 into NULL, so an unsaved item does not claim key 0. OR REPLACE makes a
        // clash with an existing row's key overwrite that row instead of failing.
        return "INSERT OR REPLACE INTO `items` (`id`,`containerType`,`containerId`,`isList`,`position`,`customName`,`customPhotoRes`,`productId`,`isDone`,`isReminder`,`isOptional`,`isScheduledArrived`,`isExchangeArrived`,`isImpossible`,`flags`,`count`,`quantityValue`,`quantityUnit`,`comment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmartItem value) {
        // Placeholder 1 goes through nullif. For example, a new item with id 0 is inserted with a
        // NULL id, and insertAll returns the row id SQLite gave it. An item with id 7 replaces any
        // existing row 7.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getContainerType());
        stmt.bindLong(3, value.getContainerId());
        final int _tmp_1;
        // The boolean is stored as 1 or 0. For example, isList true binds 1. The select methods
        // treat any non-zero value as true, so a stored 2 would also come back as true.
        _tmp_1 = value.isList() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.getPosition());
        // Nullable text columns are bound as SQL NULL rather than as a string. The cursor then
        // returns null for them on read, so a null customName round-trips as null.
        if (value.customName == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.customName);
        }
        if (value.customPhotoRes == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.customPhotoRes);
        }
        if (value.productId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.productId);
        }
        final int _tmp_2;
        // Each of the six flag booleans below is converted the same way, to 1 for true and 0 for
        // false. The bind indexes 9 to 14 match the column order in the INSERT statement.
        _tmp_2 = value.isDone ? 1 : 0;
        stmt.bindLong(9, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isReminder ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isOptional ? 1 : 0;
        stmt.bindLong(11, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isScheduledArrived ? 1 : 0;
        stmt.bindLong(12, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isExchangeArrived ? 1 : 0;
        stmt.bindLong(13, _tmp_6);
        final int _tmp_7;
        _tmp_7 = value.isImpossible ? 1 : 0;
        stmt.bindLong(14, _tmp_7);
        // The select methods read flags and count back with getInt, so only values that fit in an
        // int come back unchanged.
        stmt.bindLong(15, value.flags);
        stmt.bindLong(16, value.count);
        // quantityValue is bound as a double and read back with getDouble. No null check is made
        // here because the value is bound directly as a primitive double.
        stmt.bindDouble(17, value.quantityValue);
        // quantityUnit and comment use the same null handling as the other text columns: a null
        // field becomes SQL NULL.
        if (value.quantityUnit == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.quantityUnit);
        }
        if (value.comment == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.comment);
        }
      }
    };
    // Deletes by id alone. Two SmartItem objects with the same id remove the same row, however
    // their other fields differ.
    this.__deletionAdapterOfSmartItem = new EntityDeletionOrUpdateAdapter<SmartItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `items` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SmartItem value) {
        // The id is the only bound value. It fills the single placeholder in the DELETE statement.
        stmt.bindLong(1, value.getId());
      }
    };
    // Runs the same DELETE as the deletion adapter, but takes a bare id instead of an item. This
    // lets callers delete a row without first loading the item.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM items WHERE id = ?";
        return _query;
      }
    };
    // Has no WHERE clause, so each run removes every row in items.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM items";
        return _query;
      }
    };
  }

  // Inserts or replaces all the given items in one transaction and returns their row ids in
  // argument order. For example, passing items with ids 0 and 7 returns a new id followed by 7. If
  // any insert throws, the commit mark is never set, so endTransaction rolls back all of them. An
  // empty array commits an empty transaction and returns an empty array.
  @Override
  public long[] insertAll(final SmartItem... items) {
    // Throws if called from inside a suspending transaction. Blocking work there could deadlock,
    // so the check runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter binds and executes its INSERT once per item, collecting each resulting row id
      // into the returned array.
      long[] _result = __insertionAdapterOfSmartItem.insertAndReturnIdsArray(items);
      // This must run after every insert has succeeded. Without it, endTransaction in the finally
      // block discards the whole batch.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs whether or not an exception was thrown. It commits if setTransactionSuccessful was
      // reached and rolls back otherwise, and it closes the transaction either way.
      __db.endTransaction();
    }
  }

  // Removes the row whose id equals item's id. A missing row is not an error: the count of deleted
  // rows is discarded, so removing an absent item quietly does nothing.
  @Override
  public void delete(final SmartItem item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the item's id and executes the DELETE inside the transaction opened above.
      __deletionAdapterOfSmartItem.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the given id, for example id 42 removes row 42 if it exists. It has the
  // same effect as delete(SmartItem) without needing an item object.
  @Override
  public void deleteById(final int id) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a fresh one if the shared one is already
    // in use. Every call must therefore be paired with the release in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // The id is bound before the transaction starts. Binding only touches the statement object,
    // not the database.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // The number of deleted rows is ignored, so a missing id raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and runs even on failure. This returns the statement
      // for reuse and prevents later calls from compiling new copies.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Empties the items table in one transaction. Running it on an empty table is harmless and
  // deletes nothing.
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // No arguments are bound because the DELETE has no placeholders.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Hands the shared statement back even if the delete threw, so the next deleteAll can reuse
      // it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns the items with containerType 1 whose containerId matches, sorted by position
  // ascending. An empty list is returned when nothing matches; the method never returns null.
  @Override
  public List<SmartItem> selectByContainerTab(final int containerId) {
    // The bound integer has no % or _ characters, so LIKE acts as an equality test on its decimal
    // text. For example, 12 matches containerId 12 but not 120 or 112.
    final String _sql = "SELECT * FROM items WHERE containerType = 1 AND containerId LIKE ? ORDER BY position ASC";
    // Borrows a pooled query object with room for one argument. It is returned to the pool in the
    // finally block after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, containerId);
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal. The returned cursor must be closed, which the
    // finally block does.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up by name once, before the loop. If any column named here is
      // missing from the result, the lookup throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "containerType");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "isList");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfCustomPhotoRes = CursorUtil.getColumnIndexOrThrow(_cursor, "customPhotoRes");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfIsReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminder");
      final int _cursorIndexOfIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "isOptional");
      final int _cursorIndexOfIsScheduledArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduledArrived");
      final int _cursorIndexOfIsExchangeArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isExchangeArrived");
      final int _cursorIndexOfIsImpossible = CursorUtil.getColumnIndexOrThrow(_cursor, "isImpossible");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfQuantityValue = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityValue");
      final int _cursorIndexOfQuantityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUnit");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      // The list is presized to the row count, so no resizing happens while the rows are added.
      final List<SmartItem> _result = new ArrayList<SmartItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row once, in the
      // position order set by the query.
      while (_cursor.moveToNext()) {
        final SmartItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpContainerType;
        _tmpContainerType = _cursor.getInt(_cursorIndexOfContainerType);
        final int _tmpContainerId;
        _tmpContainerId = _cursor.getInt(_cursorIndexOfContainerId);
        final boolean _tmpList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfList);
        // Any non-zero stored value reads as true. For example, 1 gives true and 0 gives false.
        _tmpList = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        // The first five columns are set through setters. The remaining fields are written
        // directly, in the same order as the column indexes above.
        _item = new SmartItem();
        _item.setId(_tmpId);
        _item.setContainerType(_tmpContainerType);
        _item.setContainerId(_tmpContainerId);
        _item.setList(_tmpList);
        _item.setPosition(_tmpPosition);
        // getString returns null for a NULL column, so text fields bound as NULL on insert come
        // back as null.
        _item.customName = _cursor.getString(_cursorIndexOfCustomName);
        _item.customPhotoRes = _cursor.getString(_cursorIndexOfCustomPhotoRes);
        _item.productId = _cursor.getString(_cursorIndexOfProductId);
        // The same non-zero test is used for each of the six flags. For example, isDone stored as
        // 0 reads back as false.
        _item.isDone = _cursor.getInt(_cursorIndexOfIsDone) != 0;
        _item.isReminder = _cursor.getInt(_cursorIndexOfIsReminder) != 0;
        _item.isOptional = _cursor.getInt(_cursorIndexOfIsOptional) != 0;
        _item.isScheduledArrived = _cursor.getInt(_cursorIndexOfIsScheduledArrived) != 0;
        _item.isExchangeArrived = _cursor.getInt(_cursorIndexOfIsExchangeArrived) != 0;
        _item.isImpossible = _cursor.getInt(_cursorIndexOfIsImpossible) != 0;
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.quantityValue = _cursor.getDouble(_cursorIndexOfQuantityValue);
        _item.quantityUnit = _cursor.getString(_cursorIndexOfQuantityUnit);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released. Both calls sit in the finally
      // block, so they also run when a read throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Works like selectByContainerTab, except that it filters on containerType 2.
  @Override
  public List<SmartItem> selectByContainerDate(final int containerId) {
    // containerType 2 is fixed in the SQL text. containerId is matched through LIKE with an
    // integer argument, which, as in selectByContainerTab, behaves as exact equality.
    final String _sql = "SELECT * FROM items WHERE containerType = 2 AND containerId LIKE ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, containerId);
    __db.assertNotSuspendingTransaction();
    // Each row is mapped field by field, exactly as in the other list readers.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "containerType");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "isList");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfCustomPhotoRes = CursorUtil.getColumnIndexOrThrow(_cursor, "customPhotoRes");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfIsReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminder");
      final int _cursorIndexOfIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "isOptional");
      final int _cursorIndexOfIsScheduledArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduledArrived");
      final int _cursorIndexOfIsExchangeArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isExchangeArrived");
      final int _cursorIndexOfIsImpossible = CursorUtil.getColumnIndexOrThrow(_cursor, "isImpossible");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfQuantityValue = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityValue");
      final int _cursorIndexOfQuantityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUnit");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      // The list is presized to the cursor's row count, and an empty cursor gives an empty list.
      final List<SmartItem> _result = new ArrayList<SmartItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SmartItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpContainerType;
        _tmpContainerType = _cursor.getInt(_cursorIndexOfContainerType);
        final int _tmpContainerId;
        _tmpContainerId = _cursor.getInt(_cursorIndexOfContainerId);
        final boolean _tmpList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfList);
        _tmpList = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new SmartItem();
        _item.setId(_tmpId);
        _item.setContainerType(_tmpContainerType);
        _item.setContainerId(_tmpContainerId);
        _item.setList(_tmpList);
        _item.setPosition(_tmpPosition);
        _item.customName = _cursor.getString(_cursorIndexOfCustomName);
        _item.customPhotoRes = _cursor.getString(_cursorIndexOfCustomPhotoRes);
        _item.productId = _cursor.getString(_cursorIndexOfProductId);
        _item.isDone = _cursor.getInt(_cursorIndexOfIsDone) != 0;
        _item.isReminder = _cursor.getInt(_cursorIndexOfIsReminder) != 0;
        _item.isOptional = _cursor.getInt(_cursorIndexOfIsOptional) != 0;
        _item.isScheduledArrived = _cursor.getInt(_cursorIndexOfIsScheduledArrived) != 0;
        _item.isExchangeArrived = _cursor.getInt(_cursorIndexOfIsExchangeArrived) != 0;
        _item.isImpossible = _cursor.getInt(_cursorIndexOfIsImpossible) != 0;
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.quantityValue = _cursor.getDouble(_cursorIndexOfQuantityValue);
        _item.quantityUnit = _cursor.getString(_cursorIndexOfQuantityUnit);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query object returns the query to the pool for
      // the next caller.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every containerType 2 item, whatever its containerId. Because the sort uses only
  // position, items from different containers are interleaved: two items at position 0 in
  // containers 5 and 6 both come first. The query leaves their relative order unspecified.
  @Override
  public List<SmartItem> selectByContainerIsAnyDate() {
    final String _sql = "SELECT * FROM items WHERE containerType = 2 ORDER BY position ASC";
    // The argument count is 0 because the SQL has no placeholders, so nothing is bound before the
    // query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "containerType");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "isList");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfCustomPhotoRes = CursorUtil.getColumnIndexOrThrow(_cursor, "customPhotoRes");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfIsReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminder");
      final int _cursorIndexOfIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "isOptional");
      final int _cursorIndexOfIsScheduledArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduledArrived");
      final int _cursorIndexOfIsExchangeArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isExchangeArrived");
      final int _cursorIndexOfIsImpossible = CursorUtil.getColumnIndexOrThrow(_cursor, "isImpossible");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfQuantityValue = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityValue");
      final int _cursorIndexOfQuantityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUnit");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      // Presized to the number of matching rows across all containerType 2 containers.
      final List<SmartItem> _result = new ArrayList<SmartItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SmartItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpContainerType;
        _tmpContainerType = _cursor.getInt(_cursorIndexOfContainerType);
        final int _tmpContainerId;
        _tmpContainerId = _cursor.getInt(_cursorIndexOfContainerId);
        final boolean _tmpList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfList);
        _tmpList = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new SmartItem();
        _item.setId(_tmpId);
        _item.setContainerType(_tmpContainerType);
        _item.setContainerId(_tmpContainerId);
        _item.setList(_tmpList);
        _item.setPosition(_tmpPosition);
        _item.customName = _cursor.getString(_cursorIndexOfCustomName);
        _item.customPhotoRes = _cursor.getString(_cursorIndexOfCustomPhotoRes);
        _item.productId = _cursor.getString(_cursorIndexOfProductId);
        _item.isDone = _cursor.getInt(_cursorIndexOfIsDone) != 0;
        _item.isReminder = _cursor.getInt(_cursorIndexOfIsReminder) != 0;
        _item.isOptional = _cursor.getInt(_cursorIndexOfIsOptional) != 0;
        _item.isScheduledArrived = _cursor.getInt(_cursorIndexOfIsScheduledArrived) != 0;
        _item.isExchangeArrived = _cursor.getInt(_cursorIndexOfIsExchangeArrived) != 0;
        _item.isImpossible = _cursor.getInt(_cursorIndexOfIsImpossible) != 0;
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.quantityValue = _cursor.getDouble(_cursorIndexOfQuantityValue);
        _item.quantityUnit = _cursor.getString(_cursorIndexOfQuantityUnit);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Works like selectByContainerTab, but for containerType 3. The returned list is empty, not
  // null, when nothing matches.
  @Override
  public List<SmartItem> selectByContainerList(final int containerId) {
    // containerType 3 is fixed in the SQL. The integer argument matched with LIKE again acts as
    // exact equality on containerId.
    final String _sql = "SELECT * FROM items WHERE containerType = 3 AND containerId LIKE ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, containerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "containerType");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "isList");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfCustomPhotoRes = CursorUtil.getColumnIndexOrThrow(_cursor, "customPhotoRes");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfIsReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminder");
      final int _cursorIndexOfIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "isOptional");
      final int _cursorIndexOfIsScheduledArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduledArrived");
      final int _cursorIndexOfIsExchangeArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isExchangeArrived");
      final int _cursorIndexOfIsImpossible = CursorUtil.getColumnIndexOrThrow(_cursor, "isImpossible");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfQuantityValue = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityValue");
      final int _cursorIndexOfQuantityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUnit");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      // Rows are copied into new SmartItem objects, so changing a returned item does not touch the
      // database until it is passed to insertAll.
      final List<SmartItem> _result = new ArrayList<SmartItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SmartItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpContainerType;
        _tmpContainerType = _cursor.getInt(_cursorIndexOfContainerType);
        final int _tmpContainerId;
        _tmpContainerId = _cursor.getInt(_cursorIndexOfContainerId);
        final boolean _tmpList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfList);
        _tmpList = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new SmartItem();
        _item.setId(_tmpId);
        _item.setContainerType(_tmpContainerType);
        _item.setContainerId(_tmpContainerId);
        _item.setList(_tmpList);
        _item.setPosition(_tmpPosition);
        _item.customName = _cursor.getString(_cursorIndexOfCustomName);
        _item.customPhotoRes = _cursor.getString(_cursorIndexOfCustomPhotoRes);
        _item.productId = _cursor.getString(_cursorIndexOfProductId);
        _item.isDone = _cursor.getInt(_cursorIndexOfIsDone) != 0;
        _item.isReminder = _cursor.getInt(_cursorIndexOfIsReminder) != 0;
        _item.isOptional = _cursor.getInt(_cursorIndexOfIsOptional) != 0;
        _item.isScheduledArrived = _cursor.getInt(_cursorIndexOfIsScheduledArrived) != 0;
        _item.isExchangeArrived = _cursor.getInt(_cursorIndexOfIsExchangeArrived) != 0;
        _item.isImpossible = _cursor.getInt(_cursorIndexOfIsImpossible) != 0;
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.quantityValue = _cursor.getDouble(_cursorIndexOfQuantityValue);
        _item.quantityUnit = _cursor.getString(_cursorIndexOfQuantityUnit);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Works like selectByContainerTab, but for containerType 4. The returned list is empty, not
  // null, when nothing matches.
  @Override
  public List<SmartItem> selectByContainerSubTab(final int containerId) {
    // containerType 4 is fixed in the SQL. containerId is compared with LIKE against the bound
    // integer, which gives exact equality as in the other container queries.
    final String _sql = "SELECT * FROM items WHERE containerType = 4 AND containerId LIKE ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, containerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "containerType");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "isList");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfCustomPhotoRes = CursorUtil.getColumnIndexOrThrow(_cursor, "customPhotoRes");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfIsReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminder");
      final int _cursorIndexOfIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "isOptional");
      final int _cursorIndexOfIsScheduledArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduledArrived");
      final int _cursorIndexOfIsExchangeArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isExchangeArrived");
      final int _cursorIndexOfIsImpossible = CursorUtil.getColumnIndexOrThrow(_cursor, "isImpossible");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfQuantityValue = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityValue");
      final int _cursorIndexOfQuantityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUnit");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final List<SmartItem> _result = new ArrayList<SmartItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SmartItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpContainerType;
        _tmpContainerType = _cursor.getInt(_cursorIndexOfContainerType);
        final int _tmpContainerId;
        _tmpContainerId = _cursor.getInt(_cursorIndexOfContainerId);
        final boolean _tmpList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfList);
        _tmpList = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new SmartItem();
        _item.setId(_tmpId);
        _item.setContainerType(_tmpContainerType);
        _item.setContainerId(_tmpContainerId);
        _item.setList(_tmpList);
        _item.setPosition(_tmpPosition);
        _item.customName = _cursor.getString(_cursorIndexOfCustomName);
        _item.customPhotoRes = _cursor.getString(_cursorIndexOfCustomPhotoRes);
        _item.productId = _cursor.getString(_cursorIndexOfProductId);
        _item.isDone = _cursor.getInt(_cursorIndexOfIsDone) != 0;
        _item.isReminder = _cursor.getInt(_cursorIndexOfIsReminder) != 0;
        _item.isOptional = _cursor.getInt(_cursorIndexOfIsOptional) != 0;
        _item.isScheduledArrived = _cursor.getInt(_cursorIndexOfIsScheduledArrived) != 0;
        _item.isExchangeArrived = _cursor.getInt(_cursorIndexOfIsExchangeArrived) != 0;
        _item.isImpossible = _cursor.getInt(_cursorIndexOfIsImpossible) != 0;
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.quantityValue = _cursor.getDouble(_cursorIndexOfQuantityValue);
        _item.quantityUnit = _cursor.getString(_cursorIndexOfQuantityUnit);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Releases the cursor and the pooled query whether the mapping loop finished or threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the item with the given id, or null if there is none. Only the first row of the result
  // is mapped.
  @Override
  public SmartItem selectById(final int id) {
    // LIKE with an integer argument acts as equality, so at most the row with that id matches. The
    // ORDER BY would decide only if several rows matched.
    final String _sql = "SELECT * FROM items WHERE id LIKE ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "containerType");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "isList");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfCustomPhotoRes = CursorUtil.getColumnIndexOrThrow(_cursor, "customPhotoRes");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfIsReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminder");
      final int _cursorIndexOfIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "isOptional");
      final int _cursorIndexOfIsScheduledArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduledArrived");
      final int _cursorIndexOfIsExchangeArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isExchangeArrived");
      final int _cursorIndexOfIsImpossible = CursorUtil.getColumnIndexOrThrow(_cursor, "isImpossible");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfQuantityValue = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityValue");
      final int _cursorIndexOfQuantityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUnit");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final SmartItem _result;
      // moveToFirst returns false on an empty result, which leads to the null branch. Otherwise
      // only that one row is read, and any further rows are ignored.
      if (_cursor.moveToFirst()) {
        final SmartItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpContainerType;
        _tmpContainerType = _cursor.getInt(_cursorIndexOfContainerType);
        final int _tmpContainerId;
        _tmpContainerId = _cursor.getInt(_cursorIndexOfContainerId);
        final boolean _tmpList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfList);
        _tmpList = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new SmartItem();
        _item.setId(_tmpId);
        _item.setContainerType(_tmpContainerType);
        _item.setContainerId(_tmpContainerId);
        _item.setList(_tmpList);
        _item.setPosition(_tmpPosition);
        _item.customName = _cursor.getString(_cursorIndexOfCustomName);
        _item.customPhotoRes = _cursor.getString(_cursorIndexOfCustomPhotoRes);
        _item.productId = _cursor.getString(_cursorIndexOfProductId);
        _item.isDone = _cursor.getInt(_cursorIndexOfIsDone) != 0;
        _item.isReminder = _cursor.getInt(_cursorIndexOfIsReminder) != 0;
        _item.isOptional = _cursor.getInt(_cursorIndexOfIsOptional) != 0;
        _item.isScheduledArrived = _cursor.getInt(_cursorIndexOfIsScheduledArrived) != 0;
        _item.isExchangeArrived = _cursor.getInt(_cursorIndexOfIsExchangeArrived) != 0;
        _item.isImpossible = _cursor.getInt(_cursorIndexOfIsImpossible) != 0;
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.quantityValue = _cursor.getDouble(_cursorIndexOfQuantityValue);
        _item.quantityUnit = _cursor.getString(_cursorIndexOfQuantityUnit);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _result = _item;
      } else {
        // Callers must handle null here. A missing id is reported this way rather than by an
        // exception.
        _result = null;
      }
      return _result;
    } finally {
      // Runs for both outcomes, so the cursor and the query object are released even when null is
      // returned.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the items whose productId matches the given string, sorted by position. Unlike the
  // integer lookups, this match is a real LIKE pattern match.
  @Override
  public List<SmartItem> selectByProductId(final String productId) {
    // SQLite's LIKE treats % and _ in the argument as wildcards and ignores ASCII case. For
    // example, "ab_1" matches "ABX1" as well as "ab_1", so callers wanting an exact match must
    // avoid those characters.
    final String _sql = "SELECT * FROM items WHERE productId LIKE ? ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null productId binds SQL NULL. LIKE NULL is never true, so a null argument returns an
    // empty list; it does not return the rows whose productId is NULL.
    if (productId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, productId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "containerType");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "isList");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfCustomPhotoRes = CursorUtil.getColumnIndexOrThrow(_cursor, "customPhotoRes");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfIsReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminder");
      final int _cursorIndexOfIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "isOptional");
      final int _cursorIndexOfIsScheduledArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduledArrived");
      final int _cursorIndexOfIsExchangeArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isExchangeArrived");
      final int _cursorIndexOfIsImpossible = CursorUtil.getColumnIndexOrThrow(_cursor, "isImpossible");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfQuantityValue = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityValue");
      final int _cursorIndexOfQuantityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUnit");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      // The list is presized to the matched row count. Every matching row is copied into it, in
      // position order.
      final List<SmartItem> _result = new ArrayList<SmartItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SmartItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpContainerType;
        _tmpContainerType = _cursor.getInt(_cursorIndexOfContainerType);
        final int _tmpContainerId;
        _tmpContainerId = _cursor.getInt(_cursorIndexOfContainerId);
        final boolean _tmpList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfList);
        _tmpList = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new SmartItem();
        _item.setId(_tmpId);
        _item.setContainerType(_tmpContainerType);
        _item.setContainerId(_tmpContainerId);
        _item.setList(_tmpList);
        _item.setPosition(_tmpPosition);
        _item.customName = _cursor.getString(_cursorIndexOfCustomName);
        _item.customPhotoRes = _cursor.getString(_cursorIndexOfCustomPhotoRes);
        _item.productId = _cursor.getString(_cursorIndexOfProductId);
        _item.isDone = _cursor.getInt(_cursorIndexOfIsDone) != 0;
        _item.isReminder = _cursor.getInt(_cursorIndexOfIsReminder) != 0;
        _item.isOptional = _cursor.getInt(_cursorIndexOfIsOptional) != 0;
        _item.isScheduledArrived = _cursor.getInt(_cursorIndexOfIsScheduledArrived) != 0;
        _item.isExchangeArrived = _cursor.getInt(_cursorIndexOfIsExchangeArrived) != 0;
        _item.isImpossible = _cursor.getInt(_cursorIndexOfIsImpossible) != 0;
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.quantityValue = _cursor.getDouble(_cursorIndexOfQuantityValue);
        _item.quantityUnit = _cursor.getString(_cursorIndexOfQuantityUnit);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up the item with the largest position in one container, identified by both a type and an
  // id. The result comes back as a list so that it fits the shared row-mapping code.
  @Override
  public List<SmartItem> selectMaxPositioned(final int containerType, final int containerId) {
    // An aggregate without GROUP BY gives exactly one row. The plain columns take their values
    // from the row holding MAX(position); if several rows tie, SQLite picks one of them. When no
    // row matches, SQLite still returns one row with NULL columns. The extra MAX(position) column
    // is never read below.
    final String _sql = "SELECT *, MAX(position) FROM items WHERE containerType = ? AND containerId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Both arguments are compared with = rather than LIKE. containerType fills placeholder 1 and
    // containerId fills placeholder 2.
    _statement.bindLong(_argIndex, containerType);
    _argIndex = 2;
    _statement.bindLong(_argIndex, containerId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "containerType");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "isList");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfCustomPhotoRes = CursorUtil.getColumnIndexOrThrow(_cursor, "customPhotoRes");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfIsReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminder");
      final int _cursorIndexOfIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "isOptional");
      final int _cursorIndexOfIsScheduledArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduledArrived");
      final int _cursorIndexOfIsExchangeArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isExchangeArrived");
      final int _cursorIndexOfIsImpossible = CursorUtil.getColumnIndexOrThrow(_cursor, "isImpossible");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfQuantityValue = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityValue");
      final int _cursorIndexOfQuantityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUnit");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      // The aggregate always yields one row, so this list holds a single element.
      final List<SmartItem> _result = new ArrayList<SmartItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SmartItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpContainerType;
        _tmpContainerType = _cursor.getInt(_cursorIndexOfContainerType);
        final int _tmpContainerId;
        _tmpContainerId = _cursor.getInt(_cursorIndexOfContainerId);
        final boolean _tmpList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfList);
        _tmpList = _tmp != 0;
        final int _tmpPosition;
        // Reads the position of the chosen row, which the query made the largest position in that
        // container.
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new SmartItem();
        _item.setId(_tmpId);
        _item.setContainerType(_tmpContainerType);
        _item.setContainerId(_tmpContainerId);
        _item.setList(_tmpList);
        _item.setPosition(_tmpPosition);
        _item.customName = _cursor.getString(_cursorIndexOfCustomName);
        _item.customPhotoRes = _cursor.getString(_cursorIndexOfCustomPhotoRes);
        _item.productId = _cursor.getString(_cursorIndexOfProductId);
        _item.isDone = _cursor.getInt(_cursorIndexOfIsDone) != 0;
        _item.isReminder = _cursor.getInt(_cursorIndexOfIsReminder) != 0;
        _item.isOptional = _cursor.getInt(_cursorIndexOfIsOptional) != 0;
        _item.isScheduledArrived = _cursor.getInt(_cursorIndexOfIsScheduledArrived) != 0;
        _item.isExchangeArrived = _cursor.getInt(_cursorIndexOfIsExchangeArrived) != 0;
        _item.isImpossible = _cursor.getInt(_cursorIndexOfIsImpossible) != 0;
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.quantityValue = _cursor.getDouble(_cursorIndexOfQuantityValue);
        _item.quantityUnit = _cursor.getString(_cursorIndexOfQuantityUnit);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every item in any container whose customPhotoRes has a value, sorted by position.
  @Override
  public List<SmartItem> selectItemsWithCustomPhoto() {
    // IS NOT NULL drops rows without a photo value, and the second test also drops rows whose
    // stored text is empty. No arguments are bound.
    final String _sql = "SELECT * FROM items WHERE customPhotoRes IS NOT NULL AND customPhotoRes != \"\" ORDER BY position ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContainerType = CursorUtil.getColumnIndexOrThrow(_cursor, "containerType");
      final int _cursorIndexOfContainerId = CursorUtil.getColumnIndexOrThrow(_cursor, "containerId");
      final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "isList");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
      final int _cursorIndexOfCustomName = CursorUtil.getColumnIndexOrThrow(_cursor, "customName");
      final int _cursorIndexOfCustomPhotoRes = CursorUtil.getColumnIndexOrThrow(_cursor, "customPhotoRes");
      final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(_cursor, "productId");
      final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
      final int _cursorIndexOfIsReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "isReminder");
      final int _cursorIndexOfIsOptional = CursorUtil.getColumnIndexOrThrow(_cursor, "isOptional");
      final int _cursorIndexOfIsScheduledArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isScheduledArrived");
      final int _cursorIndexOfIsExchangeArrived = CursorUtil.getColumnIndexOrThrow(_cursor, "isExchangeArrived");
      final int _cursorIndexOfIsImpossible = CursorUtil.getColumnIndexOrThrow(_cursor, "isImpossible");
      final int _cursorIndexOfFlags = CursorUtil.getColumnIndexOrThrow(_cursor, "flags");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfQuantityValue = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityValue");
      final int _cursorIndexOfQuantityUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "quantityUnit");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      // The list is presized to the number of rows that passed both photo tests.
      final List<SmartItem> _result = new ArrayList<SmartItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SmartItem _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final int _tmpContainerType;
        _tmpContainerType = _cursor.getInt(_cursorIndexOfContainerType);
        final int _tmpContainerId;
        _tmpContainerId = _cursor.getInt(_cursorIndexOfContainerId);
        final boolean _tmpList;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfList);
        _tmpList = _tmp != 0;
        final int _tmpPosition;
        _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        _item = new SmartItem();
        _item.setId(_tmpId);
        _item.setContainerType(_tmpContainerType);
        _item.setContainerId(_tmpContainerId);
        _item.setList(_tmpList);
        _item.setPosition(_tmpPosition);
        _item.customName = _cursor.getString(_cursorIndexOfCustomName);
        // Because of the WHERE clause, customPhotoRes is never null in the items returned here.
        _item.customPhotoRes = _cursor.getString(_cursorIndexOfCustomPhotoRes);
        _item.productId = _cursor.getString(_cursorIndexOfProductId);
        _item.isDone = _cursor.getInt(_cursorIndexOfIsDone) != 0;
        _item.isReminder = _cursor.getInt(_cursorIndexOfIsReminder) != 0;
        _item.isOptional = _cursor.getInt(_cursorIndexOfIsOptional) != 0;
        _item.isScheduledArrived = _cursor.getInt(_cursorIndexOfIsScheduledArrived) != 0;
        _item.isExchangeArrived = _cursor.getInt(_cursorIndexOfIsExchangeArrived) != 0;
        _item.isImpossible = _cursor.getInt(_cursorIndexOfIsImpossible) != 0;
        _item.flags = _cursor.getInt(_cursorIndexOfFlags);
        _item.count = _cursor.getInt(_cursorIndexOfCount);
        _item.quantityValue = _cursor.getDouble(_cursorIndexOfQuantityValue);
        _item.quantityUnit = _cursor.getString(_cursorIndexOfQuantityUnit);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup as the other readers: the cursor is closed first, then the pooled query is
      // released.
      _cursor.close();
      _statement.release();
    }
  }
}
