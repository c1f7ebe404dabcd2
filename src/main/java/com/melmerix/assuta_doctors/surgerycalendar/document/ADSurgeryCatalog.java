/*
 * Sortable key/name pair. The constructor stores its value argument as the name, and toString
 * returns that name for display.
 */
package com.melmerix.assuta_doctors.surgerycalendar.document;

import com.melmerix.android.utils.CwcSimpleSortable;

public class ADSurgeryCatalog extends CwcSimpleSortable {

	String key;
	String name;

	public ADSurgeryCatalog(String key, String value) {
		this.key = key;
		this.name = value;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}

}
