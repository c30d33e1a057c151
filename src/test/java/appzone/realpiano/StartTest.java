/*
 * Checks the launch screen and the start path with Robolectric. The launcher's first content view
 * is a Start button. Starting the piano reports one progress text for each of 88 sounds. Pressing
 * back on the piano starts StartingActivity again in a cleared task.
 */
package appzone.realpiano;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.view.ViewGroup;

import appzone.realpiano.Piano.Activity.Piano;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.QUALIFIERS)
public class StartTest {
    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @Test
    public void launcherShowsStartButton() {
        StartingActivity start = AppDriver.launch();
        // The button is found by position, as the first child of the content view, and not by id.
        Button button = (Button) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Start", button.getText().toString());
    }

    @Test
    public void startShowsLoadingProgressThenPianoAndBackReturnsToStart() throws Exception {
        List<String> progress = new ArrayList<>();
        Piano piano = AppDriver.startPiano(progress).get();

        // One text per sound, counted from 1 to 88, so the list holds exactly 88 entries.
        assertEquals(88, progress.size());
        assertEquals("Loading sounds: 1 of 88", progress.get(0));
        assertEquals("Loading sounds: 88 of 88", progress.get(87));

        piano.onBackPressed();
        Intent back = shadowOf(piano).getNextStartedActivity();
        assertEquals(StartingActivity.class, AppDriver.activityClass(back));
        // The flags are compared for equality, so any extra flag fails the test; NEW_TASK with
        // CLEAR_TASK clears the old task before the start screen opens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, back.getFlags());
    }
}
