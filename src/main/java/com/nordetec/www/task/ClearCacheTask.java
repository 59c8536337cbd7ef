/*
 * Deletes each entry in the folder from Util.getCacheFile() on a background thread. Afterwards it
 * tells the OnClearFinishListener on the main thread whether every delete succeeded.
 */
package com.nordetec.www.task;

import android.os.AsyncTask;

import com.nordetec.www.util.Util;

import java.io.File;

public class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {

    private OnClearFinishListener mListener;

    public ClearCacheTask(OnClearFinishListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File cacheFolder = Util.getCacheFile();
        File[] files = cacheFolder.listFiles();
        boolean success = true;
        // File.delete() removes only files and empty folders, so a folder with contents counts as
        // a failure. Once any delete fails, success stays false for the rest of the loop.
        for (File file:files) {
            boolean deleted = file.delete();
            if (!deleted) {
                success = false;
            }
        }
        try {
            // Holds the result for two seconds after deleting, even when deletion is instant. If
            // the thread is interrupted, the rest of the wait is skipped and the result is
            // returned anyway.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        // Runs on the main thread, so the listener can update views directly.
        mListener.onClearFinish(isSuccess);
    }

    public interface OnClearFinishListener{
        void onClearFinish(boolean success);
    }
}
