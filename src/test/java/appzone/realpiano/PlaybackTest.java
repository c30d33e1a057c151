/*
 * Tests track playback. A track is written with TracksTools and picked from LoadTrack's list, and
 * Piano plays it on resume. Checks run on the fake clock, which idleFor advances. They compare key
 * lights, playback counts per resource, the scroll position and key widths against the note times
 * in the saved track.
 */
package appzone.realpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import appzone.realpiano.Piano.Activity.Piano;
import appzone.realpiano.Piano.filemanage.RecordItem;
import appzone.realpiano.Piano.filemanage.TracksTools;
import appzone.realpiano.Piano.options.Options;
import appzone.realpiano.Piano.tracks.LoadTrack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.QUALIFIERS)
public class PlaybackTest {
    private ActivityController<Piano> controller;
    private Piano piano;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        controller = AppDriver.startPiano(null);
        piano = controller.get();
    }

    /** A saved track: C8 at 500 ms and A#7 at 700 ms, far right of where the keyboard starts. */
    private void saveTune() {
        // RecordItem takes a key index and a time in ms: 51 is C8 and 87 is A#7, and the -1 entry
        // at 1500 ms ends the track.
        Vector<RecordItem> notes = new Vector<>();
        notes.add(new RecordItem(51, 500));
        notes.add(new RecordItem(87, 700));
        notes.add(new RecordItem(-1, 1500));
        assertTrue(new TracksTools(piano).SaveTrackToFile("Tune", "00:01", notes));
    }

    /** The load button, then the track list's first row; Piano comes back and plays it. */
    private void loadFirstTrack() {
        AppDriver.tap(piano, R.id.piano_load);
        Intent intent = shadowOf(piano).getNextStartedActivity();
        assertEquals(LoadTrack.class, AppDriver.activityClass(intent));
        controller.pause();
        LoadTrack list = Robolectric.buildActivity(LoadTrack.class, intent).setup().get();
        AppDriver.idle();
        ListView rows = list.findViewById(R.id.listview_list);
        View row = rows.getChildAt(0);
        assertEquals("Tune", ((TextView) row.findViewById(R.id.loadtrack_item_primary)).getText().toString());
        assertEquals("Duration: 00:01",
                ((TextView) row.findViewById(R.id.loadtrack_item_secondary)).getText().toString());
        rows.performItemClick(row, 0, 0);
        assertTrue(list.isFinishing());
        // Drops playbacks from before the resume, so counts start at 0.
        AppDriver.sounds().clearPlayed();
        controller.resume();
        AppDriver.idle();
    }

    @Test
    public void loadedTrackPlaysItsKeysAtTheirTimesAndTheKeyboardFollows() throws Exception {
        saveTune();
        loadFirstTrack();
        View keyArea = piano.findViewById(R.id.piano_scroll);
        ImageView c8 = AppDriver.key(piano, 8, R.id.piano_buttonC);
        ImageView aSharp7 = AppDriver.key(piano, 7, R.id.piano_buttonAx);
        assertEquals("Tune (00:01)",
                ((TextView) piano.findViewById(R.id.piano_trackname)).getText().toString());
        assertEquals(View.VISIBLE, piano.findViewById(R.id.piano_timer).getVisibility());

        AppDriver.idleFor(10);
        // C8 is white key 51, so its right edge lies 52 key widths in, and the keyboard scrolls it
        // to the right of the 1920 px screen: at 174 px per key, 52 × 174 − 1920 = 7128.
        assertEquals("the keyboard moves to the first note", 52 * c8.getWidth() - 1920, keyArea.getScrollX());
        assertEquals(0, AppDriver.soundsPlayed());

        // 10 + 490 = 500 ms, C8's time.
        AppDriver.idleFor(490);
        assertTrue(AppDriver.isLit(c8));
        assertEquals(1, AppDriver.sounds().getResourcePlaybacks(R.raw.key_51_c8).size());
        // At 600 ms C8 is dark again; at 700 ms A#7 lights and plays.
        AppDriver.idleFor(100);
        assertFalse(AppDriver.isLit(c8));
        AppDriver.idleFor(100);
        assertTrue(AppDriver.isLit(aSharp7));
        assertEquals(1, AppDriver.sounds().getResourcePlaybacks(R.raw.key_87_as7).size());

        // At 1700 ms the track's 1500 ms end has passed, so the timer is hidden and two sounds
        // were played in all.
        AppDriver.idleFor(1000);
        assertEquals(2, AppDriver.soundsPlayed());
        assertEquals(View.INVISIBLE, piano.findViewById(R.id.piano_timer).getVisibility());
    }

    @Test
    public void fullKeyboardOptionShowsAll52WhiteKeysDuringPlayback() {
        saveTune();
        AppDriver.tap(piano, R.id.piano_settings);
        Options options = Robolectric.buildActivity(Options.class,
                shadowOf(piano).getNextStartedActivity()).setup().get();
        // Row 3, choice 0 enables the full keyboard before the track is loaded.
        OptionsTest.choose(options, 3, 0);

        loadFirstTrack();
        ImageView a0 = AppDriver.key(piano, 0, R.id.piano_buttonA);
        // 52 white keys over 1920 px are 36 px each in integer division, starting from A0 with no
        // scroll.
        assertEquals(1920 / 52, a0.getWidth());
        assertEquals(0, piano.findViewById(R.id.piano_scroll).getScrollX());
        // With all keys shown, the right shadow has no width.
        assertEquals(0, piano.findViewById(R.id.piano_minipiano_shadow_right).getWidth());

        AppDriver.idleFor(2000);
        // 1920 / 11 = 174 px once playback ends.
        assertEquals("back to 11 keys after playback", 1920 / 11, a0.getWidth());
    }

    @Test
    public void aTrackFileThatIsGoneOrEmptyCannotBeLoaded() throws Exception {
        File empty = new File(piano.getFilesDir(), "empty.snd");
        assertTrue(empty.createNewFile());
        // One path that does not exist and one file of zero bytes; each must fail to load.
        for (File track : new File[] {new File(piano.getFilesDir(), "tracks/gone.snd"), empty}) {
            ShadowToast.reset();
            // These statics are what Piano reads on resume to load a track, so a pause and resume
            // start a load without the list.
            LoadTrack.bFileLoading = true;
            LoadTrack.fTrack = track;
            controller.pause().resume();
            assertEquals(track.getName(), "The track could not be loaded.", ShadowToast.getTextOfLatestToast());
        }
    }
}
