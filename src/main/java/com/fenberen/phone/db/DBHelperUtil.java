/*
 * Stores app data in a local SQLite database opened through DBHelper: a named text cache, a
 * bounded search history, favourite and history video records, playback breakpoints and a download
 * list. Every database access runs inside one shared static lock, opens a database from the
 * helper, runs its statements and closes the database before returning, so no connection is kept
 * between calls. Video records and download beans are saved as JSON strings in a JSONSTR column
 * and rebuilt with fromJson when read, while breakpoints are stored column by column. Writes that
 * replace an entry first delete the old row by its key and then insert the new one.
 */
package com.fenberen.phone.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenberen.phone.download.DownStatus;
import com.fenberen.phone.download.DownloadBean;
import com.fenberen.phone.model.Model_BreakPoint;
import com.fenberen.phone.model.VideoItemMod;

import java.util.ArrayList;
import java.util.Calendar;

public class DBHelperUtil {
    /**
     * Source of every SQLiteDatabase this class opens; each method gets a fresh readable or
     * writable database from it and closes that database before returning.
     */
    private DBHelper dbHelper;
    /**
     * Static, so it serialises database work across all DBHelperUtil instances in the process, not
     * just within one object.
     */
    private final static Object LOCK_OBJECT = new Object();
    private static final String TAG = "DBHelperUtil";

    public DBHelperUtil(Context context) {
        dbHelper = new DBHelper(context);
    }

    /**
     * Returns the JSCACHE text stored under name, or null when no row matches or any exception
     * occurs, so callers cannot tell a miss from a failure.
     */
    public String getCache(String name) {
        synchronized (LOCK_OBJECT) {
            try {
                String jsCache = null;
                SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
                Cursor localCursor = localSQLiteDatabase.rawQuery(
                        "select JSCACHE,TIME  from  jscache where NAME =? ",
                        new String[] { name });
                if (localCursor != null) {
                    // The loop runs to the end of the cursor, so if several rows share the name,
                    // the value from the last row read is returned.
                    while (localCursor.moveToNext())
                        jsCache = localCursor.getString(0);
                    localCursor.close();
                }
                localSQLiteDatabase.close();
                return jsCache;
            } catch (Exception localException) {
                return null;
            }
        }
    }

