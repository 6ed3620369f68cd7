/*
 * Opens the SQLite database "history" at schema version 1 and creates history_table with play
 * position fields, a JSON text column and two columns added by ALTER statements; an upgrade drops
 * and rebuilds the table.
 */
package app.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper {
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades discard all stored history instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS history_table");
        onCreate(db);
    }

    public HistoryDbHelper(Context context) {
        super(context, "history", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists history_table(_id integer primary key autoincrement,subcatid varchar(100),playIndex varchar(100),playPos varchar(100),cid varchar(100),json text)");
        // When it was played and on which line (the history store writes both).
        db.execSQL("alter table history_table add column updateTime integer");
        db.execSQL("alter table history_table add column ispsd varchar(100)");
    }
}
