/*
 * Backs a RecyclerView with the rows of one SQLite table. loadFromSource reads the rows that match
 * a JSON filter into an in-memory list in id order. onBindViewHolder copies each column into the
 * item view tagged with that column's name. A tap puts the row's values into the list's
 * onitemclick event and runs it. setEvents must have supplied the events object before any item is
 * tapped, because the click handler reads it.
 */
package com.ralrorio.baseproject.gui.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.metta.ansiedadyestres.CustomApplication;
import com.ralrorio.baseproject.app.Event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A list of one table's rows. Each row fills the views of the item layout whose tags are its
 * column names, and a tap runs the list's "onitemclick" event with "@item.COLUMN" standing for
 * the row's values.
 */
public class TableListAdapter extends RecyclerView.Adapter<TableListAdapter.ViewHolder> {

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private final String table;
    private final int itemLayout;
    /**
     * Holds the rows from the last loadFromSource, in id order; each load empties and refills the
     * list.
     */
    private final List<ContentValues> rows = new ArrayList<>();
    /**
     * The list's event definitions, keyed by event name such as onitemclick.
     */
    private JSONObject events;

    TableListAdapter(String table, int itemLayout) {
        this.table = table;
        this.itemLayout = itemLayout;
    }

    /**
     * The cast accepts only a JSONObject or null; any other value throws ClassCastException.
     */
    public void setEvents(Object events) {
        this.events = (JSONObject) events;
    }

    /** Reads the table's rows whose columns equal the filters' values (a JSON object; null for all). */
    public void loadFromSource(String filters) {
        // Each filter key adds one "column = ?" clause, joined by AND, and its value becomes a
        // bound argument: {"title":"Two"} gives "title = ?" with argument Two.
        StringBuilder where = new StringBuilder();
        List<String> arguments = new ArrayList<>();
        try {
            JSONObject filter = new JSONObject(filters == null ? "{}" : filters);
            for (Iterator<String> columns = filter.keys(); columns.hasNext(); ) {
                String column = columns.next();
                where.append(where.length() == 0 ? "" : " AND ").append(column).append(" = ?");
                arguments.add(filter.getString(column));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad filters " + filters, e);
        }

        // The list is emptied before the query, so a reload replaces the rows instead of adding to
        // them.
        rows.clear();
        // An empty filter passes a null selection, which reads every row; the rows are sorted by
        // id.
        try (Cursor cursor = CustomApplication.instance.database.getReadableDatabase().query(table, null,
                where.length() == 0 ? null : where.toString(), arguments.toArray(new String[0]), null, null, "id")) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                // Copies every column of the current row, keyed by column name, so each bound item
                // sees all of its columns.
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        // Rebinds every visible item, because any number of rows may have changed.
        notifyDataSetChanged();
    }

    public Object getElementProperty(String property) {
        // count is the only element property the list answers; any other name gives null.
        return "count".equals(property) ? getItemCount() : null;
    }

    /** True when the list consumed the back press; it never does. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, so a reused holder maps to the row
                // it is bound to now.
                ContentValues row = rows.get(holder.getAdapterPosition());
                String event = events.optString("onitemclick");
                // This is plain text replacement: for a row with id 3, "@item.id" becomes "3", and
                // a null column becomes the text "null".
                for (String column : row.keySet())
                    event = event.replace("@item." + column, String.valueOf(row.getAsString(column)));
                // No listener is given, so a failing event is only printed and the tap has no
                // other visible result.
                new Event(event, CustomApplication.instance.currentActivity, view.getContext()).execute(null);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContentValues row = rows.get(position);
        for (String column : row.keySet()) {
            // Columns with no view tagged by their name are skipped; a tagged view must be a
            // TextView or the cast fails.
            View view = holder.itemView.findViewWithTag(column);
            if (view != null)
                ((TextView) view).setText(row.getAsString(column));
        }
    }
}
