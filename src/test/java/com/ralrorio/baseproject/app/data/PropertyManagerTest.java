/*
 * Robolectric tests of PropertyManager: nested groups, database, element and plain paths, and a
 * note page that follows the note property through change listeners. Setup inserts two notes, and
 * the tests read them as ids 1 and 2.
 */
package com.ralrorio.baseproject.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.widget.TextView;

import com.metta.ansiedadyestres.MainActivity;
import com.metta.ansiedadyestres.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyManagerTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        addNote("First", "One");
        addNote("Second", "Two");
    }

    private void addNote(String title, String content) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        // insert also notifies every kept path that contains "@database.notes".
        PropertyManager.insert("notes", values, activity);
    }

    private Object get(String path) {
        final Object[] value = new Object[1];
        PropertyManager.get(path, activity, (tag, resolved) -> value[0] = resolved, "test");
        return value[0];
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void noteScreenShowsTheNoteAndFollowsItsProperty() {
        // The property is set before the page opens, so the page reads note 1 when it is created.
        PropertyManager.set("note", "1", activity);
        activity.openPage("note");
        assertEquals("First", text(R.id.noteTitle));
        assertEquals("One", text(R.id.noteContent));
        assertTrue(text(R.id.noteDate).matches("\\d{4}-\\d\\d-\\d\\d.*"));

        // set calls changed on "@property.note", which resolves again every kept path that
        // contains it, so the page shown updates without reopening.
        PropertyManager.set("note", "2", activity);
        assertEquals("Second", text(R.id.noteTitle));
        assertEquals("Two", text(R.id.noteContent));

        // There is no note 9, so the path resolves to null, and the test expects the title to keep
        // its previous text.
        PropertyManager.set("note", "9", activity);
        assertEquals("Second", text(R.id.noteTitle));

        // The view is held before going back, and a later change is expected to leave its text
        // unchanged once the page has left.
        TextView title = activity.findViewById(R.id.noteTitle);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        PropertyManager.set("note", "1", activity);
        assertEquals("Second", title.getText().toString());
    }

    @Test
    public void pathsResolveGroupsInnermostFirst() {
        PropertyManager.set("which", "note", activity);
        PropertyManager.set("note", "2", activity);

        // The innermost group (@property.which) gives "note", then (@property.note) gives "2",
        // which leaves @database.notes.2.title, whose value is "Second".
        assertEquals("Second", get("@database.notes.(@property.(@property.which)).title"));
        // No row has id 7, so the cursor is empty and the value is null.
        assertNull(get("@database.notes.7.title"));
        assertEquals("tab1.html", get("@element.aye1.url"));
        assertEquals("plain text", get("plain text"));

        final Object[] key = new Object[1];
        // getKey resolves only the groups, so the result is the path text with 2 put in place.
        PropertyManager.getKey("@database.notes.(@property.note).title", activity, (tag, value) -> key[0] = value, "test");
        assertEquals("@database.notes.2.title", key[0]);
    }
}
