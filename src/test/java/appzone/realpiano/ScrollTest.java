/*
 * Checks with Robolectric that the keyboard's horizontal scroll starts at C4 and follows the
 * mini-piano: its arrow buttons, touches and drags on it, and the two shadow views that mask the
 * part of it that is off screen. Each test measures one white key from octave 4's C button and
 * states every expected scroll as a multiple of that width. The assertions take the visible area
 * as 1920 pixels and the whole keyboard as 52 white keys.
 */
package appzone.realpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import appzone.realpiano.Piano.Activity.Piano;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppDriver.QUALIFIERS)
public class ScrollTest {
    private Piano piano;
    private View keyArea;
    private int whiteKey;

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
        piano = AppDriver.startPiano(null).get();
        keyArea = piano.findViewById(R.id.piano_scroll);
        // Every expected position below is derived from this measured width, so the assertions
        // still hold if the key size changes.
        whiteKey = AppDriver.key(piano, 4, R.id.piano_buttonC).getWidth();
    }

    @Test
    public void startsAtMiddleCAndArrowsMoveByOneOrEightWhiteKeys() {
        // Integer division gives 174, so exactly eleven white keys fill the visible width.
        assertEquals(1920 / 11, whiteKey);
        // Twenty-three white keys lie left of C4, so the start scroll is 23 * 174 = 4002.
        int start = 23 * whiteKey;
        assertEquals("C4 is the first key shown", start, keyArea.getScrollX());

        AppDriver.tap(piano, R.id.piano_minipiano_right1);
        assertEquals(start + whiteKey, keyArea.getScrollX());
        AppDriver.tap(piano, R.id.piano_minipiano_right8);
        // One step plus eight steps puts the view nine white keys past the start.
        assertEquals(start + 9 * whiteKey, keyArea.getScrollX());
        AppDriver.tap(piano, R.id.piano_minipiano_left1);
        assertEquals(start + 8 * whiteKey, keyArea.getScrollX());
        AppDriver.tap(piano, R.id.piano_minipiano_left8);
        // The left arrows undo those nine steps exactly, so no rounding drift builds up between
        // taps.
        assertEquals(start, keyArea.getScrollX());
    }

    @Test
    public void shadowsCoverTheMiniPianoOutsideTheVisibleRange() {
        View mini = piano.findViewById(R.id.piano_minipiano);
        // This is the mini-piano's width per keyboard pixel, where the keyboard is 52 * 174 = 9048
        // pixels wide.
        double perPixel = mini.getWidth() / (52.0 * whiteKey);
        assertShadows(mini, perPixel);

        AppDriver.tap(piano, R.id.piano_minipiano_right8);
        assertShadows(mini, perPixel);
    }

    private void assertShadows(View mini, double perPixel) {
        int scroll = keyArea.getScrollX();
        // The left shadow spans the part scrolled off to the left; the delta of 1 allows for
        // rounding to whole pixels.
        assertEquals(scroll * perPixel,
                piano.findViewById(R.id.piano_minipiano_shadow_left).getWidth(), 1);
        // At the start this is 9048 - 4002 - 1920 = 3126 keyboard pixels beyond the right edge,
        // scaled to the mini-piano.
        assertEquals((52 * whiteKey - scroll - 1920) * perPixel,
                piano.findViewById(R.id.piano_minipiano_shadow_right).getWidth(), 1);
    }

    @Test
    public void touchingAndDraggingTheMiniPianoCentresThatPlace() {
        View mini = piano.findViewById(R.id.piano_minipiano);
        int keyboard = 52 * whiteKey;

        // A touch at a quarter of the mini-piano's width should centre the view on a quarter of
        // the keyboard, within one white key.
        mini.dispatchTouchEvent(AppDriver.event(MotionEvent.ACTION_DOWN, mini.getWidth() / 4f, 5));
        int centre = keyArea.getScrollX() + 1920 / 2;
        assertTrue("centre " + centre, Math.abs(centre - keyboard / 4) <= whiteKey);

        mini.dispatchTouchEvent(AppDriver.event(MotionEvent.ACTION_MOVE, mini.getWidth(), 5));
        // The scroll stops at 9048 - 1920 = 7128, so the last key sits at the right edge instead
        // of scrolling past it.
        assertEquals("dragged to the right end", keyboard - 1920, keyArea.getScrollX());

        mini.dispatchTouchEvent(AppDriver.event(MotionEvent.ACTION_MOVE, 0, 5));
        // A drag to x = 0 stops at zero and never gives a negative scroll.
        assertEquals(0, keyArea.getScrollX());
    }
}
