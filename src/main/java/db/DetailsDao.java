/*
 * Saves a detail reply's raw JSON under its sid in the details table.
 */
package db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ev.player.model.VideoDetails;

/**
 * The last detail reply of each sid.
 */
public class DetailsDao {
    private final VodDbHelper helper;

    public DetailsDao(VodDbHelper helper) {
        this.helper = helper;
    }

    public void save(VideoDetails details) {
        ContentValues values = new ContentValues();
        values.put("sid", details.getSid());
        values.put("json", details.getJson());
        // sid is the details table's primary key, so CONFLICT_REPLACE makes a second save of a sid
        // replace the earlier row instead of failing.
        helper.getWritableDatabase().insertWithOnConflict("details", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
