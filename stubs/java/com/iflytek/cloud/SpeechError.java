// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud) written for this app, with only the
// members the app calls. The stand-in never reports an error, so nothing creates one.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
