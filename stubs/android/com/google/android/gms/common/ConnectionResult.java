/*
 * Stand-in for Google Play services' ConnectionResult (not served by any
 * registry this project can reach): only the constant that the app reads.
 */
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;
}
