/*
 * Holds a five-argument action together with its five arguments, captured at construction, and
 * calls it on AsyncTask's background thread. The return value, or a thrown Exception, becomes the
 * TaskResultEventArgs handed to the completion handler.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async;

import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IFiveParamsAction;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

final class FiveParamsExecutor<TParam1, TParam2, TParam3, TParam4, TParam5, TResult> extends AbstractExecutor<TResult> {

    private final IFiveParamsAction<TParam1, TParam2, TParam3, TParam4, TParam5, TResult> _action;
    /**
     * The arguments are stored when the executor is built, not when the task runs. Reassigning the
     * caller's variables later changes nothing, while changes made inside a mutable argument
     * object still show.
     */
    private final TParam1 _param1;
    private final TParam2 _param2;
    private final TParam3 _param3;
    private final TParam4 _param4;
    private final TParam5 _param5;


    FiveParamsExecutor(
            IFiveParamsAction<TParam1, TParam2, TParam3, TParam4, TParam5, TResult> action,
            TParam1 param1, TParam2 param2, TParam3 param3, TParam4 param4, TParam5 param5,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        super(onCompleteHandler);

        _action = action;
        _param1 = param1;
        _param2 = param2;
        _param3 = param3;
        _param4 = param4;
        _param5 = param5;
    }

    /**
     * AsyncTask's own varargs are unused; only the stored fields reach the action, in order param1
     * to param5.
     */
    @Override
    protected TaskResultEventArgs<TResult> doInBackground(Object... params) {

        TaskResultEventArgs args;

        try {
            args = new TaskResultEventArgs<TResult>(_action.execute(_param1, _param2, _param3, _param4, _param5));
        } catch (Exception ex) {
            args = new TaskResultEventArgs<TResult>(ex);
        }

        return args;
    }
}
