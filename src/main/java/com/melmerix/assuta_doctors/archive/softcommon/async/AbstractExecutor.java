/*
 * Base for the AsyncTask wrappers in this package. Subclasses compute a TaskResultEventArgs in
 * doInBackground. onPostExecute, which AsyncTask runs on the main thread, then hands it to the
 * optional completion handler.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async;

import android.os.AsyncTask;

import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

abstract class AbstractExecutor<TResult> extends AsyncTask<Object, Void, TaskResultEventArgs<TResult>> {

    private final EventHandler<TaskResultEventArgs<TResult>> _onCompleteHandler;

    protected AbstractExecutor(EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        _onCompleteHandler = onCompleteHandler;
    }

    @Override
    protected void onPostExecute(TaskResultEventArgs<TResult> result) {

        super.onPostExecute(result);

        // A null handler is allowed; the result is then discarded.
        if (_onCompleteHandler != null) {
            _onCompleteHandler.onNotify(result);
        }
    }
}
