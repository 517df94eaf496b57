/*
 * Stores and queries saved news items (the storedata table) and read-article markers (the readdata
 * table) in the SQLite database defined by MyDBHelper. Each public method builds its own helper
 * from the stored Activity, opens a connection, and runs one query, insert or delete. Cursor and
 * connection are then closed in a finally block through close, so nothing is held open between
 * calls and no call order is required. Favorites are matched by NEWS_ID and read markers by
 * STORYID.
 */
package com.galvodor.moneybhaskar.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galvodor.moneybhaskar.model.NewsFeed;

import java.util.ArrayList;

public class DatabaseManager {

    /**
     * The order of this array fixes the cursor indexes read in getNewsDetailItems, so reordering
     * entries shifts every index there.
     */
    private final static String[] COLUMNS_FAVORITE = {MyDBHelper.NEWS_SR_NO, MyDBHelper.TIMESTAMP_COL, MyDBHelper.NEWS_ID, MyDBHelper.NEWS_CATEGORY, MyDBHelper.NEWS_JSONFEED, MyDBHelper.NEWS_TITLE, MyDBHelper.NEWS_IMAGE_URL, MyDBHelper.NEWS_CHANNEL};

    private final static String[] COLUMNS_READ_ARTICLE = {MyDBHelper.NEWS_SR_NO, MyDBHelper.ARTICLE_TIMESTAMP_COL, MyDBHelper.ARTICLE_CHANNEL, MyDBHelper.ARTICLE_ID};

    /**
     * SELECT COUNT(1) yields exactly one row holding the row count, even for an empty table.
     */
    private final static String[] COUNT_COLUMN = {"COUNT(1)"};

    private final Activity activity;

    public DatabaseManager(Activity activity) {
        this.activity = activity;
    }

