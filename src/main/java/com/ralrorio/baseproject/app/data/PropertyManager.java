package com.ralrorio.baseproject.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.metta.ansiedadyestres.CustomApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Resolves property paths. "(…)" groups are resolved first, innermost first, and put in their
 * place. Then "@property.NAME" is a stored app property, "@database.TABLE.ID.COLUMN" one column
 * of one row (null when there is none), "@element.NAME" the shown fragment's element property, and
 * any other text is itself.
 */
public class PropertyManager {

    public interface PropertyListener {
        void onPropertyReady(String tag, Object value);
    }

    /** Kept listeners: path, then tag. */
    private static final Map<String, Map<String, PropertyListener>> listeners = new HashMap<>();

    /** Hands the value of the path to the listener. */
    public static void get(String path, Context context, PropertyListener listener, String tag) {
        listener.onPropertyReady(tag, resolve(path, context));
    }

    /** Hands the path, with its groups resolved, to the listener. */
    public static void getKey(String path, Context context, PropertyListener listener, String tag) {
        listener.onPropertyReady(tag, key(path, context));
    }

    /** The listener is handed the path's new value on each change that touches it, until removed. */
    public static void addPropertyListener(String path, PropertyListener listener, String tag) {
        if (!listeners.containsKey(path))
            listeners.put(path, new HashMap<String, PropertyListener>());
        listeners.get(path).put(tag, listener);
    }

    public static void removeListener(String path, String tag) {
        if (listeners.containsKey(path))
            listeners.get(path).remove(tag);
    }

    /** Stores the app property NAME. */
    public static void set(String name, String value, Context context) {
        properties(context).edit().putString(name, value).commit();
        changed("@property." + name, context);
    }

    public static void insert(String table, ContentValues values, Context context) {
        CustomApplication.instance.database.getWritableDatabase().insertOrThrow(table, null, values);
        changed("@database." + table, context);
    }

    /** Where the app properties are stored. */
    private static SharedPreferences properties(Context context) {
        return context.getSharedPreferences("properties", Context.MODE_PRIVATE);
    }

    private static void changed(String name, Context context) {
        Pattern touched = Pattern.compile(Pattern.quote(name) + "\\b");
        for (Map.Entry<String, Map<String, PropertyListener>> path : new ArrayList<>(listeners.entrySet()))
            if (touched.matcher(path.getKey()).find())
                for (Map.Entry<String, PropertyListener> listener : new ArrayList<>(path.getValue().entrySet()))
                    get(path.getKey(), context, listener.getValue(), listener.getKey());
    }

    private static String key(String path, Context context) {
        int close;
        while ((close = path.indexOf(')')) >= 0) {
            int open = path.lastIndexOf('(', close);
            path = path.substring(0, open) + resolve(path.substring(open + 1, close), context) + path.substring(close + 1);
        }
        return path;
    }

    private static Object resolve(String path, Context context) {
        path = key(path, context);
        if (path.startsWith("@property."))
            return properties(context).getString(path.substring(10), null);
        if (path.startsWith("@element."))
            return CustomApplication.instance.currentActivity.getShownFragment().getElementProperty(path.substring(9));
        if (path.startsWith("@database.")) {
            String[] part = path.substring(10).split("\\.", 3);
            try (Cursor cursor = CustomApplication.instance.database.getReadableDatabase()
                    .query(part[0], new String[]{part[2]}, "id = ?", new String[]{part[1]}, null, null, null)) {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
        return path;
    }
}
