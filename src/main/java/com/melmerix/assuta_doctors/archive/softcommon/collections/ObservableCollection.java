/*
 * Wraps a caller-supplied Collection and raises an event after each successful single-item add or
 * remove, and before a clear. Storage and queries all delegate to the wrapped collection, so its
 * rules for duplicates and ordering apply. Null items are turned away by returning false and never
 * reach the backing collection. Iteration returns a wrapper whose remove throws, so iterator
 * removals cannot bypass the removal event.
 */
package com.melmerix.assuta_doctors.archive.softcommon.collections;

import com.melmerix.assuta_doctors.archive.softcommon.collections.eventargs.ItemAddedEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.collections.eventargs.ItemRemovedEventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.Event;
import com.melmerix.assuta_doctors.archive.softcommon.events.EventArgs;
import com.melmerix.assuta_doctors.archive.softcommon.events.IEvent;

import java.util.Collection;
import java.util.Iterator;

public class ObservableCollection<TItem> implements IObservableCollection<TItem> {
	private final Event<ItemAddedEventArgs<TItem>> _onItemAddedEvent = new Event<ItemAddedEventArgs<TItem>>();
	private final Event<ItemRemovedEventArgs<TItem>> _onItemRemovedEvent = new Event<ItemRemovedEventArgs<TItem>>();
	private final Event<EventArgs> _onPreClearEvent = new Event<EventArgs>();
	private final Collection<TItem> _collection;
	
	public ObservableCollection(final Collection<TItem> collection) {
		// The backing collection is required and held by reference, so changes made through the
		// original reference raise no events.
		if (collection == null) {
			throw new NullPointerException();
		}
		
		_collection = collection;
	}

	@Override
	public boolean add(final TItem item) {
		final boolean result;
		if (item == null) {
			result = false;
		}
		else {
			result = _collection.add(item);
			// The event fires only when the backing collection reports a change, so adding a
			// duplicate to a set raises nothing.
			if (result) {
				_onItemAddedEvent.invoke(new ItemAddedEventArgs<TItem>(item));
			}
		}
		
		return result;
	}

	@Override
	public boolean remove(final TItem item) {
		final boolean result;
		if (item == null) {
			result = false;
		}
		else {
			result = _collection.remove(item);
			if (result) {
				_onItemRemovedEvent.invoke(new ItemRemovedEventArgs<TItem>(item));
			}
		}
		
		return result;
	}

	@Override
	public void clear() {
		// Handlers run before the items are dropped, so they can still read the contents; no
		// per-item removal events follow.
		_onPreClearEvent.invoke(EventArgs.Empty);
		_collection.clear();
	}

	@Override
	public boolean contains(final TItem item) {
		return _collection.contains(item);
	}

	@Override
	public int size() {
		return _collection.size();
	}

	@Override
	public boolean isEmpty() {
		return _collection.isEmpty();
	}

	@Override
	public Iterator<TItem> iterator() {
		return new ObservableIterator<TItem>(_collection.iterator());
	}

	@Override
	public Object[] toArray() {
		return _collection.toArray();
	}

	@Override
	public <T> T[] toArray(final T[] array) {
		return _collection.toArray(array);
	}

	@Override
	public IEvent<ItemAddedEventArgs<TItem>> onItemAdded() {
		return _onItemAddedEvent;
	}

	@Override
	public IEvent<ItemRemovedEventArgs<TItem>> onItemRemoved() {
		return _onItemRemovedEvent;
	}

	@Override
	public IEvent<EventArgs> onPreClear() {
		return _onPreClearEvent;
	}
	
	private final class ObservableIterator<TItem> implements Iterator<TItem> {
		private final Iterator<TItem> _iterator;
	
		private ObservableIterator(final Iterator<TItem> iterator) {
			_iterator = iterator;
		}
	
		@Override
		public boolean hasNext() {
			return _iterator.hasNext();
		}
	
		@Override
		public TItem next() {
			return _iterator.next();
		}
	
		@Override
		public void remove() {
			// Blocking removal here keeps every removal routed through remove(), which raises the
			// removal event.
			throw new UnsupportedOperationException();
		}
	}
}
