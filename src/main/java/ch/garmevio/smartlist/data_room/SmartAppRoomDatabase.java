package ch.garmevio.smartlist.data_room;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Set;

/**
 * The app's Room database: the single table items, read and written by SmartItemDao_Impl. Room
 * loads its implementation, SmartAppRoomDatabase_Impl, by name.
 */
public abstract class SmartAppRoomDatabase extends RoomDatabase
{
    /**
     * Must match the migrations' end version, and RoomOpenHelper.Delegate in the _Impl uses it.
     * Raising it needs a migration to the new number.
     */
    static final int VERSION = 3;

    /**
     * The columns of items at version 3 besides the id, as ALTER TABLE adds them: NOT NULL ones
     * with the default 0, text ones nullable.
     */
    private static final String[][] ITEMS_COLUMNS = {
            {"containerType", "INTEGER NOT NULL DEFAULT 0"}, {"containerId", "INTEGER NOT NULL DEFAULT 0"},
            {"isList", "INTEGER NOT NULL DEFAULT 0"}, {"position", "INTEGER NOT NULL DEFAULT 0"},
            {"customName", "TEXT"}, {"customPhotoRes", "TEXT"}, {"productId", "TEXT"},
            {"isDone", "INTEGER NOT NULL DEFAULT 0"}, {"isReminder", "INTEGER NOT NULL DEFAULT 0"},
            {"isOptional", "INTEGER NOT NULL DEFAULT 0"}, {"isScheduledArrived", "INTEGER NOT NULL DEFAULT 0"},
            {"isExchangeArrived", "INTEGER NOT NULL DEFAULT 0"}, {"isImpossible", "INTEGER NOT NULL DEFAULT 0"},
            {"flags", "INTEGER NOT NULL DEFAULT 0"}, {"count", "INTEGER NOT NULL DEFAULT 0"},
            {"quantityValue", "REAL NOT NULL DEFAULT 0"}, {"quantityUnit", "TEXT"}, {"comment", "TEXT"}};

    /**
     * Both migrations run the same repair, and it can run again without harm, so a version 1
     * database simply goes through it twice.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            addMissingColumns(database);
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3)
    {
        @Override
        public void migrate(SupportSQLiteDatabase database)
        {
            addMissingColumns(database);
        }
    };

    public abstract SmartItemDao getSmartItemDao();

    /**
     * What versions 1 and 2 held is not known, so each migration leaves items as at version 3:
     * the table is created if it is missing, and every column it lacks is added.
     */
    private static void addMissingColumns(SupportSQLiteDatabase database)
    {
        // Does nothing when items already exists.
        database.execSQL(SmartAppRoomDatabase_Impl.CREATE_ITEMS_TABLE);
        // Read after the create, so a freshly created table lists every column and nothing gets
        // added.
        Set<String> existing = TableInfo.read(database, "items").columns.keySet();
        for (String[] column : ITEMS_COLUMNS)
        {
            // SQLite cannot add a NOT NULL column without a non-null default, hence DEFAULT 0 in
            // the list.
            if (!existing.contains(column[0]))
                database.execSQL("ALTER TABLE `items` ADD COLUMN `" + column[0] + "` " + column[1]);
        }
    }
}
