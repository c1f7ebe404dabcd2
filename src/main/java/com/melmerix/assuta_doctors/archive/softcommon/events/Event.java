package com.melmerix.assuta_doctors.archive.softcommon.events;

import java.util.ArrayList;

/**
 * Handlers are called in the order they were added; a handler added twice is called twice per
 * invoke.
 */
@SuppressWarnings("JavaDoc")
public final class Event<TEventArgs extends EventArgs> implements IEvent<TEventArgs> {
	/**
	 * The handlers locker.
	 */
	private final Object _handlersLocker = new Object();
	/**
	 * The handlers.
	 */
	private final ArrayList<EventHandler<TEventArgs>> _handlers;

	/**
	 * Initializes a new instance of the Event class.
	 */
	public Event() {
		_handlers = new ArrayList<EventHandler<TEventArgs>>();
	}

	/**
	 * Initializes a new instance of the Event class with the specified capacity.
	 *
	 * @param capacity Initial capacity of the handlers list.
	 */
	public Event(final int capacity) {
		_handlers = new ArrayList<EventHandler<TEventArgs>>(capacity);
	}

	/**
	 * Adds a handler.
	 *
	 * @param handler The handler to add.
	 */
	@Override
	public void addHandler(final EventHandler<TEventArgs> handler) {
		if (handler == null) {
			throw new NullPointerException("handler cannot be null");
		}

        synchronized (_handlersLocker) {
			//Adds a handler
			_handlers.add(handler);
		}
	}

	/**
	 * Removes a handler.
	 *
	 * @param handler The handler to remove.
	 */
	@Override
	public void removeHandler(final EventHandler<TEventArgs> handler) {
		if (handler == null) {
			throw new NullPointerException("handler cannot be null");
		}

        // Removes only the first matching registration; removing an unknown handler does nothing.
        synchronized (_handlersLocker) {
			//Removes the handler
			_handlers.remove(handler);
		}
	}

	/**
	 * Invokes an event with the specified eventArgs.
	 *
	 * @param args The args for the event.
	 */
	public void invoke(final TEventArgs args) {
		ArrayList<EventHandler<TEventArgs>> handlers = null;
		synchronized (_handlersLocker) {
			if (!_handlers.isEmpty()) {
				// Handlers run on a snapshot taken under the lock, so a handler may add or remove
				// handlers during invoke, and no lock is held while they run.
				handlers = new ArrayList<EventHandler<TEventArgs>>(_handlers);
			}
		}
		
		// Notify listeners
		if (handlers != null && handlers.size() > 0) {
			for (EventHandler<TEventArgs> handler : handlers) {
				// An exception from a handler skips the remaining handlers and reaches the caller
				// of invoke.
				handler.onNotify(args);
			}
		}
	}
}
