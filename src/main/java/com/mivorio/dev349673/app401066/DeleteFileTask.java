package com.mivorio.dev349673.app401066;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given files in the background and tells the listener whether all of them went.
 */
final class DeleteFileTask extends AsyncTask<String, Void, Boolean> {
    private final CacheDeleteListener listener;

    DeleteFileTask(CacheDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        boolean deleted = true;
        for (String path : paths)
            deleted &= new File(path).delete();
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean deleted) {
        listener.onDeleteResult(deleted);
    }
}