    public boolean hasFavoriteItems() {
        final SQLiteOpenHelper databaseHelper = new MyDBHelper(activity);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = databaseHelper.getReadableDatabase();
            // With no selection, grouping or ordering, the count covers the whole table; an empty
            // table gives 0 and so false.
            cursor = database.query(MyDBHelper.TABLE_NAME_MB_FAV, COUNT_COLUMN, null, null, null, null, null);
            cursor.moveToFirst();
            return (cursor.getInt(0) > 0);
        } finally {
            close(cursor, database);
        }
    }

    public ArrayList<NewsFeed> getNewsDetailItems() {
        final SQLiteOpenHelper databaseHelper = new MyDBHelper(activity);
        final ArrayList<NewsFeed> newsItemsList = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = databaseHelper.getReadableDatabase();
            cursor = database.query(MyDBHelper.TABLE_NAME_MB_FAV, COLUMNS_FAVORITE, null, null, null, null, null);
            // On a fresh cursor, moveToNext goes to the first row, so each row is visited once; an
            // empty table returns an empty list.
            while (cursor.moveToNext()) {
                NewsFeed newsItem = new NewsFeed();
                // Indexes follow COLUMNS_FAVORITE order; index 0 and 1 (serial number and
                // timestamp) are read but not copied.
                newsItem.photoId = cursor.getString(2);
                newsItem.selectedCategory = cursor.getString(3);
                newsItem.newsDetailJsonFeed = cursor.getString(4);
                newsItem.photoTitle = cursor.getString(5);
                newsItem.photoImageUrl = cursor.getString(6);
                newsItem.photoChannel = cursor.getString(7);
                newsItemsList.add(newsItem);
            }
        } finally {
            close(cursor, database);
        }

        return newsItemsList;
    }

    public void addNewsDetailList(int newsSerialNo, String newsId, String newsCategory, String newsJsonFeed, String newsTitle, String newsImageUrl, String newsChannel) {
        final ContentValues values = new ContentValues();
        values.put(MyDBHelper.NEWS_SR_NO, newsSerialNo);
        // Epoch milliseconds. ARTICLE_TIMESTAMP_COL holds the same string as TIMESTAMP_COL, so
        // this fills storedata's TIMESTAMP column, whose TEXT affinity stores the number as text.
        values.put(MyDBHelper.ARTICLE_TIMESTAMP_COL, System.currentTimeMillis());
        values.put(MyDBHelper.NEWS_ID, newsId);
        values.put(MyDBHelper.NEWS_CATEGORY, newsCategory);
        values.put(MyDBHelper.NEWS_JSONFEED, newsJsonFeed);
        values.put(MyDBHelper.NEWS_TITLE, newsTitle);
        values.put(MyDBHelper.NEWS_IMAGE_URL, newsImageUrl);
        values.put(MyDBHelper.NEWS_CHANNEL, newsChannel);

        final SQLiteOpenHelper databaseHelper = new MyDBHelper(activity);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            // storedata has no key, so saving the same newsId twice stores two rows. The
            // nullColumnHack matters only for empty values, which cannot happen here.
            database.insert(MyDBHelper.TABLE_NAME_MB_FAV, MyDBHelper.TIMESTAMP_COL, values);
        } finally {
            close(null, database);
        }
    }

    public void deleteFromFavorite(String storyId) {
        final SQLiteOpenHelper databaseHelper = new MyDBHelper(activity);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            // Removes every row whose NEWS_ID matches, so duplicates are deleted together.
            database.delete(MyDBHelper.TABLE_NAME_MB_FAV, MyDBHelper.NEWS_ID + "=?", new String[]{storyId});
        } finally {
            close(null, database);
        }
    }

    void clearAllFavorites() {
        final SQLiteOpenHelper databaseHelper = new MyDBHelper(activity);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            // A null where-clause deletes all rows of storedata.
            database.delete(MyDBHelper.TABLE_NAME_MB_FAV, null, null);
        } finally {
            close(null, database);
        }
    }

    //check how many rows present in table
    public Integer getFavoriteRows() {
        // Counts by loading every storedata row and taking the cursor's row count, which is also
        // printed to standard output.
        final SQLiteOpenHelper databaseHelper = new MyDBHelper(activity);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        Integer rowCount;
        try {
            database = databaseHelper.getReadableDatabase();
            cursor = database.rawQuery("Select * from " + MyDBHelper.TABLE_NAME_MB_FAV, null);
            rowCount = cursor.getCount();
            System.out.println("The no of rows " + rowCount);
        } finally {
            close(cursor, database);
        }
        return rowCount;
    }

    public boolean checkFavorite(String storyID) {
        final SQLiteOpenHelper databaseHelper = new MyDBHelper(activity);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean isfav = false;
        try {
            database = databaseHelper.getReadableDatabase();
            // String.valueOf of a null id gives the text "null", so the query then matches only
            // rows whose NEWS_ID is that literal text.
            cursor = database.rawQuery("Select * from " + MyDBHelper.TABLE_NAME_MB_FAV + " where " + MyDBHelper.NEWS_ID + " = ?", new String[]{String.valueOf(storyID)});
            Integer rowCount = cursor.getCount();
            // One matching row or several both count as a favorite.
            if (rowCount > 0) {
                isfav = true;
            }
            System.out.println("The no of rows " + rowCount);
        } finally {
            close(cursor, database);
        }
        return isfav;
    }

    /**
     * The null checks let callers pass null for a cursor never created or a database that failed
     * to open; the cursor is closed before its database.
     */
    private static void close(Cursor cursor, SQLiteDatabase database) {
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
    }

    public void addReadArticle(String articleID, String channel) {
        final ContentValues values = new ContentValues();
        // readdata's NEWS_SR_NO is left out, so SQLite assigns the next autoincrement value.
        values.put(MyDBHelper.TIMESTAMP_COL, System.currentTimeMillis());
        values.put(MyDBHelper.ARTICLE_ID, articleID);
        values.put(MyDBHelper.ARTICLE_CHANNEL, channel);

        final SQLiteOpenHelper databaseHelper = new MyDBHelper(activity);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            // Repeats are not checked, so marking an article read twice adds a second row; isRead
            // returns true either way.
            database.insert(MyDBHelper.TABLE_NAME_READ_ARTICLE, MyDBHelper.TIMESTAMP_COL, values);
        } finally {
            close(null, database);
        }
    }

    public boolean isRead(String storyID) {
        final SQLiteOpenHelper databaseHelper = new MyDBHelper(activity);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        boolean isRead = false;
        try {
            database = databaseHelper.getReadableDatabase();
            // Matches on STORYID; as in checkFavorite, a null id is bound as the text "null".
            cursor = database.rawQuery("Select * from " + MyDBHelper.TABLE_NAME_READ_ARTICLE + " where " + MyDBHelper.ARTICLE_ID + " = ?", new String[]{String.valueOf(storyID)});
            Integer rowCount = cursor.getCount();
            if (rowCount > 0) {
                isRead = true;
            }
            Log.e("The no of rows", "" + rowCount);
        } finally {
            close(cursor, database);
        }
        return isRead;
    }
}
