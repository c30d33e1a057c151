/*
 * Runs the real app in Robolectric for the tests. reset clears the statics a previous test left,
 * and launch and startPiano go from the launcher intent through the loading screen into Piano. The
 * touch helpers build MotionEvents aimed at key views. Sound checks read SoundsManager's private
 * pool through reflection and count playbacks per raw resource with Robolectric's shadow. Posted
 * main-thread work runs only when a caller uses idle or idleFor.
 */
package appzone.realpiano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import appzone.realpiano.Piano.Activity.Piano;
import appzone.realpiano.Piano.Activity.SoundsManager;
import appzone.realpiano.Piano.Activity.SplashActivity;
import appzone.realpiano.Piano.options.Options;
import appzone.realpiano.Piano.tracks.LoadTrack;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app under Robolectric the way a user does: screens, taps and touches. */
final class AppDriver {
    /**
     * 1920x1080 dp landscape at mdpi, where one dp is one pixel, so the screen is 1920 px wide,
     * the figure the tests divide by key counts.
     */
    static final String QUALIFIERS = "w1920dp-h1080dp-land-mdpi";

    private AppDriver() {
    }

    /** The app keeps its settings and the loaded sounds in statics; each test starts afresh. */
    static void reset() {
        // Without this the next loadSounds would see loaded still true and reuse the previous
        // test's pool and its record of playbacks.
        ReflectionHelpers.setStaticField(SoundsManager.class, "instance", null);
        Piano.flag_piano = false;
        Options.bOptionsSubtitles = false;
        // The tests' key widths assume 11 keys per screen, e.g. 1920 / 11.
        Options.nOptionsKeysCount = 11;
        Options.bShowFullKeyboard = false;
        LoadTrack.bFileLoading = false;
        Locale.setDefault(Locale.ENGLISH);
    }

    static void idle() {
        // Runs every task already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        // Moves the looper's clock forward, running each delayed task as its time comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the launcher opens, as the manifest declares it. */
    static StartingActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("appzone.realpiano");
        assertNotNull(launch);
        assertEquals(StartingActivity.class, activityClass(launch));
        return Robolectric.buildActivity(StartingActivity.class, launch).setup().get();
    }

    /** Start, then the loading screen until it opens Piano; the progress texts go to progress. */
    static ActivityController<Piano> startPiano(final List<String> progress) throws InterruptedException {
        // After launch, a click on the Start button, which is the content view's only child.
        StartingActivity start = launch();
        ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent splashIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(SplashActivity.class, activityClass(splashIntent));
        // Built only up to create, so the progress watcher is attached before the rest of the
        // lifecycle runs.
        ActivityController<SplashActivity> splashController =
                Robolectric.buildActivity(SplashActivity.class, splashIntent).create();
        SplashActivity splash = splashController.get();
        TextView info = splash.findViewById(R.id.info_text);
        info.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (progress != null) {
                    progress.add(s.toString());
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        splashController.start().postCreate(null).resume().visible();
        Intent pianoIntent = shadowOf(splash).getNextStartedActivity();
        // Loading runs on a real thread, so this polls for about 10 s at most: each pass sleeps 1
        // ms, drains the main looper so posted progress and finish tasks run, then checks for
        // Piano.
        for (int i = 0; i < 10000 && pianoIntent == null; i++) {
            Thread.sleep(1);
            idle();
            pianoIntent = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the loading screen never opened Piano", pianoIntent);
        assertEquals(Piano.class, activityClass(pianoIntent));
        ActivityController<Piano> piano = Robolectric.buildActivity(Piano.class, pianoIntent).setup();
        idle();
        return piano;
    }

    static Class<?> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A press and release on a control button, which reacts to touches. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Both events sit at (5, 5) in the view's own coordinates, near its top-left corner.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, 5));
        idle();
    }

    /** A touch event with one pointer for each x, y pair. */
    static MotionEvent event(int action, float... xy) {
        // Pointer ids run 0 to count-1; an odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times 0, no meta or button state, precision 1, other fields 0; for ACTION_POINTER_DOWN
        // the caller packs the pointer index into action.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** A view of an octave layout (0-8), e.g. the key R.id.piano_buttonD. */
    static <T extends View> T key(Activity piano, int octave, int id) {
        // The scroll view's first child holds one layout per octave, and the key ids repeat in
        // each, so the lookup is scoped to that octave's layout.
        ViewGroup keys = (ViewGroup) ((ViewGroup) piano.findViewById(R.id.piano_scroll)).getChildAt(0);
        return keys.getChildAt(octave).findViewById(id);
    }

    /** The point, relative to the key area, that lies inside a key at fraction fy of its height. */
    static float[] pointIn(Activity piano, View key, float fy) {
        int[] keyAt = new int[2];
        int[] areaAt = new int[2];
        key.getLocationOnScreen(keyAt);
        piano.findViewById(R.id.piano_scroll).getLocationOnScreen(areaAt);
        // x is the key's horizontal centre relative to the scroll view; y is fy times the key's
        // height, e.g. 0.9 of a 300 px key gives 270.
        return new float[] {keyAt[0] - areaAt[0] + key.getWidth() / 2f, key.getHeight() * fy};
    }

    static boolean isLit(View key) {
        // The tag under R.string.tag_id holds the drawable id the key shows; a key without that
        // tag throws on unboxing.
        int state = (Integer) key.getTag(R.string.tag_id);
        return state == R.drawable.piano_button_on || state == R.drawable.piano_smallbutton_on;
    }

    static ShadowSoundPool sounds() {
        SoundPool pool = ReflectionHelpers.getField(SoundsManager.getInstance(), "soundPool");
        return shadowOf(pool);
    }

    /** How many key sounds have been played in all. */
    static int soundsPlayed() throws IllegalAccessException {
        int played = 0;
        // Sums over every field of R.raw, so any raw resource played counts; two key presses give
        // 2.
        for (java.lang.reflect.Field sound : R.raw.class.getFields()) {
            played += sounds().getResourcePlaybacks(sound.getInt(null)).size();
        }
        return played;
    }

    static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
