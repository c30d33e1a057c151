/*
 * Tests the Options list against Piano. Each choice goes through a row click and its single-choice
 * dialog; Options then finishes and starts itself again, so choose hands back the new instance.
 * Piano stays paused while Options is open and applies the choices on resume. The tests check this
 * through key widths, note labels and the language of a toast.
 */
package appzone.realpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import appzone.realpiano.Piano.Activity.Piano;
import appzone.realpiano.Piano.options.Options;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.QUALIFIERS)
public class OptionsTest {
    private ActivityController<Piano> controller;
    private Piano piano;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        controller = AppDriver.startPiano(null);
        piano = controller.get();
    }

    /** Chooses a value for an option row; Options restarts itself, which is returned. */
    static Options choose(Options options, int row, int choice) {
        // Runs pending main-thread work so the list's rows exist before getChildAt.
        AppDriver.idle();
        ListView rows = options.findViewById(R.id.listview_list);
        // row serves as both position and id.
        rows.performItemClick(rows.getChildAt(row), row, row);
        // The latest dialog is the one the row click opened; choice is the item's index in it.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(choice);
        assertTrue(options.isFinishing());
        // Options must restart itself; the new instance is built from the intent it started.
        return Robolectric.buildActivity(Options.class, shadowOf(options).getNextStartedActivity()).setup().get();
    }

    private static String text(Options options, int row, int id) {
        AppDriver.idle();
        View view = ((ListView) options.findViewById(R.id.listview_list)).getChildAt(row);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The settings button opens Options; Piano is paused until it comes back. */
    private Options openOptions() {
        AppDriver.tap(piano, R.id.piano_settings);
        // Options covers Piano, so Piano is paused; resuming it later makes it apply the choices.
        controller.pause();
        return Robolectric.buildActivity(Options.class, shadowOf(piano).getNextStartedActivity()).setup().get();
    }

    @Test
    public void keysPerScreenAreShownAndPianoLaysThemOut() {
        // Choice 13 gives 21 keys and choice 0 gives 8.
        Options options = choose(openOptions(), 1, 13);
        assertEquals("Keys: 21", text(options, 1, R.id.options_item_secondary));
        options = choose(options, 1, 0);
        assertEquals("Keys: 8", text(options, 1, R.id.options_item_secondary));

        controller.resume();
        AppDriver.idle();
        // With 8 keys across 1920 px, each white key is 240 px wide.
        assertEquals(1920 / 8, AppDriver.<View>key(piano, 4, R.id.piano_buttonC).getWidth());
    }

    @Test
    public void noteNamesOnKeysAreShownOnlyWhenEnabled() {
        // Choice 0 enables the note names and choice 1 disables them.
        Options options = choose(openOptions(), 2, 0);
        assertEquals("Enabled", text(options, 2, R.id.options_item_secondary));
        controller.resume();
        AppDriver.idle();
        TextView label = AppDriver.key(piano, 4, R.id.piano_buttonC_text);
        // Octave layout 4's C key is labelled C4.
        assertEquals("C4", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());

        controller.pause();
        options = choose(options, 2, 1);
        assertEquals("Disabled", text(options, 2, R.id.options_item_secondary));
        controller.resume();
        AppDriver.idle();
        label = AppDriver.key(piano, 4, R.id.piano_buttonC_text);
        assertEquals(View.INVISIBLE, label.getVisibility());
    }

    @Test
    public void fullKeyboardChoiceIsShown() {
        Options options = choose(openOptions(), 3, 0);
        assertEquals("Enabled", text(options, 3, R.id.options_item_secondary));
        options = choose(options, 3, 1);
        assertEquals("Disabled", text(options, 3, R.id.options_item_secondary));
    }

    @Test
    public void eachLanguageSwitchesTheOptionsAndPianoTexts() {
        String[][] languages = {
            {"Język", "polski", "Nie wczytano utworu. Najpierw nagraj lub wczytaj utwór."},
            {"言語", "日本語", "曲が読み込まれていません。先に曲を録音するか読み込んでください。"},
            {"언어", "한국어", "불러온 곡이 없습니다. 먼저 곡을 녹음하거나 불러오세요."},
            {"语言", "中文", "没有加载曲目。请先录制或加载曲目。"},
            {"Language", "English", "No track is loaded. Record or load a track first."},
        };
        Options options = openOptions();
        for (int i = 0; i < languages.length; i++) {
            // Choices go 1, 2, 3, 4 then 0, so row i of languages matches choice (i + 1) % 5 and
            // the loop ends on English, choice 0.
            options = choose(options, 0, (i + 1) % 5);
            assertEquals(languages[i][0], text(options, 0, R.id.options_item_primary));
            assertEquals(languages[i][1], text(options, 0, R.id.options_item_secondary));

            controller.resume();
            // With no track loaded, the save button only shows a toast, here in the chosen
            // language.
            AppDriver.tap(piano, R.id.piano_save);
            assertEquals(languages[i][2], ShadowToast.getTextOfLatestToast());
            // Piano is paused again before the next choice, as when Options covers it.
            controller.pause();
        }
    }
}
