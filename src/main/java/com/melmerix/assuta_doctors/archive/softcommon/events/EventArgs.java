/*
 * Base type for event arguments; Empty is a shared instance for argument-less events.
 */
package com.melmerix.assuta_doctors.archive.softcommon.events;

public class EventArgs {
	public static EventArgs Empty = new EventArgs();
}
