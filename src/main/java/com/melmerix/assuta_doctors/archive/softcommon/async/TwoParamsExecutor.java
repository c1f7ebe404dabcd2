/*
 * Calls a two-argument action on AsyncTask's background thread, using the arguments fixed by the
 * constructor. The action's value, or an Exception it throws, is wrapped in TaskResultEventArgs
 * and delivered to the completion handler.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async;

import com.melmerix.assuta_doctors.archive.softcommon.async.actions.ITwoParamsAction;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

final class TwoParamsExecutor<TParam1, TParam2, TResult> extends AbstractExecutor<TResult> {

    private final ITwoParamsAction<TParam1, TParam2, TResult> _action;
    /**
     * Set once in the constructor. Null values are allowed and reach the action unchanged.
     */
    private final TParam1 _param1;
    private final TParam2 _param2;


    TwoParamsExecutor(
            ITwoParamsAction<TParam1, TParam2, TResult> action,
            TParam1 param1, TParam2 param2,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        super(onCompleteHandler);

        _action = action;
        _param1 = param1;
        _param2 = param2;
    }

    /**
     * Ignores execute()'s varargs. Exceptions become the Error of the result, while Errors
     * propagate out of the task.
     */
    @Override
    protected TaskResultEventArgs<TResult> doInBackground(Object... params) {

        TaskResultEventArgs args;

        try {
            args = new TaskResultEventArgs<TResult>(_action.execute(_param1, _param2));
        } catch (Exception ex) {
            args = new TaskResultEventArgs<TResult>(ex);
        }

        return args;
    }
}
