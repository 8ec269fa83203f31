/*
 * Creates the app's SQLite schema in culture.db through SQLiteOpenHelper. onCreate runs once, when
 * the database does not yet exist, and builds every table in that one call. The favourites,
 * history and break-point tables take their names from DBHelperUtil.RecordType.
 */
package com.fenberen.phone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database behind DBHelperUtil: cached JSON, search history, favourites and play
 * history of the old catalogue items, play break points and the download list.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "culture.db";
    /**
     * onUpgrade does nothing, so raising this number leaves the existing tables as they are. A
     * table or column added to onCreate appears only in a newly created database.
     */
    private static final int DB_VERSION = 1;

    /** Columns of the favourites and history tables (one VideoItemMod per row). */
    private static final String RECORD_COLUMNS = "(AREA TEXT, CTYPE TEXT, OT TEXT, PD TEXT, PIC TEXT, ORIPIC TEXT,"
            + " PN TEXT, SUM TEXT, URL TEXT, UU TEXT, STATUS TEXT, JSONSTR TEXT, ADDTIME INTEGER,"
            + " BREAKPOINT INTEGER, TOTALTIME INTEGER)";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // jscache keeps a NAME, its cached text and a TIME. searchhis gives each saved keyword an
        // increasing ID.
        db.execSQL("CREATE TABLE jscache (NAME TEXT, JSCACHE TEXT, TIME INTEGER)");
        db.execSQL("CREATE TABLE searchhis (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT)");
        // The RecordType values are joined into the SQL as table names, so their string forms must
        // be valid SQL identifiers.
        db.execSQL("CREATE TABLE " + DBHelperUtil.RecordType.FAV + " " + RECORD_COLUMNS);
        db.execSQL("CREATE TABLE " + DBHelperUtil.RecordType.HISTORY + " " + RECORD_COLUMNS);
        db.execSQL("CREATE TABLE " + DBHelperUtil.RecordType.BREAKPOINT
                + " (CD TEXT, PD TEXT, BREAKPOINT INTEGER, TOTALTIME INTEGER)");
        db.execSQL("CREATE TABLE download_list (FILE_NAME TEXT, JSONSTR TEXT, ADDTIME INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
