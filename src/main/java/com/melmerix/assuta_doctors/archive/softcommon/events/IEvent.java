/*
 * Subscription side of an event: callers register and unregister handlers here.
 */
package com.melmerix.assuta_doctors.archive.softcommon.events;

public interface IEvent<TEventArgs extends EventArgs> {
	void addHandler(final EventHandler<TEventArgs> handler);
	void removeHandler(final EventHandler<TEventArgs> handler);
}
