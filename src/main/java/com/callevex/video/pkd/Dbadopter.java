/*
 * Stores watch history, favourite videos and search terms in three SQLite tables. A caller
 * constructs the adapter, calls open() to fetch the writable database into the static db field,
 * runs inserts or queries, and then calls close(). Every caller that is handed a Cursor must close
 * it. DatabaseHelper creates the tables on first use. When DATABASE_VERSION changes it drops and
 * recreates all three tables, so any stored rows are lost.
 */
package com.callevex.video.pkd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Dbadopter {

    static final String DATABASE_NAME = "RED_APP_DB";
    static final String TABLE_NAME = "watch_history";
    static final int DATABASE_VERSION = 2;

    static final String CATEGORY_ID = "_id";

    static final String CATEGORY_TABLE_CREATE =
            "create table "+TABLE_NAME+"(_id integer primary key autoincrement,title text not null, url text not null);";
    static final String Favourit_TABLE_CREATE =
            "create table favourate(_id integer primary key autoincrement,title text not null, url text not null);";
    static final String SEARCH_TABLE_CREATE =
            "create table search_vdo(_id integer primary key autoincrement,title text not null);";
    DatabaseHelper DBHelper;
    final  Context context;
    /**
     * This field is static, so all Dbadopter instances share the handle from the most recent
     * open(). Until some instance has called open(), every query or insert hits a null reference.
     */
    static SQLiteDatabase db;
    private static final Cursor emptyCursor = null;
    public Dbadopter(Context ctx) {
        context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
    /**
     * getWritableDatabase runs DatabaseHelper.onCreate or onUpgrade the first time, as needed.
     * Returning this lets a caller chain the constructor, open() and a query.
     */
    public Dbadopter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;    }

    public void close() {
        DBHelper.close();
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on error. The url column has no
     * uniqueness rule, so the same video can be recorded many times.
     */
    public long insert_data_list(String vdo_ids, String ttls) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("url", vdo_ids);
        initialValues.put("title", ttls);
        return db.insert(TABLE_NAME, null, initialValues);
    }
    public long favourit_insert_data_list(String vdo_ids, String ttls) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("url", vdo_ids);
        initialValues.put("title", ttls);
        return db.insert("favourate", null, initialValues);
    }
    public long search_insert_data_list(String ttls) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("title", ttls);
        return db.insert("search_vdo", null, initialValues);
    }

    public Cursor get_serach_data_content() {
        String Query = "Select * from search_vdo";
        Cursor cursor = db.rawQuery(Query, null);
        return cursor;
    }
    public Cursor getrecord_favourit() {
        String Query = "Select * from favourate order by _id desc";
        Cursor cursor = db.rawQuery(Query, null);
        return cursor;
    }

    public Cursor getrecord() {
        String Query = "Select * from watch_history order by _id desc";
        Cursor cursor = db.rawQuery(Query, null);
        return cursor;
    }
    /**
     * The url is passed as a bound argument rather than spliced into the SQL, so quotes in it
     * cannot break the query.
     */
    public Cursor getrecord_match(String url)  {
        String Query = "Select * from watch_history where url=?";
        Cursor cursor = db.rawQuery(Query, new String[]{url});
        return cursor;
    }

    /**
     * This removes every watch_history row whose url equals the argument, including duplicates.
     */
    public void deleteContact(String url)  {
        db.delete(TABLE_NAME, "url" + "=?", new String[]{url});
    }
    /**
     * drop_table and create_tbl touch only watch_history. To clear the history, call them in that
     * order, because create_tbl fails with SQLException if the table still exists.
     */
    public void drop_table(){
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
    }
    public void create_tbl(){
        db.execSQL(CATEGORY_TABLE_CREATE);
    }
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * All three creates share one try block. If one fails, the later ones are skipped and the
         * error is only printed.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(CATEGORY_TABLE_CREATE);
                db.execSQL(Favourit_TABLE_CREATE);
                db.execSQL(SEARCH_TABLE_CREATE);
            } catch(SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * The version numbers are ignored. Every upgrade drops all three tables and then rebuilds
         * them through onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS favourate");
            db.execSQL("DROP TABLE IF EXISTS search_vdo");
            onCreate(db);
        }


    }
}
