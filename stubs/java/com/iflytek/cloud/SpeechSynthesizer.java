// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) written for this app, with only the
// members the app calls. It makes no sound: startSpeaking logs the text with the tag
// "IFlyTTS-stub", then reports onSpeakBegin and onCompleted(null) on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private static final String TAG = "IFlyTTS-stub";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Marks the posted callbacks of the current text, so stopSpeaking can drop just those. */
    private final Object mSpeechToken = new Object();
    private final Map<String, String> mParameters = new HashMap<>();
    private boolean mSpeaking;

    private SpeechSynthesizer() {
    }

    /** Reports onInit(0) on the main looper. */
    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mMainHandler.post(() -> listener.onInit(0));
        }
        return synthesizer;
    }

    /** Stored only; no parameter changes what the stand-in does. */
    public boolean setParameter(String key, String value) {
        mParameters.put(key, value);
        return true;
    }

    /** Replaces any text still being "spoken"; always returns 0 (success). */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        stopSpeaking();
        Log.i(TAG, "speak: " + text);
        mSpeaking = true;
        long now = SystemClock.uptimeMillis();
        mMainHandler.postAtTime(() -> {
            if (listener != null) {
                listener.onSpeakBegin();
            }
        }, mSpeechToken, now);
        mMainHandler.postAtTime(() -> {
            mSpeaking = false;
            if (listener != null) {
                listener.onCompleted(null);
            }
        }, mSpeechToken, now);
        return 0;
    }

    /** Drops the callbacks of the current text that have not run yet. */
    public void stopSpeaking() {
        mMainHandler.removeCallbacksAndMessages(mSpeechToken);
        mSpeaking = false;
    }

    public boolean isSpeaking() {
        return mSpeaking;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
