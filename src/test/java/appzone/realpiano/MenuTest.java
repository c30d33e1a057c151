/*
 * Checks Piano's action bar menu: the four items by id and title, and what each one starts. Each
 * effect is read from the next started intent or, for Exit, from the activity finishing.
 */
package appzone.realpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import appzone.realpiano.Piano.Activity.Piano;
import appzone.realpiano.Piano.options.Options;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.QUALIFIERS)
public class MenuTest {
    private Piano piano;
    private Menu menu;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        piano = AppDriver.startPiano(null).get();
        // The action bar is a support Toolbar found by appcompat's id, and its Menu holds the
        // items.
        Toolbar actionBar = piano.findViewById(android.support.v7.appcompat.R.id.action_bar);
        menu = actionBar.getMenu();
    }

    /**
     * Runs the item by id and returns the intent it started, or null when it started none.
     */
    private Intent choose(int item) {
        assertTrue(menu.performIdentifierAction(item, 0));
        return shadowOf(piano).getNextStartedActivity();
    }

    @Test
    public void actionBarMenuHasTheFourItems() {
        // The items are found by ids 1 to 4.
        assertEquals(4, menu.size());
        assertEquals("Settings", menu.findItem(1).getTitle().toString());
        assertEquals("Our applications", menu.findItem(2).getTitle().toString());
        assertEquals("Share", menu.findItem(3).getTitle().toString());
        assertEquals("Exit", menu.findItem(4).getTitle().toString());
    }

    @Test
    public void settingsOpensOptions() {
        assertEquals(Options.class, AppDriver.activityClass(choose(1)));
    }

    @Test
    public void ourApplicationsOpensTheStorePage() {
        Intent intent = choose(2);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link comes from a string resource, so the test follows it rather than a fixed
        // address.
        assertEquals(Uri.parse(piano.getString(R.string.store_our_applications)), intent.getData());
    }

    @Test
    public void shareSendsTheAppsLinkThroughAChooser() {
        Intent chooser = choose(3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The English text comes from the locale that reset sets.
        assertEquals("Play an 88-key piano on your phone: " + piano.getString(R.string.store_app),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitClosesTheApp() {
        // Exit starts nothing; only the finishing flag shows its effect.
        choose(4);
        assertTrue(piano.isFinishing());
    }
}
