/*
 * Runs a parameterless action on AsyncTask's background thread. It packs the action's return
 * value, or any Exception it throws, into a TaskResultEventArgs for AbstractExecutor to deliver.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async;

import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IAction;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

final class Executor<TResult> extends AbstractExecutor<TResult> {

    private final IAction<TResult> _action;


    Executor(
            IAction<TResult> action,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        super(onCompleteHandler);

        _action = action;
    }

    /**
     * The AsyncTask params are ignored. Errors, which are not Exceptions, are not caught and leave
     * the task unwrapped.
     */
    @Override
    protected TaskResultEventArgs<TResult> doInBackground(Object... params) {

        TaskResultEventArgs args;

        try {
            args = new TaskResultEventArgs<TResult>(_action.execute());
        } catch (Exception ex) {
            args = new TaskResultEventArgs<TResult>(ex);
        }

        return args;
    }
}
