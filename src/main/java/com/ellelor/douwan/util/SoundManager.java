/*
 * A lazily created singleton that owns one SoundPool. loadSounds fills the pool and records the
 * sound id of each SoundEffect, and play looks that id up. Both methods synchronize on the
 * instance, so a load and a play from different threads do not interleave. A play before loading,
 * or before loadSounds found an app context, does nothing.
 */
package com.ellelor.douwan.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ellelor.douwan.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Short race sound effects, loaded once into a SoundPool at start-up and played by name.
 */
public class SoundManager {

    /**
     * The effects and their raw sounds.
     */
    public enum SoundEffect {
        POP(R.raw.sound_pop),
        COUNT_DOWN(R.raw.sound_count_down),
        END(R.raw.sound_end);

        private final int rawRes;

        SoundEffect(int rawRes) {
            this.rawRes = rawRes;
        }
    }

    private static SoundManager instance;

    private SoundPool soundPool;
    /**
     * An effect has no entry until loadSounds has run, and play treats a missing id as silence.
     */
    private final Map<SoundEffect, Integer> soundIds = new EnumMap<>(SoundEffect.class);

    private SoundManager() {
    }

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    /**
     * Loads every effect through the application context; a second call does nothing.
     */
    public synchronized void loadSounds() {
        Context context = AppSession.getAppContext();
        // A missing context leaves soundPool null, so a later call can still load the sounds.
        if (soundPool != null || context == null) {
            return;
        }
        // The stream-type constructor also runs below API 21, which the app still supports.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        for (SoundEffect effect : SoundEffect.values()) {
            // SoundPool.load decodes in the background, so a play right after loading may be
            // silent until the sample is ready.
            soundIds.put(effect, soundPool.load(context, effect.rawRes, 1));
        }
    }

    /**
     * Plays an effect once at full volume. Before loadSounds it does nothing.
     */
    public synchronized void play(SoundEffect effect) {
        Integer soundId = soundIds.get(effect);
        if (soundPool != null && soundId != null) {
            // Equal left and right volume 1, priority 1, no repeat (0) and normal rate 1.
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
