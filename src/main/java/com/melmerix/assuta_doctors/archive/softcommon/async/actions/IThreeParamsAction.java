/*
 * Three-argument typed callback that returns a result and may throw any exception.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async.actions;

public interface IThreeParamsAction<TParam1, TParam2, TParam3, TResult> {
	TResult execute(final TParam1 param1, final TParam2 param2, final TParam3 param3) throws Exception;
}
