/*
 * Robolectric tests of the favourites feature of MainActivity. The first test follows a link from
 * the bundled tab1.html through the content WebView's client, opens the favourites list, and
 * checks that clicking its single entry loads that page into webFavs. The second test stores
 * different kinds of values under sc_favurl and checks what webFavs loads and what url the shown
 * fragment reports.
 */
package com.ralrorio.baseproject.gui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.metta.ansiedadyestres.MainActivity;
import com.metta.ansiedadyestres.R;
import com.ralrorio.baseproject.app.data.PropertyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    private static final String TAB1 = "file:///android_asset/cdz/web/AnsiStres.zip/tab1.html";

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Overwrites the single stored favourite and reopens the page, so each call in a test replaces
     * the previous value.
     */
    private WebView showFavourite(String value) {
        PropertyManager.set("sc_favurl", value, activity);
        activity.openPage("sc_fav");
        return activity.findViewById(R.id.webFavs);
    }

    @Test
    public void favouriteLinkOnTheContentPageSavesThePageBeingRead() throws Exception {
        String page;
        try (InputStream in = activity.getAssets().open("cdz/web/AnsiStres.zip/tab1.html")) {
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // The offset 6 is the length of "href='", so for "<a href='x'>" this yields "x".
        String href = page.substring(page.indexOf("href='") + 6, page.indexOf("'>"));
        WebView web = activity.findViewById(R.id.aye1);

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href));
        activity.findViewById(R.id.sc_favs).performClick();
        assertEquals(1, activity.getShownFragment().getElementProperty("favList.count"));
        // Runs pending main-thread work so the list can lay out and bind row 0 before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) activity.findViewById(R.id.favList)).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(TAB1, shadowOf((WebView) activity.findViewById(R.id.webFavs)).getLastLoadedUrl());
    }

    @Test
    public void favouriteScreenShowsEachKindOfContent() {
        assertEquals("https://example.org/", shadowOf(showFavourite("https://example.org/")).getLastLoadedUrl());
        assertEquals("https://example.org/", activity.getShownFragment().getElementProperty("webFavs.url"));

        // An "@assets/" value and a bare file name both resolve to TAB1, while the reported url
        // keeps the stored form without the prefix.
        assertEquals(TAB1, shadowOf(showFavourite("@assets/cdz/web/AnsiStres.zip/tab1.html")).getLastLoadedUrl());
        assertEquals("cdz/web/AnsiStres.zip/tab1.html", activity.getShownFragment().getElementProperty("webFavs.url"));

        assertEquals(TAB1, shadowOf(showFavourite("tab1.html")).getLastLoadedUrl());
        assertEquals("tab1.html", activity.getShownFragment().getElementProperty("webFavs.url"));

        // Markup is loaded as data rather than as a URL.
        assertEquals("<p>Hello</p>", shadowOf(showFavourite("<p>Hello</p>")).getLastLoadData().data);
    }
}
