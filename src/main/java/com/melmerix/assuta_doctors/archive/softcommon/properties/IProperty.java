/*
 * Extends the read-only property contract with a setter.
 */
package com.melmerix.assuta_doctors.archive.softcommon.properties;

public interface IProperty<T> extends IReadOnlyProperty<T>
{
	public void set(T value);
}
