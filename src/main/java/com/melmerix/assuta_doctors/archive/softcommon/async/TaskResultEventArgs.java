/*
 * Carries the outcome of a task. The success constructor sets Result and leaves Error null; the
 * other sets Error and leaves Result null.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async;

import com.melmerix.assuta_doctors.archive.softcommon.events.EventArgs;

public class TaskResultEventArgs<TResult> extends EventArgs {


    public TaskResultEventArgs(TResult result) {
        this.Result = result;
        this.Error = null;
    }

    public TaskResultEventArgs(Exception error) {
        this.Result = null;
        this.Error = error;
    }


    /**
     * Null both on failure and when the action returned null; check Error to tell them apart.
     */
    public final TResult Result;

    public final Exception Error;
}
