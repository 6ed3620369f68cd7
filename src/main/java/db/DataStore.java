/*
 * Hands out DAOs. History gets a new HistoryDbHelper on each call, while favourites and details
 * share the one VodDbHelper.
 */
package db;

import android.content.Context;

import app.history.HistoryDbHelper;

/**
 * The app's local stores.
 */
public class DataStore {

    /**
     * The application context is used, so the helper does not hold the caller's Activity.
     */
    public static HistoryDao getHistoryDao(Context context) {
        return new HistoryDao(new HistoryDbHelper(context.getApplicationContext()));
    }

    public static CollectDao getCollectDao(Context context) {
        return new CollectDao(VodDbHelper.get(context));
    }

    public static DetailsDao getDetailsDao(Context context) {
        return new DetailsDao(VodDbHelper.get(context));
    }
}
