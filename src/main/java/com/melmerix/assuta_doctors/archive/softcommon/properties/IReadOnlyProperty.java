/*
 * Contract for a holder whose value can only be read.
 */
package com.melmerix.assuta_doctors.archive.softcommon.properties;

public interface IReadOnlyProperty<T>
{
	public T get();
}