    /**
     * Replaces the cache entry for name: the old row is deleted before the insert, so a name is
     * stored once when writes go through this method.
     */
    public void addCache(String name, String cache) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
            localSQLiteDatabase.delete("jscache", "NAME=?", new String[] { name });
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("NAME", name);
            localContentValues.put("JSCACHE", cache);
            // TIME holds the current wall-clock time in epoch milliseconds; getCache selects it
            // but does not return it.
            localContentValues.put("TIME", Long.valueOf(Calendar.getInstance()
                    .getTime().getTime()));
            localSQLiteDatabase.insert("jscache", null, localContentValues);
            localSQLiteDatabase.close();

        }

    }

    /**
     * Adds key to the search history and keeps the table at ten rows at most. Any existing row
     * with the same key is deleted first, so repeating a search stores it once.
     */
    public void addSearch(String key) {
        synchronized (LOCK_OBJECT) {
            ArrayList<String> localArrayList = new ArrayList<String>();
            SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
            localSQLiteDatabase.delete("searchhis", "NAME=?", new String[] { key });
            // Reads the remaining names newest first ("ID desc"), so the last element of the list
            // belongs to the row with the smallest ID.
            Cursor localCursor = localSQLiteDatabase.query("searchhis", null,
                    null, null, null, null, "ID desc");
            if (localCursor != null) {
                while (localCursor.moveToNext())
                    localArrayList.add(localCursor.getString(localCursor.getColumnIndex("NAME")));
            }
            // Keep the history bounded: drop the oldest entry once the limit is reached
            if (localArrayList.size() >= 10)
                localSQLiteDatabase.delete("searchhis", "NAME=?", new String[] { localArrayList.get(-1 + localArrayList.size()) });
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("NAME", key);
            localSQLiteDatabase.insert("searchhis", null, localContentValues);
            localCursor.close();
            localSQLiteDatabase.close();
        }
    }

    /**
     * Saves a video item into the fav or history table chosen by recordType. Any row with the same
     * PD is removed first, so the new row replaces the earlier one.
     */
    public void addRecord(RecordType recordType, VideoItemMod item) {
        // The lookup and delete run through their own locked methods before this method takes the
        // lock.
        final VideoItemMod tmp = getRecord(recordType, item.PD);
        if (tmp != null) {
            this.deleteRecord(recordType, item.PD);
        }
        synchronized (LOCK_OBJECT) {
            // ADDTIME is set on the item before toJson runs, so the JSON copy carries the same
            // kind of timestamp that getRecordList sorts on.
            item.ADDTIME = System.currentTimeMillis();
            SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("AREA", item.AREA);
            localContentValues.put("CTYPE", item.CTYPE);
            localContentValues.put("OT", item.OT);
            localContentValues.put("PD", item.PD);
            localContentValues.put("PIC", item.PIC);
            localContentValues.put("ORIPIC", item.ORIPIC);
            localContentValues.put("PN", item.PN);
            localContentValues.put("SUM", item.SUM);
            localContentValues.put("URL", item.URL);
            localContentValues.put("UU", item.UU);
            localContentValues.put("STATUS", item.STATUS);
            // Only JSONSTR is read back by getRecord and getRecordList; the separate columns
            // mirror item fields.
            localContentValues.put("JSONSTR", item.toJson());
            localContentValues.put("ADDTIME", System.currentTimeMillis());
            localContentValues.put("BREAKPOINT",Long.valueOf(item.BREAK_POINT));
            localContentValues.put("TOTALTIME", item.TOTALTIME);
            localSQLiteDatabase.insert(recordType.toString(), null, localContentValues);
            localSQLiteDatabase.close();

        }
    }

    /**
     * Looks up the record with the given PD in the table for recordType and rebuilds it from the
     * JSONSTR of the first matching row. Returns null when no row matches.
     */
    public VideoItemMod getRecord(RecordType recordType, String PD) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
            Cursor localCursor = null;
            VideoItemMod videoItem = null;
            try {
                localCursor = localSQLiteDatabase.query(recordType.toString(),
                        null, " PD = ?", new String[] { PD }, null, null, null);
                // moveToFirst returns false for an empty result, so videoItem stays null.
                if (localCursor != null && localCursor.moveToFirst()) {
                    String jsonstr = localCursor.getString(localCursor.getColumnIndex("JSONSTR"));
                    VideoItemMod item = VideoItemMod.fromJson(jsonstr);
                    videoItem = item;
                }
            } catch (Exception e) {
                // A failed lookup is treated as "no record"
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
                if (localSQLiteDatabase != null)
                    localSQLiteDatabase.close();
            }
            return videoItem;
        }
    }

    /**
     * Stores the playback position for model.PD in the breakPoint table, first deleting any
     * earlier row for that PD so each save replaces the previous position.
     */
    public void addRecordBreakPoint(Model_BreakPoint model){
        Model_BreakPoint tmp = getRecordBreakPoint(model.PD);
        if(tmp!=null){
            deleteRecordBreakPoint(model.PD);
        }
        Log.v(TAG, "addRecordBreakPoint()  " + model.PD+" --> "+model.BREAKPOINT);
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("CD", model.CD);
            localContentValues.put("PD", model.PD);
            localContentValues.put("BREAKPOINT", model.BREAKPOINT);
            localContentValues.put("TOTALTIME", model.TOTALTIME);
            localSQLiteDatabase.insert(RecordType.BREAKPOINT.toString(), null, localContentValues);
            localSQLiteDatabase.close();

        }
    }
    /**
     * Reads the breakpoint for PD column by column. Returns null when no row matches or when the
     * query throws before a row is read.
     */
    public Model_BreakPoint getRecordBreakPoint(String PD) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
            Cursor localCursor = null;
            Model_BreakPoint model = null;
            try {
                localCursor = localSQLiteDatabase.rawQuery("select * from breakPoint where PD = ?", new String[]{PD});
                if (localCursor != null && localCursor.moveToFirst()) {
                    model = new Model_BreakPoint();
                    model.CD = localCursor.getString(localCursor.getColumnIndex("CD"));
                    model.PD = localCursor.getString(localCursor.getColumnIndex("PD"));
                    // BREAKPOINT and TOTALTIME are read with getInt, while addRecord writes
                    // BREAKPOINT as a Long.
                    model.BREAKPOINT = localCursor.getInt(localCursor.getColumnIndex("BREAKPOINT"));
                    model.TOTALTIME = localCursor.getInt(localCursor.getColumnIndex("TOTALTIME"));
                    Log.v(TAG, "getRecordBreakPoint()  "+model.PD+" --> "+model.BREAKPOINT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
                if (localSQLiteDatabase != null)
                    localSQLiteDatabase.close();
            }
            return model;
        }
    }


    /**
     * Returns every record in the table for recordType, newest ADDTIME first, each rebuilt from
     * its JSON. An empty table gives an empty list; the result is null only if the query itself
     * throws before the list is created.
     */
    public ArrayList<VideoItemMod> getRecordList(RecordType recordType) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
            Cursor localCursor = null;
            ArrayList<VideoItemMod> list = null;
            try {
                localCursor = localSQLiteDatabase.query(recordType.toString(),
                        null, null, null, null, null, " ADDTIME desc ");
                if (localCursor != null) {
                    list = new ArrayList<>();
                    while (localCursor.moveToNext()) {
                        String jsonstr = localCursor.getString(localCursor
                                .getColumnIndex("JSONSTR"));
                        VideoItemMod item = VideoItemMod.fromJson(jsonstr);
                        list.add(item);
                    }
                }
            } catch (Exception e) {
                // Return whatever was read before the failure
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
                if (localSQLiteDatabase != null)
                    localSQLiteDatabase.close();
            }
            return list;
        }
    }

    /**
     * Returns the stored search terms newest first, in the same "ID desc" order that addSearch
     * uses to find the oldest entry. Returns null if the query throws before the list is created.
     */
    public ArrayList<String> getSearchHis() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
            Cursor localCursor = null;
            ArrayList<String> list = null;
            try {
                localCursor = localSQLiteDatabase.query("searchhis", null, null, null, null, null, "ID desc");
                if (localCursor != null) {
                    list = new ArrayList<>();
                    while (localCursor.moveToNext()) {
                        String name = localCursor.getString(localCursor.getColumnIndex("NAME"));
                        list.add(name);
                    }
                }
            } catch (Exception e) {
                // Return whatever was read before the failure
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
                if (localSQLiteDatabase != null)
                    localSQLiteDatabase.close();
            }
            return list;
        }
    }

    /**
     * Maps each record kind to its table name; toString returns that name, and query, insert and
     * delete calls use it as the table argument.
     */
    public enum RecordType {
        /**
         * BREAKPOINT maps to "breakPoint", the same table that getRecordBreakPoint names directly
         * in its raw SQL.
         */
        FAV("fav"), HISTORY("history"),BREAKPOINT("breakPoint");

        private String name;

        RecordType(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }


    /**
     * Deletes every row with the given PD from the table for recordType; a PD with no rows leaves
     * the table unchanged.
     */
    public void deleteRecord(RecordType recordType, String PD) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
            localSQLiteDatabase.delete(recordType.toString(), " PD = ?",
                    new String[] { PD });
            localSQLiteDatabase.close();
        }

    }

    /**
     * Removes the stored breakpoint for PD; addRecordBreakPoint calls this before writing a new
     * position.
     */
    public void deleteRecordBreakPoint(String PD) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
            localSQLiteDatabase.delete(RecordType.BREAKPOINT.toString(), " PD = ?",
                    new String[] { PD });
            localSQLiteDatabase.close();
        }

    }

    /**
     * Empties the search history table, with null selection meaning every row.
     */
    public void deleteAllSearch() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
            localSQLiteDatabase.delete("searchhis", null, null);
            localSQLiteDatabase.close();
        }
    }

    /**
     * Download rows are keyed by the bean's SAVE_NAME, stored in the FILE_NAME column.
     */
    public void deleteDownloadBean(DownloadBean item) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
            localSQLiteDatabase.delete("download_list", "FILE_NAME=?", new String[] { item.SAVE_NAME });
            localSQLiteDatabase.close();
        }
    }

    /**
     * Replaces the download row for item.SAVE_NAME with a fresh JSON copy and a new ADDTIME, so
     * re-saving a bean moves it to the front of getAllDownloadBean's order.
     */
    public void addDownloadBean(DownloadBean item) {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
            localSQLiteDatabase.delete("download_list", " FILE_NAME = ?",
                    new String[] { item.SAVE_NAME });
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("JSONSTR", item.toJson());
            localContentValues.put("FILE_NAME", item.SAVE_NAME);
            localContentValues.put("ADDTIME", System.currentTimeMillis());
            localSQLiteDatabase.insert("download_list", null,
                    localContentValues);
            localSQLiteDatabase.close();
        }
    }

    /**
     * Loads all saved downloads, newest ADDTIME first. Rows whose JSON fromJson turns into null
     * are skipped. Returns null if the query throws before the list is created.
     */
    public ArrayList<DownloadBean> getAllDownloadBean() {
        synchronized (LOCK_OBJECT) {
            SQLiteDatabase localSQLiteDatabase = dbHelper.getReadableDatabase();
            Cursor localCursor = null;
            ArrayList<DownloadBean> list = null;
            try {
                localCursor = localSQLiteDatabase.query("download_list", null, null,
                        null, null, null, " ADDTIME desc ");
                if (localCursor != null) {
                    list = new ArrayList<DownloadBean>();
                    while (localCursor.moveToNext()) {
                        String json = localCursor.getString(localCursor
                                .getColumnIndex("JSONSTR"));
                        DownloadBean item = DownloadBean.fromJson(json);
                        if (item != null) {
                            // The stored status is overwritten, so every loaded bean starts as
                            // PREPARE whatever state was saved with it.
                            item.STATUS = DownStatus.PREPARE;
                            list.add(item);
                        }
                    }
                }
            }

            catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (localCursor != null) {
                    localCursor.close();
                }
                if (localSQLiteDatabase != null)
                    localSQLiteDatabase.close();
            }
            return list;
        }
    }
}
