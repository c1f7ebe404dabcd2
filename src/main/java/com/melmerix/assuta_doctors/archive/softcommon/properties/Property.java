/*
 * Holds one value in memory behind the IProperty contract; the no-argument constructor leaves it
 * null.
 */
package com.melmerix.assuta_doctors.archive.softcommon.properties;

public class Property<T> implements IProperty<T>
{
	private T _value;

	public Property()
	{
	}

	public Property(T value)
	{
		_value = value;
	}

	@Override
	public T get()
	{
		return _value;
	}

	@Override
	public void set(T value)
	{
		if (_value == value) return;
		_value = value;
	}
}
