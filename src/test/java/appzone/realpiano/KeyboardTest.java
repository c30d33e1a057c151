/*
 * Tests touches on Piano's key area. Each test reaches Piano through the loading screen, and most
 * turn key play on with the play button. They then send one- or two-finger touch events to the
 * scroll view and check which keys show a lit drawable and which raw samples SoundPool played.
 * White keys are touched low, at 0.9 of their height, and black keys high, at 0.3, in octave 4.
 */
package appzone.realpiano;

import static appzone.realpiano.AppDriver.event;
import static appzone.realpiano.AppDriver.isLit;
import static appzone.realpiano.AppDriver.key;
import static appzone.realpiano.AppDriver.pointIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import appzone.realpiano.Piano.Activity.Piano;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.QUALIFIERS)
public class KeyboardTest {
    private ActivityController<Piano> controller;
    private Piano piano;
    private View keyArea;
    private ImageView playButton;

    @Before
    public void setUp() throws Exception {
        // Clears SoundsManager and the option statics, so each test gets a fresh pool and 11 keys
        // per screen.
        AppDriver.reset();
        // null: the progress texts are not collected.
        controller = AppDriver.startPiano(null);
        piano = controller.get();
        keyArea = piano.findViewById(R.id.piano_scroll);
        playButton = piano.findViewById(R.id.piano_play);
    }

    /** Touches the key area; each x, y pair is one finger. */
    private void touch(int action, float[]... fingers) {
        // Flattens the fingers into the x, y list that event expects; finger i becomes pointer i.
        float[] xy = new float[fingers.length * 2];
        for (int i = 0; i < fingers.length; i++) {
            xy[2 * i] = fingers[i][0];
            xy[2 * i + 1] = fingers[i][1];
        }
        // Sent to the scroll view, so coordinates are relative to the key area.
        keyArea.dispatchTouchEvent(event(action, xy));
    }

    @Test
    public void playButtonTurnsKeyPlayOnAndOff() {
        // Key play starts off with the play icon; one click shows pause, the next shows play
        // again.
        assertEquals(R.drawable.piano_play_on, AppDriver.drawableOf(playButton));
        playButton.performClick();
        assertEquals(R.drawable.piano_pause_on, AppDriver.drawableOf(playButton));
        playButton.performClick();
        assertEquals(R.drawable.piano_play_on, AppDriver.drawableOf(playButton));

        ImageView d4 = key(piano, 4, R.id.piano_buttonD);
        touch(MotionEvent.ACTION_DOWN, pointIn(piano, d4, 0.9f));
        assertFalse("keys are off while key play is off", isLit(d4));
    }

    @Test
    public void whiteAndBlackKeysLightAndPlayTheirOwnSounds() throws Exception {
        playButton.performClick();
        ImageView d4 = key(piano, 4, R.id.piano_buttonD);
        ImageView cSharp4 = key(piano, 4, R.id.piano_buttonCx);

        touch(MotionEvent.ACTION_DOWN, pointIn(piano, d4, 0.9f));
        // Pointer 1 goes down while pointer 0 stays on D4: ACTION_POINTER_DOWN (5) with index 1
        // shifted by 8 bits gives 0x105.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                pointIn(piano, d4, 0.9f), pointIn(piano, cSharp4, 0.3f));

        assertTrue(isLit(d4));
        assertTrue(isLit(cSharp4));
        ShadowSoundPool sounds = AppDriver.sounds();
        // Key index 24 is D4 and 68 is C#4, in SoundsManager's order.
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.key_24_d4).size());
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.key_68_cs4).size());
        // No other raw resource was played.
        assertEquals(2, AppDriver.soundsPlayed());

        // Lifting the last finger clears both keys.
        touch(MotionEvent.ACTION_UP, pointIn(piano, d4, 0.9f));
        assertFalse(isLit(d4));
        assertFalse(isLit(cSharp4));
    }

    @Test
    public void slidingMovesTheSoundToTheNextKey() {
        playButton.performClick();
        ImageView d4 = key(piano, 4, R.id.piano_buttonD);
        ImageView e4 = key(piano, 4, R.id.piano_buttonE);

        touch(MotionEvent.ACTION_DOWN, pointIn(piano, d4, 0.9f));
        touch(MotionEvent.ACTION_MOVE, pointIn(piano, d4, 0.8f));
        // Moving onto E4 switches the light from D4 to E4 and plays E4 once.
        touch(MotionEvent.ACTION_MOVE, pointIn(piano, e4, 0.9f));

        assertFalse(isLit(d4));
        assertTrue(isLit(e4));
        ShadowSoundPool sounds = AppDriver.sounds();
        assertEquals("sliding within a key does not replay it",
                1, sounds.getResourcePlaybacks(R.raw.key_24_d4).size());
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.key_25_e4).size());
    }

    @Test
    public void keyPlayStaysOnAfterSettingsAndBack() throws Exception {
        playButton.performClick();
        // Tapping settings, then pausing and resuming Piano, takes it through leaving for Options
        // and coming back; Options itself is not built here.
        AppDriver.tap(piano, R.id.piano_settings);
        controller.pause();
        controller.resume();
        AppDriver.idle();
        // Looked up again after resume, so the checks use the views Piano shows now.
        keyArea = piano.findViewById(R.id.piano_scroll);
        playButton = piano.findViewById(R.id.piano_play);
        assertEquals(R.drawable.piano_pause_on, AppDriver.drawableOf(playButton));

        ImageView c4 = key(piano, 4, R.id.piano_buttonC);
        touch(MotionEvent.ACTION_DOWN, pointIn(piano, c4, 0.9f));
        touch(MotionEvent.ACTION_UP, pointIn(piano, c4, 0.9f));
        assertEquals(1, AppDriver.sounds().getResourcePlaybacks(R.raw.key_23_c4).size());

        playButton.performClick();
        assertEquals(R.drawable.piano_play_on, AppDriver.drawableOf(playButton));
        touch(MotionEvent.ACTION_DOWN, pointIn(piano, c4, 0.9f));
        // The C4 press earlier is the only playback; the press after key play went off adds none.
        assertEquals("one press turns key play off", 1, AppDriver.soundsPlayed());
    }
}
