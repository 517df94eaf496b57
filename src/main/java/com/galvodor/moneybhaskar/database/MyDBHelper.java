/*
 * Defines the local SQLite database localdb.db at version 1. It holds a storedata table for saved
 * news items and a readdata table for read-article markers, plus the column-name constants
 * DatabaseManager uses. SQLiteOpenHelper calls onCreate when the database file is first created,
 * and onUpgrade when DB_VERSION is higher than the stored version.
 */
package com.galvodor.moneybhaskar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {

    static final String TABLE_NAME_MB_FAV = "storedata";
    static final String TABLE_NAME_READ_ARTICLE = "readdata";

    static final String NEWS_SR_NO = "NEWS_SR_NO";
    static final String TIMESTAMP_COL = "TIMESTAMP";
    static final String NEWS_ID = "NEWS_ID";
    static final String NEWS_CATEGORY = "NEWS_CATEGORY";
    static final String NEWS_JSONFEED = "NEWS_DETAIL_JSONFEED";
    static final String NEWS_TITLE = "NEWS_TITLE";
    static final String NEWS_IMAGE_URL = "NEWS_IMAGE_URL";
    static final String NEWS_CHANNEL = "NEWS_CHANNEL";

    /**
     * Equal to TIMESTAMP_COL, just as ARTICLE_SR_NO equals NEWS_SR_NO, so each pair names the same
     * column text in both tables.
     */
    static final String ARTICLE_TIMESTAMP_COL = "TIMESTAMP";
    static final String ARTICLE_ID = "STORYID";
    static final String ARTICLE_SR_NO = "NEWS_SR_NO";
    static final String ARTICLE_CHANNEL = "CHANNEL";

    private static final String DB_NAME = "localdb.db";
    private static final int DB_VERSION = 1;


    MyDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // storedata has no primary key or unique constraint, so duplicate NEWS_ID rows are
        // allowed; NUMBER gives NUMERIC affinity.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_NAME_MB_FAV +
                " (" + NEWS_SR_NO + " NUMBER" + "," +
                TIMESTAMP_COL + " TEXT, " +
                NEWS_ID + " TEXT, " +
                NEWS_CATEGORY + " TEXT, " +
                NEWS_JSONFEED + " TEXT," +
                NEWS_TITLE + " TEXT," +
                NEWS_IMAGE_URL + " TEXT," +
                NEWS_CHANNEL + " TEXT" + ");");

        // Here NEWS_SR_NO autoincrements, so an insert that omits it gets a new, increasing id.
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_NAME_READ_ARTICLE +
                " (" + NEWS_SR_NO + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
                ARTICLE_TIMESTAMP_COL + " TEXT, " +
                ARTICLE_CHANNEL + " TEXT, " +
                ARTICLE_ID + " TEXT" +");");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Raising DB_VERSION drops both tables and recreates them empty, discarding every saved
        // favorite and read marker.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MB_FAV);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_READ_ARTICLE);
        onCreate(sqLiteDatabase);

    }

}
