package com.galvodor.moneybhaskar.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * One shared handle on the menu database file that MyDatabase defines.
 */
public class SqlLiteDbHelper {

    /**
     * A single instance per process, created lazily.
     */
    private static SqlLiteDbHelper sInstance;

    private final Context mContext;
    private SQLiteDatabase mDataBase;

    private SqlLiteDbHelper(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that two threads cannot create two instances.
     */
    public static synchronized SqlLiteDbHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context, so the shared instance holds no activity.
            sInstance = new SqlLiteDbHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Creates the database file and its Menu table when the file does not exist yet.
     */
    public void createDataBase() {
        File dbFile = mContext.getDatabasePath(MyDatabase.DB_NAME);
        // An existing file is left as it is, whatever its tables hold.
        if (!dbFile.exists()) {
            MyDatabase helper = new MyDatabase(mContext);
            // Opening for write runs MyDatabase.onCreate, which makes the Menu table in the new
            // file.
            helper.getWritableDatabase();
            helper.close();
        }
    }

    /**
     * Opens the existing file for reading and writing; fails with an SQLException when it is
     * missing.
     */
    public void openDataBase() throws SQLException {
        String path = mContext.getDatabasePath(MyDatabase.DB_NAME).getPath();
        mDataBase = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }
}
