package com.ralrorio.baseproject.app;

import android.content.ContentValues;
import android.content.Context;

import com.metta.ansiedadyestres.CustomApplication;
import com.metta.ansiedadyestres.MainActivity;
import com.ralrorio.baseproject.app.data.PropertyManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Runs an event definition: a JSON array of actions, or one action. Each action names what it
 * does in "action"; its values are property paths, resolved when it runs.
 */
public class Event {

    public interface EventListener {
        void onSuccess();

        void onFailed();
    }

    private final String definition;
    private final MainActivity activity;
    private final Context context;
    private boolean preventWebNavigation;

    /** With no activity given, the actions act on the shown one. */
    public Event(String definition, MainActivity activity, Context context) {
        this.definition = definition;
        this.activity = activity != null ? activity : CustomApplication.instance.currentActivity;
        this.context = context;
    }

    /** The named event's definition in the app definition, or null when there is none. */
    public static String getEvent(String name, Context context) {
        return ((CustomApplication) context.getApplicationContext()).definition.optJSONObject("events").optString(name, null);
    }

    /** Runs the actions in order, then calls onSuccess, or onFailed at the first one that fails. */
    public void execute(EventListener listener) {
        preventWebNavigation = false;
        try {
            JSONArray actions = definition.trim().startsWith("[") ? new JSONArray(definition) : new JSONArray().put(new JSONObject(definition));
            for (int i = 0; i < actions.length(); i++)
                run(actions.getJSONObject(i));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onFailed();
            return;
        }
        if (listener != null)
            listener.onSuccess();
    }

    /** True when the last run asked that the web view not load the new location. */
    public boolean shouldPreventWebNavigation() {
        return preventWebNavigation;
    }

    private void run(JSONObject action) throws Exception {
        switch (action.getString("action")) {
            case "openPage":
                activity.openPage(action.getString("page"));
                break;
            case "setProperty":
                PropertyManager.set(action.getString("name"), value(action.getString("value")), context);
                break;
            case "setElementProperty":
                activity.getShownFragment().setElementProperty(action.getString("name"), value(action.getString("value")));
                break;
            case "insert":
                JSONObject columns = action.getJSONObject("values");
                ContentValues values = new ContentValues();
                for (Iterator<String> names = columns.keys(); names.hasNext(); ) {
                    String name = names.next();
                    values.put(name, value(columns.getString(name)));
                }
                PropertyManager.insert(action.getString("table"), values, context);
                break;
            case "refresh":
                activity.getShownFragment().refresh(null);
                break;
            case "preventWebNavigation":
                preventWebNavigation = true;
                break;
            default:
                throw new IllegalArgumentException("Unknown action " + action);
        }
    }

    private String value(String path) {
        final String[] value = new String[1];
        PropertyManager.get(path, context, new PropertyManager.PropertyListener() {
            @Override
            public void onPropertyReady(String tag, Object resolved) {
                value[0] = resolved == null ? null : resolved.toString();
            }
        }, null);
        return value[0];
    }
}
