package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.live.palyer.model.Model_LiveProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourite channels, kept as JSON in the app's preferences; one entry per channel id.
 */
public class LiveCacheStore {
    private static final String FILE = "live_cache";
    private static final String KEY = "favorites";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public LiveCacheStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** A copy of the stored favourites, in the order they were added; never null. */
    public synchronized List<Model_LiveProgram> getAll() {
        List<Model_LiveProgram> list = gson.fromJson(prefs.getString(KEY, "[]"),
                new TypeToken<List<Model_LiveProgram>>() {
                }.getType());
        return list == null ? new ArrayList<Model_LiveProgram>() : list;
    }

    /** Adds the channel, or replaces the stored entry with the same id. */
    public synchronized void add(Model_LiveProgram program) {
        List<Model_LiveProgram> list = getAll();
        int at = indexOf(list, program.getId());
        if (at >= 0) {
            list.set(at, program);
        } else {
            list.add(program);
        }
        save(list);
    }

    /** Removes the stored entry with the channel's id. */
    public synchronized void remove(Model_LiveProgram program) {
        List<Model_LiveProgram> list = getAll();
        int at = indexOf(list, program.getId());
        if (at >= 0) {
            list.remove(at);
            save(list);
        }
    }

    /** The position of the entry with that id; -1 for none. */
    public static int indexOf(List<Model_LiveProgram> list, String id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void save(List<Model_LiveProgram> list) {
        prefs.edit().putString(KEY, gson.toJson(list)).commit();
    }
}
