/*
 * Holds the permission name for receiving push messages as a string constant.
 */
package com.melmerix.assuta_doctors;

public final class Manifest {
	public static final class permission {
		/**
		 * Permission to receive push notifications
		 */
		public static final java.lang.String C2D_MESSAGE = "com.melmerix.melmerix.assuta_doctors.permission.C2D_MESSAGE";
	}
}
