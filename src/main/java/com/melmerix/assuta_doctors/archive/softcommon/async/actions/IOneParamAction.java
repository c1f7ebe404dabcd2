/*
 * Single-argument typed callback that returns a result and may throw any exception.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async.actions;

public interface IOneParamAction<TParam, TResult> {
	TResult execute(final TParam param) throws Exception;
}
