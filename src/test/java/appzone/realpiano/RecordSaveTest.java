/*
 * Tests recording and saving. The record button starts and stops a recording on the fake clock,
 * and stopping opens a save dialog whose name field the tests fill. Saved files are read back
 * through TracksTools to check names, durations and the recorded key. The save button both stops a
 * running recording and reports when there is nothing to save.
 */
package appzone.realpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import appzone.realpiano.Piano.Activity.Piano;
import appzone.realpiano.Piano.filemanage.TracksTools;
import appzone.realpiano.Piano.tracks.LoadTrack;
import appzone.realpiano.Piano.tracks.LoadTrackItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.QUALIFIERS)
public class RecordSaveTest {
    private Piano piano;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        piano = AppDriver.startPiano(null).get();
    }

    /** Records for the given time and stops: the save dialog opens. */
    private AlertDialog record(long millis) {
        AppDriver.tap(piano, R.id.piano_record);
        AppDriver.idleFor(millis);
        AppDriver.tap(piano, R.id.piano_record);
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * The dialog's view is the name field itself; the clock then moves a second so the posted work
     * from saving runs.
     */
    private void save(AlertDialog dialog, String name) {
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idleFor(1000);
    }

    private List<String> savedNames() {
        List<String> names = new ArrayList<>();
        for (LoadTrackItem track : new TracksTools(piano).LoadTracksList()) {
            // Entries read "name duration", e.g. "Song 00:02".
            names.add(track.name + " " + track.duration);
        }
        // Natural order, so the result does not depend on the order of files in the folder.
        names.sort(null);
        return names;
    }

    @Test
    public void recordingShowsTimerAndBlinkingIconThenStopsWithLabelAndSaveDialog() {
        AppDriver.tap(piano, R.id.piano_record);
        Chronometer timer = piano.findViewById(R.id.piano_timer);
        View recorder = piano.findViewById(R.id.piano_recorder);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(Color.RED, timer.getCurrentTextColor());
        AppDriver.idleFor(250);
        int shown = recorder.getVisibility();
        AppDriver.idleFor(250);
        assertTrue("the recorder icon blinks", shown != recorder.getVisibility());

        // The 500 ms already passed plus 65000 gives 65.5 s, shown as 01:05.
        AppDriver.idleFor(65000);
        AppDriver.tap(piano, R.id.piano_record);
        assertEquals("new track (01:05)",
                ((TextView) piano.findViewById(R.id.piano_trackname)).getText().toString());
        assertEquals(View.INVISIBLE, timer.getVisibility());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Save track", shadowOf(dialog).getTitle().toString());
        EditText name = (EditText) shadowOf(dialog).getView();
        // The default name is digit groups of 2, 2 and 4 joined by dashes, then two 2-digit groups
        // joined by a colon.
        assertTrue(name.getText().toString(),
                name.getText().toString().matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        name.setText("a name that is longer than twenty-five characters");
        // The field keeps only the first 25 characters.
        assertEquals(25, name.getText().length());
    }

    @Test
    public void savedTracksGetNumberedWhenTheirNameExists() throws Exception {
        save(record(2000), "Song");
        assertEquals("The track has been saved.", ShadowToast.getTextOfLatestToast());
        // An empty file in the tracks folder must neither be listed nor upset the numbering.
        assertTrue("an empty file in the folder", new File(piano.getFilesDir(), "tracks/empty").createNewFile());
        // The second and third "Song" become "Song (2)" and "Song (3)".
        save(record(3000), "Song");
        save(record(1000), "Song");

        List<String> expected = new ArrayList<>();
        expected.add("Song (2) 00:03");
        expected.add("Song (3) 00:01");
        // In natural order "(" sorts before digits, so both numbered names come before "Song
        // 00:02".
        expected.add("Song 00:02");
        assertEquals(expected, savedNames());
    }

    @Test
    public void saveButtonSaysNoTrackThenSavesARecording() {
        // With no recording and no loaded track, save only shows a toast.
        AppDriver.tap(piano, R.id.piano_save);
        assertEquals("No track is loaded. Record or load a track first.",
                ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());

        // Key play is on, so the D4 touch plays and is recorded.
        piano.findViewById(R.id.piano_play).performClick();
        float[] d4 = AppDriver.pointIn(piano, AppDriver.key(piano, 4, R.id.piano_buttonD), 0.9f);
        View keyArea = piano.findViewById(R.id.piano_scroll);
        AppDriver.tap(piano, R.id.piano_record);
        AppDriver.idleFor(1000);
        // Pressed at 1000 ms into the recording.
        keyArea.dispatchTouchEvent(AppDriver.event(MotionEvent.ACTION_DOWN, d4[0], d4[1]));
        keyArea.dispatchTouchEvent(AppDriver.event(MotionEvent.ACTION_UP, d4[0], d4[1]));
        AppDriver.idleFor(3000);
        // At about 4000 ms the save button stops the recording and opens its dialog, which gives
        // the 00:04 duration.
        AppDriver.tap(piano, R.id.piano_save);
        save((AlertDialog) ShadowAlertDialog.getLatestDialog(), "Saved by button");

        assertEquals(List.of("Saved by button 00:04"), savedNames());
        // LoadTrack.fTrack names the file that TracksTools.LoadTrack reads.
        LoadTrack.fTrack = new File(new TracksTools(piano).LoadTracksList().get(0).path);
        TracksTools track = new TracksTools(piano);
        assertTrue(track.LoadTrack());
        assertEquals("the key press, then the end", 2, track.g_loadedTrackData.size());
        // Key index 24 is D4.
        assertEquals(24, track.g_loadedTrackData.get(0).id);
        assertEquals("within a frame", 1000, track.g_loadedTrackData.get(0).time, 20);
        // The end entry sits at the stop time, again within 20 ms.
        assertEquals(4000, track.g_loadedTrackData.get(1).time, 20);
    }

    @Test
    public void recordButtonShowsOffWhenARecordingStops() {
        ImageView recordButton = piano.findViewById(R.id.piano_record);
        record(1000).dismiss();
        // Dismissing the dialog leaves the button off, since stopping the recording already set
        // it.
        assertEquals(R.drawable.piano_record_off, AppDriver.drawableOf(recordButton));

        AppDriver.tap(piano, R.id.piano_record);
        assertEquals(R.drawable.piano_record_on, AppDriver.drawableOf(recordButton));
        AppDriver.tap(piano, R.id.piano_save);
        assertEquals("stopped by Save", R.drawable.piano_record_off, AppDriver.drawableOf(recordButton));
    }
}
