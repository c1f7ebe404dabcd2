/*
 * Exposes an integer position; CwcSimpleSortable orders its instances by it.
 */
package com.melmerix.android.utils;

public interface CwcSortable {
	
	public int getPosition();

}
