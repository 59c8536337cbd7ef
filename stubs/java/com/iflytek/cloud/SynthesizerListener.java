// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) written for this app, with only the
// members the app calls.
package com.iflytek.cloud;

import android.os.Bundle;

/** The callbacks of one startSpeaking call, all on the main thread. */
public interface SynthesizerListener {

    void onSpeakBegin();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** error is null when the text was spoken to the end. */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
