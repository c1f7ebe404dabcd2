/*
 * Immutable event arguments holding a property name, stored as given with no null check.
 */
package com.melmerix.assuta_doctors.archive.softcommon.changetracking;

import com.melmerix.assuta_doctors.archive.softcommon.events.EventArgs;

public class PropertyChangedEventArgs extends EventArgs {
	public final String PropertyName;
	
	public PropertyChangedEventArgs(final String propertyName) {
		this.PropertyName = propertyName;
	}
}
