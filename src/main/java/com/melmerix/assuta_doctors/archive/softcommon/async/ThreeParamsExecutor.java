/*
 * Calls a three-argument action on AsyncTask's background thread, using the arguments fixed by the
 * constructor. The return value, or any Exception thrown, goes into a TaskResultEventArgs that
 * AbstractExecutor delivers to the handler.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async;

import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IThreeParamsAction;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

final class ThreeParamsExecutor<TParam1, TParam2, TParam3, TResult> extends AbstractExecutor<TResult> {

    private final IThreeParamsAction<TParam1, TParam2, TParam3, TResult> _action;
    /**
     * Kept as references from construction time, nulls included, and handed to the action
     * unchanged.
     */
    private final TParam1 _param1;
    private final TParam2 _param2;
    private final TParam3 _param3;


    ThreeParamsExecutor(
            IThreeParamsAction<TParam1, TParam2, TParam3, TResult> action,
            TParam1 param1, TParam2 param2, TParam3 param3,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        super(onCompleteHandler);

        _action = action;
        _param1 = param1;
        _param2 = param2;
        _param3 = param3;
    }

    /**
     * The varargs from execute() are unused. Catching Exception means the handler gets the failure
     * as data instead of the task crashing, but an Error is not caught.
     */
    @Override
    protected TaskResultEventArgs<TResult> doInBackground(Object... params) {

        TaskResultEventArgs args;

        try {
            args = new TaskResultEventArgs<TResult>(_action.execute(_param1, _param2, _param3));
        } catch (Exception ex) {
            args = new TaskResultEventArgs<TResult>(ex);
        }

        return args;
    }
}
