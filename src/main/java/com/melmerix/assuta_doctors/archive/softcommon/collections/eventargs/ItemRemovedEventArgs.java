/*
 * Event arguments carrying the single item that was just removed, stored as given.
 */
package com.melmerix.assuta_doctors.archive.softcommon.collections.eventargs;

import com.melmerix.assuta_doctors.archive.softcommon.events.EventArgs;

public class ItemRemovedEventArgs<TItem> extends EventArgs {
	public final TItem Item;
	
	public ItemRemovedEventArgs(final TItem item) {
		this.Item = item;
	}
}
