/*
 * Callback that receives the arguments each time an event is invoked.
 */
package com.melmerix.assuta_doctors.archive.softcommon.events;

public interface EventHandler<TEventArgs extends EventArgs> {
	void onNotify(final TEventArgs args);
}
