package com.galvodor.moneybhaskar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the cached menu in "menu.db". The Menu column order is fixed: getMainMenu(menuid, appId)
 * returns whole rows, and SQLiteQueryHelper reads them by index.
 * The returned cursors are left for the caller to close.
 */
public class MyDatabase extends SQLiteOpenHelper {

    static final String DB_NAME = "menu.db";
    /**
     * Raising the version makes onUpgrade drop and rebuild the cached menu.
     */
    private static final int DB_VERSION = 1;

    static final String TABLE_MENU = "Menu";

    // Column indexes 0 to 15, in table order.
    static final String MENU_ID = "menu_id";
    static final String APP_ID = "app_id";
    static final String MENU_SUB_ID = "menu_sub_id";
    static final String MENU_NAME = "menu_name";
    static final String MENU_IMAGE_URL = "menu_image_url";
    static final String PARENT_ID = "parent_id";
    static final String URL = "url";
    static final String MENU_SLUG = "menu_slug";
    static final String MENU_LEVEL = "menu_level";
    static final String CHANNEL_SLNO = "channel_slno";
    static final String URL_CAT_ID = "url_cat_id";
    static final String CAT_ID = "cat_id";
    static final String GA_SCREEN = "ga_screen";
    static final String GA_ARTICLE = "ga_article";
    static final String GA_EVENT = "ga_event";
    static final String HAS_CHILD = "has_child";

    // Levels: 0 main entries, 1 their sub entries, 2 the sub entries' children.
    private static final String[] COLUMNS_MAIN_MENU = {MENU_ID, MENU_NAME, MENU_SUB_ID, URL, MENU_LEVEL, CHANNEL_SLNO, URL_CAT_ID};
    private static final String[] COLUMNS_SUB_MENU = {MENU_ID, MENU_NAME, MENU_SUB_ID, PARENT_ID, URL, MENU_LEVEL, CHANNEL_SLNO, URL_CAT_ID};

    /**
     * Nothing opens here. The file is created or opened on the first
     * getReadable/getWritableDatabase call.
     */
    public MyDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // This column order fixes the indexes SQLiteQueryHelper reads, for example menu_name 3 and
        // url 6. Inserting a column anywhere but the end shifts them.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_MENU + " (" +
                MENU_ID + " TEXT, " +
                APP_ID + " TEXT, " +
                MENU_SUB_ID + " TEXT, " +
                MENU_NAME + " TEXT, " +
                MENU_IMAGE_URL + " TEXT, " +
                PARENT_ID + " TEXT, " +
                URL + " TEXT, " +
                MENU_SLUG + " TEXT, " +
                MENU_LEVEL + " INTEGER, " +
                CHANNEL_SLNO + " TEXT, " +
                URL_CAT_ID + " TEXT, " +
                CAT_ID + " TEXT, " +
                GA_SCREEN + " TEXT, " +
                GA_ARTICLE + " TEXT, " +
                GA_EVENT + " TEXT, " +
                HAS_CHILD + " INTEGER" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The menu is a cache of the feed, so it is dropped rather than migrated.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MENU);
        onCreate(sqLiteDatabase);
    }

    /**
     * Main entries of every app: id, name, sub id, url, level, channel, url category.
     */
    public Cursor getMainMenu() {
        // Bound arguments are text. The INTEGER affinity of menu_level makes "0" match the stored
        // 0.
        return getReadableDatabase().query(TABLE_MENU, COLUMNS_MAIN_MENU, MENU_LEVEL + " = ?", new String[]{"0"}, null, null, null);
    }

    /**
     * Whole rows of one app under the given parent, in table column order.
     */
    public Cursor getMainMenu(String menuid, String appId) {
        // Passing null columns returns every column in table order. Neither argument may be null,
        // because a null bind argument throws.
        return getReadableDatabase().query(TABLE_MENU, null, PARENT_ID + " = ? AND " + APP_ID + " = ?", new String[]{menuid, appId}, null, null, null);
    }

    /**
     * Sub entries under the given main entry: id, name, sub id, parent id, url, level, channel,
     * url category.
     */
    public Cursor getSubMenuData(String id) {
        // Only level 1 rows match, so deeper children under the same id are left out.
        return getReadableDatabase().query(TABLE_MENU, COLUMNS_SUB_MENU, PARENT_ID + " = ? AND " + MENU_LEVEL + " = ?", new String[]{id, "1"}, null, null, null);
    }

    /**
     * Children of the given sub entry, with the same columns as getSubMenuData.
     */
    public Cursor getSubSubMenuData(String id) {
        return getReadableDatabase().query(TABLE_MENU, COLUMNS_SUB_MENU, PARENT_ID + " = ? AND " + MENU_LEVEL + " = ?", new String[]{id, "2"}, null, null, null);
    }
}
