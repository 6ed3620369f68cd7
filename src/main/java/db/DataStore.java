package db;

import android.content.Context;

import app.history.HistoryDbHelper;

/**
 * The app's local stores.
 */
public class DataStore {

    public static HistoryDao getHistoryDao(Context context) {
        return new HistoryDao(new HistoryDbHelper(context.getApplicationContext()));
    }
}
