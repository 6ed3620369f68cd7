/*
 * Maps Model_history objects to and from rows of history_table, keyed by subcatid. Every method
 * closes the helper in finally once its work is done. Each call therefore opens the database anew,
 * and no connection stays open between calls. Reads go through row(), which finds columns by name,
 * and writes through values(), which puts the same six columns.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.history.HistoryDbHelper;

import com.ev.player.model.Model_history;

import java.util.ArrayList;
import java.util.List;

/**
 * Play history rows (table history_table), one per program sid (column subcatid).
 */
public class HistoryDao {
    private static final String TABLE = "history_table";

    private final HistoryDbHelper helper;

    public HistoryDao(HistoryDbHelper helper) {
        this.helper = helper;
    }

    /** The row of this sid, or null. */
    public Model_history find(String sid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The cursor closes at the end of the try block, before the finally closes the helper.
        // Only the first matching row is read.
        try (Cursor cursor = db.query(TABLE, null, "subcatid=?", new String[]{sid}, null, null, null)) {
            return cursor.moveToFirst() ? row(cursor) : null;
        } finally {
            helper.close();
        }
    }

    /** Every row, the most recently played first. */
    public List<Model_history> findAll() {
        List<Model_history> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null,
                null, null, "updateTime desc")) {
            while (cursor.moveToNext()) {
                list.add(row(cursor));
            }
        } finally {
            helper.close();
        }
        return list;
    }

    public void insert(Model_history history) {
        try {
            // Adds a row. An existing sid is written by update(), which matches on subcatid.
            helper.getWritableDatabase().insert(TABLE, null, values(history));
        } finally {
            helper.close();
        }
    }

    /** Writes the row of history's sid. */
    public void update(Model_history history) {
        try {
            // Rows whose subcatid matches get all six columns, subcatid included. With no match
            // nothing is written and no row is inserted.
            helper.getWritableDatabase().update(TABLE, values(history), "subcatid=?",
                    new String[]{history.getSubcatid()});
        } finally {
            helper.close();
        }
    }

    public void delete(String subcatid) {
        try {
            helper.getWritableDatabase().delete(TABLE, "subcatid=?", new String[]{subcatid});
        } finally {
            helper.close();
        }
    }

    /** Deletes every row of the history table (the rows of type, Model_history). */
    public void deleteAll(Class<?> type) {
        try {
            helper.getWritableDatabase().delete(TABLE, null, null);
        } finally {
            helper.close();
        }
    }

    private static Model_history row(Cursor cursor) {
        Model_history history = new Model_history();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // cursor must carry all six names.
        history.setSubcatid(cursor.getString(cursor.getColumnIndexOrThrow("subcatid")));
        history.setPlayIndex(cursor.getString(cursor.getColumnIndexOrThrow("playIndex")));
        history.setPlayPos(cursor.getInt(cursor.getColumnIndexOrThrow("playPos")));
        history.setJson(cursor.getString(cursor.getColumnIndexOrThrow("json")));
        history.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("updateTime")));
        history.setIspsd(cursor.getString(cursor.getColumnIndexOrThrow("ispsd")));
        return history;
    }

    /**
     * The keys are the column names row() reads, so changing one means changing both.
     */
    private static ContentValues values(Model_history history) {
        ContentValues values = new ContentValues();
        values.put("subcatid", history.getSubcatid());
        values.put("playIndex", history.getPlayIndex());
        values.put("playPos", history.getPlayPos());
        values.put("json", history.getJson());
        values.put("updateTime", history.getUpdateTime());
        values.put("ispsd", history.getIspsd());
        return values;
    }
}
