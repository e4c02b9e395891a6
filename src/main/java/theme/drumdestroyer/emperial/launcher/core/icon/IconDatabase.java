package theme.drumdestroyer.emperial.launcher.core.icon;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * An in-memory table of the icon list that the icon dialog and the search suggestions read. Its
 * columns are named as SearchManager's suggestion columns, so rows can be handed to search as
 * they are.
 */
public final class IconDatabase {
    private static final String TABLE = "icons";
    private static final String[] COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_ICON_1, SearchManager.SUGGEST_COLUMN_INTENT_DATA};
    private static SQLiteDatabase database;

    /**
     * Builds the table from IconRepository.categories when it is not open yet.
     */
    public IconDatabase(Context context) {
        synchronized (IconDatabase.class) {
            if (database != null && database.isOpen()) {
                return;
            }
            SQLiteDatabase db = new SQLiteOpenHelper(context.getApplicationContext(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMNS[0] + " INTEGER PRIMARY KEY, "
                            + COLUMNS[1] + " TEXT, " + COLUMNS[2] + " TEXT, " + COLUMNS[3] + " TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            }.getWritableDatabase();
            for (IconCategory category : IconRepository.categories) {
                for (IconItem icon : category.icons) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMNS[0], icon.iconResId);
                    values.put(COLUMNS[1], icon.name);
                    values.put(COLUMNS[2], "android.resource://" + context.getPackageName() + "/" + icon.iconResId);
                    values.put(COLUMNS[3], String.valueOf(icon.iconResId));
                    db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
            }
            database = db;
        }
    }

    /**
     * The icon with this resource id, the cursor on its row; an unknown id gives an empty cursor.
     */
    public static Cursor queryIcon(int resId) {
        Cursor cursor = database.query(TABLE, COLUMNS, COLUMNS[0] + " = ?",
                new String[]{String.valueOf(resId)}, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Icons whose name holds the text, in name order.
     */
    public static Cursor searchIcons(String text) {
        return database.query(TABLE, COLUMNS, COLUMNS[1] + " LIKE ?",
                new String[]{"%" + text + "%"}, null, null, COLUMNS[1]);
    }
}
