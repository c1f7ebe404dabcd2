/*
 * Exposes an event whose arguments carry the name of a changed property.
 */
package com.melmerix.assuta_doctors.archive.softcommon.changetracking;

import com.melmerix.assuta_doctors.archive.softcommon.events.IEvent;

public interface INotifyPropertyChanged {
	IEvent<PropertyChangedEventArgs> OnPropertyChanged();
}
