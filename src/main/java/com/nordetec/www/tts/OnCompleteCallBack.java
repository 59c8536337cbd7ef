/*
 * Callback that IFlyTTS invokes when speech finishes without an error.
 */
package com.nordetec.www.tts;

public interface OnCompleteCallBack {
    void onComplete();
}
