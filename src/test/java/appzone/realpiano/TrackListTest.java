/*
 * Checks the saved-track list screen: renaming a track through its dialog, renaming when the file
 * has gone or is empty, and deleting with and without confirmation. setUp saves one track and also
 * writes a text file that is not a track into the same folder, so each test starts from a list of
 * exactly one row. After OK the screen finishes and starts itself again, so tests reopen it to see
 * the result, and tools reads the files back to check what was written.
 */
package appzone.realpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import appzone.realpiano.Piano.filemanage.RecordItem;
import appzone.realpiano.Piano.filemanage.TracksTools;
import appzone.realpiano.Piano.tracks.LoadTrack;
import appzone.realpiano.Piano.tracks.LoadTrackItem;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.QUALIFIERS)
public class TrackListTest {
    /**
     * Built on the application context; it writes the fixture track and later reads the tracks
     * folder back for the checks.
     */
    private TracksTools tools;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        tools = new TracksTools(RuntimeEnvironment.getApplication());
        Vector<RecordItem> notes = new Vector<>();
        // Three notes, each built as (id, time); the second one, id 70 at time 900, is checked
        // again after the rename.
        notes.add(new RecordItem(30, 250));
        notes.add(new RecordItem(70, 900));
        notes.add(new RecordItem(-1, 2000));
        // The name "Only track" and duration "00:02" are what the dialog and the row are expected
        // to show later.
        assertTrue(tools.SaveTrackToFile("Only track", "00:02", notes));
        // A file in the folder that is not a track is left out of the list.
        try (FileWriter other = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "tracks/notes.txt"))) {
            other.write("not a track\n");
        }
    }

    private LoadTrack openList() {
        // setupActivity takes the screen through create, start and resume, and AppDriver.idle()
        // runs before any rows are read.
        LoadTrack list = Robolectric.setupActivity(LoadTrack.class);
        AppDriver.idle();
        return list;
    }

    private static View row(LoadTrack list) {
        ListView rows = list.findViewById(R.id.listview_list);
        // Requiring exactly one row also checks that the stray text file is kept out of the list.
        assertEquals(1, rows.getCount());
        return rows.getChildAt(0);
    }

    /** Taps a row's button, then a button of the dialog it opens; the list restarts on OK. */
    private static AlertDialog press(LoadTrack list, int button) {
        row(list).findViewById(button).performClick();
        // The latest dialog is the one this click just opened, because each press opens a new one.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling after the click lets any work the button queued finish before the test checks
        // files or activities.
        AppDriver.idle();
    }

    @Test
    public void renameRewritesTheNameAndKeepsTheNotes() {
        LoadTrack list = openList();
        AlertDialog dialog = press(list, R.id.loadtrack_item_changebar);
        assertEquals("Rename track", shadowOf(dialog).getTitle().toString());
        // The dialog's view is the text field, filled in beforehand with the current track name.
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("Only track", name.getText().toString());
        name.setText("Renamed");
        click(dialog, DialogInterface.BUTTON_POSITIVE);

        // On OK the list closes, and its next started activity is another LoadTrack, so it
        // restarts itself.
        assertTrue(list.isFinishing());
        assertEquals(LoadTrack.class, AppDriver.activityClass(shadowOf(list).getNextStartedActivity()));
        View row = row(openList());
        assertEquals("Renamed", ((TextView) row.findViewById(R.id.loadtrack_item_primary)).getText().toString());
        // The duration text is unchanged, so a rename rewrites the name and keeps the track's
        // other data.
        assertEquals("Duration: 00:02",
                ((TextView) row.findViewById(R.id.loadtrack_item_secondary)).getText().toString());

        LoadTrackItem track = tools.LoadTracksList().get(0);
        // tools.LoadTrack() reads the static LoadTrack.fTrack, so that field must point at the
        // file before the call.
        LoadTrack.fTrack = new File(track.path);
        assertTrue(tools.LoadTrack());
        assertEquals("Renamed", tools.g_loadedTrackName);
        // All three notes survive the rewrite, in order, with the second one keeping both its id
        // and its time.
        assertEquals(3, tools.g_loadedTrackData.size());
        assertEquals(70, tools.g_loadedTrackData.get(1).id);
        assertEquals(900, tools.g_loadedTrackData.get(1).time);
    }

    @Test
    public void renameOfAFileThatIsGoneOrEmptyMakesNoTrack() throws Exception {
        LoadTrack list = openList();
        File file = new File(tools.LoadTracksList().get(0).path);
        AlertDialog dialog = press(list, R.id.loadtrack_item_changebar);
        // The file is deleted while the dialog is open, so OK is pressed on a track that no longer
        // exists; the rename must not create it again.
        assertTrue(file.delete());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());

        // An empty file with the same path is renamed next, and the list still shows no track
        // afterwards.
        assertTrue(file.createNewFile());
        click(press(list, R.id.loadtrack_item_changebar), DialogInterface.BUTTON_POSITIVE);
        assertTrue(tools.LoadTracksList().isEmpty());
    }

    @Test
    public void removeDeletesTheFileOnlyWhenConfirmed() {
        LoadTrack list = openList();
        File file = new File(tools.LoadTracksList().get(0).path);

        AlertDialog dialog = press(list, R.id.loadtrack_item_removebar);
        assertEquals("Delete track", shadowOf(dialog).getTitle().toString());
        // Cancel leaves both the file and the open screen alone.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(file.exists());
        assertFalse(list.isFinishing());

        click(press(list, R.id.loadtrack_item_removebar), DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertTrue(list.isFinishing());
        // After confirming, the reopened list has no rows at all.
        assertEquals(0, ((ListView) openList().findViewById(R.id.listview_list)).getCount());
    }
}
