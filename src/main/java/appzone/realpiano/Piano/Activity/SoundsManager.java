/*
 * Keeps one process-wide SoundPool with the 88 key samples and plays them by key index. loadSounds
 * fills a fresh pool on a new thread and posts each progress text to the main looper. A last post
 * then publishes the pool and marks it loaded there, and the shared instance keeps it for the life
 * of the process. playSound reads that pool, so it needs onFinishLoading to have run first.
 */
package appzone.realpiano.Piano.Activity;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import appzone.realpiano.R;

/**
 * Loads the 88 key sounds into one SoundPool and plays them. A sound's id is Piano's key index:
 * 0-51 the white keys A0..C8, 52-87 the black keys A#0, then C#, D#, F#, G#, A# of octaves 1-7.
 */
public class SoundsManager {
    /**
     * During a load both callbacks run on the main thread; once sounds are loaded, onFinishLoading
     * runs directly on the caller's thread.
     */
    public interface LoadSoundsListener {
        void onLoadProgress(String text);

        void onFinishLoading();
    }

    /**
     * Entry i is the sample for key index i; its 88 entries also size soundIds.
     */
    private static final int[] KEY_SOUNDS = {
            R.raw.key_00_a0, R.raw.key_01_b0, R.raw.key_02_c1, R.raw.key_03_d1, R.raw.key_04_e1, R.raw.key_05_f1,
            R.raw.key_06_g1, R.raw.key_07_a1, R.raw.key_08_b1, R.raw.key_09_c2, R.raw.key_10_d2, R.raw.key_11_e2,
            R.raw.key_12_f2, R.raw.key_13_g2, R.raw.key_14_a2, R.raw.key_15_b2, R.raw.key_16_c3, R.raw.key_17_d3,
            R.raw.key_18_e3, R.raw.key_19_f3, R.raw.key_20_g3, R.raw.key_21_a3, R.raw.key_22_b3, R.raw.key_23_c4,
            R.raw.key_24_d4, R.raw.key_25_e4, R.raw.key_26_f4, R.raw.key_27_g4, R.raw.key_28_a4, R.raw.key_29_b4,
            R.raw.key_30_c5, R.raw.key_31_d5, R.raw.key_32_e5, R.raw.key_33_f5, R.raw.key_34_g5, R.raw.key_35_a5,
            R.raw.key_36_b5, R.raw.key_37_c6, R.raw.key_38_d6, R.raw.key_39_e6, R.raw.key_40_f6, R.raw.key_41_g6,
            R.raw.key_42_a6, R.raw.key_43_b6, R.raw.key_44_c7, R.raw.key_45_d7, R.raw.key_46_e7, R.raw.key_47_f7,
            R.raw.key_48_g7, R.raw.key_49_a7, R.raw.key_50_b7, R.raw.key_51_c8, R.raw.key_52_as0, R.raw.key_53_cs1,
            R.raw.key_54_ds1, R.raw.key_55_fs1, R.raw.key_56_gs1, R.raw.key_57_as1, R.raw.key_58_cs2, R.raw.key_59_ds2,
            R.raw.key_60_fs2, R.raw.key_61_gs2, R.raw.key_62_as2, R.raw.key_63_cs3, R.raw.key_64_ds3, R.raw.key_65_fs3,
            R.raw.key_66_gs3, R.raw.key_67_as3, R.raw.key_68_cs4, R.raw.key_69_ds4, R.raw.key_70_fs4, R.raw.key_71_gs4,
            R.raw.key_72_as4, R.raw.key_73_cs5, R.raw.key_74_ds5, R.raw.key_75_fs5, R.raw.key_76_gs5, R.raw.key_77_as5,
            R.raw.key_78_cs6, R.raw.key_79_ds6, R.raw.key_80_fs6, R.raw.key_81_gs6, R.raw.key_82_as6, R.raw.key_83_cs7,
            R.raw.key_84_ds7, R.raw.key_85_fs7, R.raw.key_86_gs7, R.raw.key_87_as7
    };

    private static SoundsManager instance;

    private final int[] soundIds = new int[KEY_SOUNDS.length];
    private SoundPool soundPool;
    private boolean loaded;

    public static synchronized SoundsManager getInstance() {
        if (instance == null) {
            instance = new SoundsManager();
        }
        return instance;
    }

    /**
     * Loads the sounds on a worker thread and reports each step, then the end, on the UI thread.
     * Once loaded, a further call only reports the end.
     */
    public void loadSounds(Context context, final LoadSoundsListener listener) {
        if (loaded) {
            listener.onFinishLoading();
            return;
        }
        // The worker keeps using the context after loadSounds returns, and the application context
        // outlives any activity passed in.
        final Context appContext = context.getApplicationContext();
        final Handler uiHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // At most 10 streams play at once; beyond that SoundPool stops a playing stream to
            // start the new one.
            SoundPool pool = new SoundPool.Builder().setMaxStreams(10)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME).build())
                    .build();
            for (int i = 0; i < KEY_SOUNDS.length; i++) {
                // load returns the id at once while decoding goes on inside SoundPool, so the
                // progress counts requested loads.
                soundIds[i] = pool.load(appContext, KEY_SOUNDS[i], 1);
                // For the first key the format arguments are 1 and 88.
                String text = appContext.getString(R.string.loading_sounds, i + 1, KEY_SOUNDS.length);
                uiHandler.post(() -> listener.onLoadProgress(text));
            }
            // Posted after every progress post, so it runs last on the main looper.
            uiHandler.post(() -> {
                soundPool = pool;
                loaded = true;
                listener.onFinishLoading();
            });
        }).start();
    }

    public void playSound(Context context, int id) {
        // Full volume on both sides, priority 1, no loop, normal rate; id must lie in 0-87.
        soundPool.play(soundIds[id], 1f, 1f, 1, 0, 1f);
    }
}
