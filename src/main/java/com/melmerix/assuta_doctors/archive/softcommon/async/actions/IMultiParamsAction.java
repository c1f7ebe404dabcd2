/*
 * Callback taking untyped varargs, returning a result and possibly throwing any exception.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async.actions;

public interface IMultiParamsAction<TResult> {
	TResult execute(final Object... params) throws Exception;
}
