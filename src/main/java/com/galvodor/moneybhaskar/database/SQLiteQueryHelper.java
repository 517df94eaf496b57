/*
 * Reads menu entries through MyDatabase and maps each row into MenuItems; it also runs write
 * statements on the same database. Each query method builds a new MyDatabase, asks it for a
 * cursor, copies columns by fixed index, and closes the cursor and helper in finally. The cursor
 * lives in the shared field c, which each call overwrites. Exceptions are printed and swallowed,
 * so callers get an empty or partly filled list, or a blank MenuItems, instead of an error.
 */
package com.galvodor.moneybhaskar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvodor.moneybhaskar.model.MenuItems;

import java.util.ArrayList;

public class SQLiteQueryHelper {
	private Context mContext;
	/**
	 * Holds the cursor of the latest query; each method closes it before returning.
	 */
	private Cursor c;

	public SQLiteQueryHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Gets the SqlLiteDbHelper instance, creates the database and then opens it. A failure during
	 * creation is rethrown as an Error with a fixed message, while an SQLException from opening
	 * propagates unchanged.
	 */
	private SqlLiteDbHelper openDataBase() throws Error {
		SqlLiteDbHelper myDbHelper = SqlLiteDbHelper.getInstance(mContext);
		try {
			myDbHelper.createDataBase();
		} catch (Exception ioe) {
			throw new Error("Unable to create database");
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		return myDbHelper;
	}

	public ArrayList<MenuItems> getMainMenuList() {
		MyDatabase db = new MyDatabase(mContext);
		ArrayList<MenuItems> menuList = new ArrayList<MenuItems>();
		try {
			c = db.getMainMenu();
			// moveToFirst returns false on an empty result, so the do-while body runs only when at
			// least one row exists.
			if (c.moveToFirst()) {
				do {
					MenuItems item = new MenuItems();

					item.MenuName = c.getString(1);
					item.menuId = c.getString(0);
					item.menuSubId = c.getString(2);
					item.url = c.getString(3);
					item.menulevel = c.getInt(4);
					item.channel_Slno = c.getString(5);
					item.url_catID = c.getString(6);
					menuList.add(item);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return menuList;
	}
    /**
     * Builds one MenuItems from the first row for menuid, with name, id and sub-id only. With no
     * rows or on error it returns the blank MenuItems created up front, so the result is never
     * null.
     */
    public MenuItems getSubMenuListItem(String menuid) {
        MyDatabase db = new MyDatabase(mContext);
        MenuItems item = new MenuItems();
        try {
            c = db.getSubMenuData(menuid);
            // only the first row is used
            if (c.moveToFirst()) {
                item = new MenuItems();

                item.MenuName = c.getString(1);
                item.menuId = c.getString(0);
                item.menuSubId = c.getString(2);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return item;
    }

	public ArrayList<MenuItems> getMainSubMenuList(String menuid) {
		MyDatabase db = new MyDatabase(mContext);
		ArrayList<MenuItems> mainSubMenuList = new ArrayList<MenuItems>();
		try {
			// Same sub-menu query as getSubMenuListItem, but every row is mapped and columns 3 to
			// 7 are read as well.
			c = db.getSubMenuData(menuid);
			if (c.moveToFirst()) {
				do {
					MenuItems item = new MenuItems();

					item.MenuName = c.getString(1);
					item.menuId = c.getString(0);
					item.menuSubId = c.getString(2);
					item.parentMenuId = c.getString(3);
					item.url = c.getString(4);
					item.menulevel = c.getInt(5);
					item.channel_Slno = c.getString(6);
					item.url_catID = c.getString(7);
					mainSubMenuList.add(item);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return mainSubMenuList;
	}
	
	public ArrayList<MenuItems> getSubSubMenuList(String menuid) {
		MyDatabase db = new MyDatabase(mContext);
		ArrayList<MenuItems> mainSubMenuList = new ArrayList<MenuItems>();
		try {
			// Indexes match getMainSubMenuList; only the cursor source differs.
			c = db.getSubSubMenuData(menuid);
			if (c.moveToFirst()) {
				do {
					MenuItems item = new MenuItems();

					item.MenuName = c.getString(1);
					item.menuId = c.getString(0);
					item.menuSubId = c.getString(2);
					item.parentMenuId = c.getString(3);
					item.url = c.getString(4);
					item.menulevel = c.getInt(5);
					item.channel_Slno = c.getString(6);
					item.url_catID = c.getString(7);
					mainSubMenuList.add(item);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return mainSubMenuList;
	}

	public ArrayList<MenuItems> getMainMenuList(String menuid, String appId) {
		MyDatabase db = new MyDatabase(mContext);
		ArrayList<MenuItems> menuList = new ArrayList<MenuItems>();
		try {
			// This overload reads a different column layout and skips indexes 1, 2 and 8 to 11.
			c = db.getMainMenu(menuid, appId);
			if (c.moveToFirst()) {
				do {
					MenuItems item = new MenuItems();
					
					item.menuId = c.getString(0);
					item.MenuName = c.getString(3);
					item.MenuImageUrl = c.getString(4);
					item.parentMenuId = c.getString(5);
                    item.menuSlug = c.getString(7);
					item.url = c.getString(6);
					item.menuGAScreen = c.getString(12);
					item.menuGAArticle = c.getString(13);
					item.menuGAEvent = c.getString(14);
					// has_child is read as an int, not a string.
					item.has_child = c.getInt(15);

					menuList.add(item);
				} while (c.moveToNext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return menuList;
	}


	/**
	 * Executes the given SQL text as-is with execSQL, which runs one statement and returns
	 * nothing; errors are printed and swallowed.
	 */
	public void updateTable(String query) {
		SQLiteOpenHelper dbHelper = new MyDatabase(mContext);
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL(query);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void deleteTable() {
		SQLiteOpenHelper dbHelper = new MyDatabase(mContext);
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			// Removes all rows from the Menu table but keeps the table itself.
			db.execSQL("delete from Menu");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
