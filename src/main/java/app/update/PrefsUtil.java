/*
 * Typed get, put and clear over one private SharedPreferences file named "share_data". The runtime
 * type of the value, or of the default when reading, picks the matching SharedPreferences
 * accessor. EditorCompat writes each edit asynchronously through apply when it can and falls back
 * to commit.
 */
package app.update;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * description:各种存储
 */

public class PrefsUtil {

    /**
     * 保存数据到 SharedPreferences
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences settings = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Other types are stored as their toString text, and a null value throws here; get
            // can't read such values back, since it only dispatches on the five typed defaults.
            editor.putString(key, value.toString());
        }

        EditorCompat.apply(editor);
    }

    /**
     * 获取 SharedPreferences 保存的数据
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences settings = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // A null default or a default of an unlisted type returns null; a default whose type
        // differs from the stored value's makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return settings.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return settings.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return settings.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return settings.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    public static class EditorCompat {
        /**
         * Resolved once when the class loads; null if the Editor has no apply method.
         */
        public static final Method applyMethod = lookupApplyMethod();

        public static Method lookupApplyMethod() {
            Method applyMethod = null;
            try {
                applyMethod = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return applyMethod;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // commit writes synchronously and is used when apply is missing or its reflective call
            // failed.
            editor.commit();
        }
    }

    /**
     * description:清除所有数据
     */
    public static void clear(Context context) {
        SharedPreferences settings = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in share_data only; other preference files are untouched.
        editor.clear();
        EditorCompat.apply(editor);
    }

}
