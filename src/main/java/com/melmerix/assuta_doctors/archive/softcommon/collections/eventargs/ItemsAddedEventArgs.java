/*
 * Event arguments carrying a batch of added items; the collection reference is stored as given,
 * not copied.
 */
package com.melmerix.assuta_doctors.archive.softcommon.collections.eventargs;

import com.melmerix.assuta_doctors.archive.softcommon.events.EventArgs;

import java.util.Collection;

public class ItemsAddedEventArgs<TItem> extends EventArgs {
	public final Collection<? extends TItem> Items;
	
	public ItemsAddedEventArgs(final Collection<? extends TItem> items) {
		this.Items = items;
	}
}
