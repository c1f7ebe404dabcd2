/*
 * A callback taking five typed arguments and returning a result; it may throw any exception.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async.actions;

public interface IFiveParamsAction<TParam1, TParam2, TParam3, TParam4, TParam5, TResult> {
	TResult execute(final TParam1 param1, final TParam2 param2, final TParam3 param3, final TParam4 param4, final TParam5 param5) throws Exception;
}
