// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) written for this app, with only the
// members the app calls.
package com.iflytek.cloud;

public interface InitListener {

    /** 0 means the engine is ready. */
    void onInit(int code);
}
