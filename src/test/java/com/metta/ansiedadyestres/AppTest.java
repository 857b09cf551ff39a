/*
 * Robolectric tests of MainActivity's navigation: the start page named in the app definition, the
 * tab buttons, and the back stack that openPage builds.
 */
package com.metta.ansiedadyestres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ralrorio.baseproject.gui.fragments.NotesFragment;
import com.ralrorio.baseproject.gui.fragments.Sc_favsFragment;
import com.ralrorio.baseproject.gui.fragments.Tab1Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startShowsTheContentTab() {
        // setupActivity runs onCreate, so the start page is already shown when the assertions run.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(activity.getShownFragment() instanceof Tab1Fragment);
        WebView web = activity.findViewById(R.id.aye1);
        assertEquals("file:///android_asset/cdz/web/AnsiStres.zip/tab1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void tabsOpenTheirPagesAndBackReturnsThenLeaves() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.findViewById(R.id.notes).performClick();
        assertTrue(activity.getShownFragment() instanceof NotesFragment);
        activity.findViewById(R.id.sc_favs).performClick();
        assertTrue(activity.getShownFragment() instanceof Sc_favsFragment);

        // Popping the back stack is posted to the main looper, so the looper is idled before the
        // shown fragment is checked.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getShownFragment() instanceof NotesFragment);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getShownFragment() instanceof Tab1Fragment);
        // The start page was added without a back-stack entry, so once the stack is empty the
        // press reaches the activity and finishes it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
