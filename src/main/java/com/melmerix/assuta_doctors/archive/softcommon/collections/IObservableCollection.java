/*
 * Defines an iterable collection contract that exposes events for single-item addition,
 * single-item removal and the moment before clearing. Subscribers use these events to follow the
 * contents without polling.
 */
package com.melmerix.assuta_doctors.archive.softcommon.collections;

import com.melmerix.assuta_doctors.archive.softcommon.collections.eventargs.ItemAddedEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.collections.eventargs.ItemRemovedEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.IEvent;

import java.util.Iterator;

public interface IObservableCollection<TItem> extends Iterable<TItem> {
	boolean add(final TItem item);
	boolean remove(final TItem item);
	void clear();
	boolean contains(final TItem item);
	int size();
	boolean isEmpty();
	Iterator<TItem> iterator();
	Object[] toArray();
	<T> T[] toArray(final T[] array);
	
	IEvent<ItemAddedEventArgs<TItem>> onItemAdded();
	IEvent<ItemRemovedEventArgs<TItem>> onItemRemoved();
	/**
	 * Clearing has no per-item removal event in this contract, so this is its only signal.
	 */
	IEvent<EventArgs> onPreClear();
}
