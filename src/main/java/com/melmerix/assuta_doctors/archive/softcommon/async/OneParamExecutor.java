/*
 * Calls a single-argument action with the argument captured at construction, on AsyncTask's
 * background thread. A returned value or a thrown Exception is wrapped in TaskResultEventArgs for
 * the completion handler.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async;

import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IOneParamAction;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

final class OneParamExecutor<TParam, TResult> extends AbstractExecutor<TResult> {

    private final IOneParamAction<TParam, TResult> _action;
    /**
     * May be null; it is passed to the action without a check.
     */
    private final TParam _param;


    OneParamExecutor(
            IOneParamAction<TParam, TResult> action,
            TParam param,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        super(onCompleteHandler);

        _action = action;
        _param = param;
    }

    /**
     * Unlike MultiParamsExecutor, ignores the params given to execute().
     */
    @Override
    protected TaskResultEventArgs<TResult> doInBackground(Object... params) {

        TaskResultEventArgs args;

        try {
            args = new TaskResultEventArgs<TResult>(_action.execute(_param));
        } catch (Exception ex) {
            args = new TaskResultEventArgs<TResult>(ex);
        }

        return args;
    }
}
