/*
 * A parameterless callback returning a result; it may throw any exception.
 */
package com.melmerix.assuta_doctors.archive.softcommon.async.actions;

public interface IAction<TResult> {
	TResult execute() throws Exception;
}
