package com.ralrorio.baseproject.app;

import org.json.JSONObject;

/** A page's definition from the app definition, read by dotted paths such as "content.notesList.events". */
public class Page {

    private final JSONObject definition;

    public Page(JSONObject definition) {
        this.definition = definition;
    }

    /** The value at the path, or null when any part of it is missing. */
    public Object getObject(String path) {
        Object object = definition;
        for (String part : path.split("\\."))
            object = object instanceof JSONObject ? ((JSONObject) object).opt(part) : null;
        return object;
    }

    public String getObjectAsString(String path) {
        Object object = getObject(path);
        return object == null ? null : object.toString();
    }
}
