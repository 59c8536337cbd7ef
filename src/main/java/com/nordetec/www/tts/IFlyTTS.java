/*
 * Wraps one iFlytek speech synthesizer in a shared instance that is built on first use, speaks
 * text and tracks whether audio is playing. The constructor registers the speech utility, creates
 * the synthesizer and applies its parameters before any caller can speak. startSpeak passes text
 * to the synthesizer with one shared listener. That listener's callbacks update the playing flag
 * and call the registered completion callback. stopSpeak and destroy reset the flag, and destroy
 * drops the shared instance so the next getInstance builds a new one.
 */
package com.nordetec.www.tts;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class IFlyTTS {

    private static IFlyTTS mInstance;
    private SpeechSynthesizer mTts;
    private boolean mIsPlaying = false;
    private OnCompleteCallBack mCallBack;

    private IFlyTTS(Context context)
    {
        SpeechUtility.createUtility(
                context.getApplicationContext(), "appid=" + "YOUR_APP_ID");
        createSynthesizer(context);
        init();
    }

    /**
     * Creates the instance on the first call only; the lock with a second null check keeps two
     * threads from both constructing it. Later calls ignore the context they pass.
     */
    public static IFlyTTS getInstance(Context context)
    {
        if(mInstance == null)
        {
            synchronized (IFlyTTS.class)
            {
                if(mInstance == null)
                {
                    mInstance = new IFlyTTS(context);
                }
            }
        }
        return mInstance;
    }

    private void createSynthesizer(final Context context)
    {
        // The init result arrives later through the listener. A nonzero code only shows a toast on
        // the context passed in, and mTts holds the returned synthesizer either way.
        mTts = SpeechSynthesizer.createSynthesizer(context.getApplicationContext(), new InitListener() {
            @Override
            public void onInit(int errorcode)
            {
                if (errorcode != 0) {
                    Toast.makeText(context, "语音合成初始化失败!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Applies synthesis parameters to the shared synthesizer. The constructor runs it once, right
     * after the synthesizer is created, so every startSpeak uses them.
     */
    public void init()
    {
        mTts.setParameter("voice_name", "xiaoyan");
        mTts.setParameter("speed", "55");
        mTts.setParameter("volume", "tts_volume");
        mTts.setParameter("pitch", "tts_pitch");
        mTts.setParameter("request_audio_focus","false");
        mTts.setParameter("voice_name", "vixy");
    }

    public void startSpeak(String content)
    {
        // Null or empty text is ignored and leaves the playing flag as it was.
        if(!TextUtils.isEmpty(content))
        {
            mTts.startSpeaking(content, mSynthesizerListener);
            mIsPlaying = true;
        }
    }

    public void stopSpeak()
    {
        if(mTts != null)
        {
            mTts.stopSpeaking();
        }
        mIsPlaying = false;
    }

    public void destroy()
    {
        stopSpeak();
        if(mTts != null)
        {
            mTts.destroy();
        }
        // Clearing the shared reference makes the next getInstance build a fresh synthesizer;
        // references held elsewhere still point at this destroyed object.
        mInstance = null;
    }

    /**
     * Every startSpeak call uses this listener. It keeps mIsPlaying in step with the engine: true
     * on begin and resume, false on pause and completion.
     */
    private SynthesizerListener mSynthesizerListener = new SynthesizerListener() {

        public void onSpeakBegin()
        {
            Log.d("tag", "onSpeakBegin()");
            mIsPlaying = true;
        }

        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info)
        {

        }

        public void onSpeakPaused()
        {
            Log.d("tag", "onSpeakPaused()");
            mIsPlaying = false;
        }

        public void onSpeakResumed()
        {
            Log.d("tag", "onSpeakResumed()");
            mIsPlaying = true;
        }

        public void onSpeakProgress(int percent, int beginPos, int endPos)
        {

        }

        public void onCompleted(SpeechError error)
        {
            Log.d("tag", "onCompleted()");
            mIsPlaying = false;
            // A completion that carries an error still clears the flag but skips the callback.
            if(mCallBack != null && error == null)
            {
                mCallBack.onComplete();
            }
        }

        public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
        {

        }
    };

    public boolean isPlaying()
    {
        return mIsPlaying;
    }

    public void setOnCompleteCallBack(OnCompleteCallBack callBack)
    {
        mCallBack = callBack;
    }

}
