package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites (collect) and detail (details) tables.
 */
public class VodDbHelper extends SQLiteOpenHelper {
    private static VodDbHelper instance;
    private final Context context;

    private VodDbHelper(Context context) {
        super(context, "vod", null, 1);
        this.context = context;
    }

    /** The one helper of the application (its connection is shared by the threads that use it). */
    public static synchronized VodDbHelper get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) {
                instance.close();
            }
            instance = new VodDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table collect(_id integer primary key autoincrement, sid text, json text)");
        db.execSQL("create table details(sid text primary key, json text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
