/*
 * Robolectric tests of the notes and favourites lists. Rows inserted through PropertyManager
 * appear, and a tap runs the list's item-click event, which is expected to open that row's page.
 * Filters in the live page definition narrow the rows. The notesList.position element property
 * scrolls the list.
 */
package com.ralrorio.baseproject.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.metta.ansiedadyestres.CustomApplication;
import com.metta.ansiedadyestres.MainActivity;
import com.metta.ansiedadyestres.R;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.ralrorio.baseproject.gui.fragments.NoteFragment;
import com.ralrorio.baseproject.gui.fragments.Sc_favFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * The arguments come in column-and-value pairs; an odd count throws at i + 1.
     */
    private void insert(String table, String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2)
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        PropertyManager.insert(table, values, activity);
    }

    private void tap(int list, int position) {
        // Idling lets the RecyclerView lay out its items; findViewHolderForAdapterPosition finds
        // only holders that are laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = activity.findViewById(list);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void notesListShowsTheNotesAndOpensOne() {
        insert("notes", "title", "First");
        insert("notes", "title", "Second");
        activity.findViewById(R.id.notes).performClick();

        assertEquals(2, activity.getShownFragment().getElementProperty("notesList.count"));
        // Rows are sorted by id, so position 1 is the second note, "Second", which the opened note
        // page is expected to show.
        tap(R.id.notesList, 1);
        assertTrue(activity.getShownFragment() instanceof NoteFragment);
        assertEquals("Second", ((TextView) activity.findViewById(R.id.noteTitle)).getText().toString());
    }

    @Test
    public void favListShowsTheFavouritesAndOpensOne() {
        insert("favs", "title", "Example", "url", "https://example.org/");
        activity.findViewById(R.id.sc_favs).performClick();

        assertEquals(1, activity.getShownFragment().getElementProperty("favList.count"));
        tap(R.id.favList, 0);
        assertTrue(activity.getShownFragment() instanceof Sc_favFragment);
        WebView web = activity.findViewById(R.id.webFavs);
        // The tap is expected to replace @item.url in the event with the row's url and to open the
        // fav page with that address loaded.
        assertEquals("https://example.org/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void filtersInThePageDefinitionNarrowTheList() throws Exception {
        insert("favs", "title", "One", "url", "a.html");
        insert("favs", "title", "Two", "url", "b.html");
        // The filter is written into the live page definition before the tab opens, so the list
        // reads it when created; loadFromSource then queries title = ? with argument Two, and only
        // that row matches.
        CustomApplication.instance.definition.getJSONObject("pages").getJSONObject("sc_favs").getJSONObject("content")
                .getJSONObject("favList").put("filters", new JSONObject().put("title", "Two"));
        activity.findViewById(R.id.sc_favs).performClick();

        assertEquals(1, activity.getShownFragment().getElementProperty("favList.count"));
        tap(R.id.favList, 0);
        // The relative url b.html from the tapped row is expected back unchanged through the
        // page's webFavs.url element property.
        assertEquals("b.html", activity.getShownFragment().getElementProperty("webFavs.url"));
    }

    @Test
    public void positionScrollsToLastToAClampedNumberOrToTheTop() {
        // Thirty notes fill positions 0 to 29, more than one screen, so scrolling can be observed.
        for (int i = 0; i < 30; i++)
            insert("notes", "title", "Note " + i);
        activity.findViewById(R.id.notes).performClick();
        BaseFragment notes = activity.getShownFragment();
        RecyclerView recycler = activity.findViewById(R.id.notesList);
        LinearLayoutManager layout = (LinearLayoutManager) recycler.getLayoutManager();

        // Paired by index: last and 99 are expected to show the end (29), bad and -2 the top (0),
        // and 12 position 12.
        String[] values = {"last", "bad", "99", "-2", "12"};
        int[] visible = {29, 0, 29, 0, 12};
        for (int i = 0; i < values.length; i++) {
            notes.setElementProperty("notesList.position", values[i]);
            shadowOf(Looper.getMainLooper()).idle();
            int first = layout.findFirstVisibleItemPosition();
            int last = layout.findLastVisibleItemPosition();
            // Each check needs only that the expected position lies between the first and last
            // visible items; the value is the failure message, so a failing case names itself.
            assertTrue(values[i], first <= visible[i] && visible[i] <= last);
        }
    }
}
