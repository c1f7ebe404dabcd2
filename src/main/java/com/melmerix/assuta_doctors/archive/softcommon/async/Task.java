/*
 * Static entry points that start a background job. Each overload rejects a null action with a
 * NullPointerException, wraps the action and its arguments in the matching executor, starts it
 * with AsyncTask.execute and returns the running task. The action runs off the main thread, and
 * the handler, if not null, later receives either the result or the caught Exception on the main
 * thread. Because AsyncTask.execute is used, calls should come from the main thread, and each
 * returned task runs only once.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async;

import android.os.AsyncTask;

import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IAction;
import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IFiveParamsAction;
import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IFourParamsAction;
import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IMultiParamsAction;
import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IOneParamAction;
import com.melmerix.assuta_doctors.archive.softcommon.async.actions.IThreeParamsAction;
import com.melmerix.assuta_doctors.archive.softcommon.async.actions.ITwoParamsAction;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventHandler;

/**
 * Служебный класс для работы с asynс
 */
public final class Task {

    /**
     * Private so the class is reached only through its static methods.
     */
    private Task() {
    }

    private static class ThrowHelper {

        /**
         * Always throws. The message reads "<paramName> cannot be null", for example "action
         * cannot be null".
         */
        private static void ThrowNullPointerException(String paramName) {
            throw new NullPointerException(paramName + " cannot be null");
        }
    }

    /**
     * The handler may be null; the action's result is then computed but not delivered. Nothing is
     * passed to execute(), since the action takes no arguments.
     */
    public static <TResult> AsyncTask Execute(
            IAction<TResult> action,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        if (action == null) {
            ThrowHelper.ThrowNullPointerException("action");
        }

        return new Executor<TResult>(action, onCompleteHandler).execute();
    }

    /**
     * Only the action is validated. The argument, even if null, is stored and passed to the action
     * as is.
     */
    public static <TParam, TResult> AsyncTask Execute(
            IOneParamAction<TParam, TResult> action,
            TParam param,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        if (action == null) {
            ThrowHelper.ThrowNullPointerException("action");
        }

        return new OneParamExecutor<TParam, TResult>(action, param, onCompleteHandler).execute();
    }


    /**
     * Both arguments are captured by the executor at this call, so their references are fixed
     * before the background work starts.
     */
    public static <TParam1, TParam2, TResult> AsyncTask Execute(
            ITwoParamsAction<TParam1, TParam2, TResult> action,
            TParam1 param1, TParam2 param2,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        if (action == null) {
            ThrowHelper.ThrowNullPointerException("action");
        }

        return new TwoParamsExecutor<TParam1, TParam2, TResult>(action, param1, param2, onCompleteHandler)
                .execute();
    }

    /**
     * Same pattern with three captured arguments; a null handler just drops the outcome.
     */
    public static <TParam1, TParam2, TParam3, TResult> AsyncTask Execute(
            IThreeParamsAction<TParam1, TParam2, TParam3, TResult> action,
            TParam1 param1, TParam2 param2, TParam3 param3,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        if (action == null) {
            ThrowHelper.ThrowNullPointerException("action");
        }

        return new ThreeParamsExecutor<TParam1, TParam2, TParam3, TResult>(action, param1, param2, param3, onCompleteHandler)
                .execute();
    }

    /**
     * Builds FourParamsExecutor with the four arguments in the same order the action declares
     * them.
     */
    public static <TParam1, TParam2, TParam3, TParam4, TResult> AsyncTask Execute(
            IFourParamsAction<TParam1, TParam2, TParam3, TParam4, TResult> action,
            TParam1 param1, TParam2 param2, TParam3 param3, TParam4 param4,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        if (action == null) {
            ThrowHelper.ThrowNullPointerException("action");
        }

        return new FourParamsExecutor<TParam1, TParam2, TParam3, TParam4, TResult>(action, param1, param2, param3, param4, onCompleteHandler)
                .execute();
    }

    /**
     * The largest fixed arity offered; a longer argument list has to go through the
     * IMultiParamsAction overload.
     */
    public static <TParam1, TParam2, TParam3, TParam4, TParam5, TResult> AsyncTask Execute(
            IFiveParamsAction<TParam1, TParam2, TParam3, TParam4, TParam5, TResult> action,
            TParam1 param1, TParam2 param2, TParam3 param3, TParam4 param4, TParam5 param5,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler) {

        if (action == null) {
            ThrowHelper.ThrowNullPointerException("action");
        }

        return new FiveParamsExecutor<TParam1, TParam2, TParam3, TParam4, TParam5, TResult>(action, param1, param2, param3, param4, param5, onCompleteHandler)
                .execute();
    }

    /**
     * Here params comes last because it is varargs. It is passed through execute(params) to
     * doInBackground rather than stored, unlike the fixed-arity overloads.
     */
    public static <TResult> AsyncTask Execute(
            IMultiParamsAction<TResult> action,
            EventHandler<TaskResultEventArgs<TResult>> onCompleteHandler,
            Object... params) {

        if (action == null) {
            ThrowHelper.ThrowNullPointerException("action");
        }

        return new MultiParamsExecutor<TResult>(action, onCompleteHandler)
                .execute(params);
    }
}
