/*
 * Stores each favourite as Gson JSON next to its sid in the collect table. Rows are read back by
 * parsing that JSON and adding the row's _id as "id", which is the value delete(int) takes.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ev.player.model.VodProgram;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite programs, one row per sid; a row's id is its row id.
 */
public class CollectDao {
    private final VodDbHelper helper;

    public CollectDao(VodDbHelper helper) {
        this.helper = helper;
    }

    /** The favourite of this sid, or null. */
    public VodProgram find(String sid) {
        // Only the first matching row is read; any later rows with the same sid are ignored.
        try (Cursor cursor = helper.getReadableDatabase().query("collect", new String[]{"_id", "json"}, "sid=?",
                new String[]{sid}, null, null, null)) {
            return cursor.moveToFirst() ? row(cursor, VodProgram.class) : null;
        }
    }

    public void add(VodProgram program) {
        ContentValues values = new ContentValues();
        values.put("sid", program.getSid());
        // The program is serialised whole. On reading, row() sets "id" from _id, over any id the
        // saved JSON holds.
        values.put("json", new Gson().toJson(program));
        helper.getWritableDatabase().insert("collect", null, values);
    }

    public void delete(int id) {
        helper.getWritableDatabase().delete("collect", "_id=?", new String[]{String.valueOf(id)});
    }

    /** Every favourite, newest first, read as clazz. */
    public <T> List<T> findAll(Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("collect", new String[]{"_id", "json"}, null,
                null, null, null, "_id desc")) {
            while (cursor.moveToNext()) {
                list.add(row(cursor, clazz));
            }
        }
        return list;
    }

    private static <T> T row(Cursor cursor, Class<T> clazz) {
        // Column 1 is json and column 0 is _id, matching the order both queries select. For
        // example, a row with _id 7 and {"sid":"a"} becomes {"sid":"a","id":7} before mapping to
        // clazz.
        JsonObject json = JsonParser.parseString(cursor.getString(1)).getAsJsonObject();
        json.addProperty("id", cursor.getInt(0));
        return new Gson().fromJson(json, clazz);
    }
}
