// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) written for this app, with only the
// members the app calls.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility sUtility;

    private SpeechUtility() {
    }

    /** The parameters (such as "appid=...") are not checked: there is no speech service to log in to. */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        if (sUtility == null) {
            sUtility = new SpeechUtility();
        }
        return sUtility;
    }
}
