/*
 * Unlike the fixed-arity executors, passes the varargs given to AsyncTask.execute straight to the
 * action. The arguments arrive at run time rather than being stored in fields, and the outcome is
 * wrapped like the others.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async;

import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IMultiParamsAction;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

final class MultiParamsExecutor<TResult> extends AbstractExecutor<TResult> {

    private final IMultiParamsAction<TResult> _action;


    MultiParamsExecutor(
            IMultiParamsAction<TResult> action,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        super(onCompleteHandler);

        _action = action;
    }

    /**
     * Task.Execute forwards its Object... params here, so the action receives an Object array that
     * is empty when no values were given.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected TaskResultEventArgs<TResult> doInBackground(Object... params) {

        TaskResultEventArgs args;

        try {
            args = new TaskResultEventArgs<TResult>(_action.execute(params));
        } catch (Exception ex) {
            args = new TaskResultEventArgs<TResult>(ex);
        }

        return args;
    }
}
