package com.ralrorio.baseproject.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.metta.ansiedadyestres.CustomApplication;
import com.metta.ansiedadyestres.MainActivity;
import com.metta.ansiedadyestres.R;
import com.ralrorio.baseproject.app.data.PropertyManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * The start page's expected web address; checks that it is still the last loaded URL show that
     * a link was not loaded.
     */
    private static final String TAB1 = "file:///android_asset/cdz/web/AnsiStres.zip/tab1.html";

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * PropertyManager.get calls the listener before it returns, so the array already holds the
     * value.
     */
    private Object get(String path) {
        final Object[] value = new Object[1];
        PropertyManager.get(path, activity, (tag, resolved) -> value[0] = resolved, "test");
        return value[0];
    }

    private WebView web() {
        return activity.findViewById(R.id.aye1);
    }

    /**
     * Returns what the start page's web view client answers; true means the web view does not load
     * the URL by itself.
     */
    private boolean follow(String url) {
        WebViewClient client = shadowOf(web()).getWebViewClient();
        return client.shouldOverrideUrlLoading(web(), url);
    }

    @Test
    public void addButtonAddsANoteEachTime() {
        activity.findViewById(R.id.notes).performClick();
        activity.findViewById(R.id.addNoteButton).performClick();
        activity.findViewById(R.id.addNoteButton).performClick();

        // Each click adds one note, which the fragment reports through the element path
        // notesList.count.
        assertEquals(2, activity.getShownFragment().getElementProperty("notesList.count"));
        // The count of 2 shows that these are the table's only rows, and AUTOINCREMENT numbers
        // them from 1, so the second click's note has id 2.
        assertEquals("New note", get("@database.notes.2.title"));
    }

    @Test
    public void externalLinkOpensTheBrowser() {
        assertTrue(follow("external://https://example.org/"));

        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/", intent.getDataString());
    }

    @Test
    public void eventLinkRunsAndDoesNotNavigate() {
        // A link that is JSON runs as an event and is not loaded, so the last loaded URL stays the
        // start page.
        assertTrue(follow("{\"action\": \"setProperty\", \"name\": \"seen\", \"value\": \"yes\"}"));

        assertEquals("yes", get("@property.seen"));
        assertEquals(TAB1, shadowOf(web()).getLastLoadedUrl());

        // The sc_fav page is expected to load the page named by sc_favurl, so setting it first
        // makes its web view start on the tab1 page too.
        PropertyManager.set("sc_favurl", "tab1.html", activity);
        activity.openPage("sc_fav");
        WebView favs = activity.findViewById(R.id.webFavs);
        assertTrue(shadowOf(favs).getWebViewClient().shouldOverrideUrlLoading(favs,
                "[{\"action\": \"setProperty\", \"name\": \"seen\", \"value\": \"again\"}]"));
        assertEquals("again", get("@property.seen"));
        assertEquals(TAB1, shadowOf(favs).getLastLoadedUrl());
    }

    @Test
    public void otherLinkRecordsTheLocationLoadsItAndBackReturns() {
        String next = "file:///android_asset/cdz/web/AnsiStres.zip/next.html";
        // An ordinary link is taken over, recorded relative to the asset folder as next.html, and
        // then loaded by the page itself.
        assertTrue(follow(next));

        assertEquals("next.html", get("@element.aye1.url"));
        assertEquals(next, shadowOf(web()).getLastLoadedUrl());
        // the history that the web engine keeps of the two pages
        shadowOf(web()).pushEntryToHistory(TAB1);
        shadowOf(web()).pushEntryToHistory(next);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web()).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void locationEventCanPreventNavigation() throws Exception {
        // getEvent reads the live definition on each call, so an event added here is seen by the
        // next location change of the element aye1.
        CustomApplication.instance.definition.getJSONObject("events")
                .put("aye1.onlocationchanged", new JSONArray("[{\"action\": \"preventWebNavigation\"}]"));
        activity.findViewById(R.id.tab1).performClick();

        assertTrue(follow("https://example.org/"));
        // The new location is still recorded, but the preventWebNavigation action keeps the web
        // view from loading it.
        assertEquals("https://example.org/", get("@element.aye1.url"));
        assertEquals(TAB1, shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void failingActionStopsTheEventAndCallsOnFailed() {
        final String[] result = new String[1];
        // The unknown action throws in run, so property a stays stored, b is never set, and
        // onFailed is called in place of onSuccess.
        new Event("[{\"action\": \"setProperty\", \"name\": \"a\", \"value\": \"1\"}, {\"action\": \"unknown\"},"
                + " {\"action\": \"setProperty\", \"name\": \"b\", \"value\": \"2\"}]", activity, activity)
                .execute(new Event.EventListener() {
                    @Override
                    public void onSuccess() {
                        result[0] = "success";
                    }

                    @Override
                    public void onFailed() {
                        result[0] = "failed";
                    }
                });

        assertEquals("failed", result[0]);
        assertEquals("1", get("@property.a"));
        assertNull(get("@property.b"));
    }
}
