/*
 * Both static methods take a Patient and have empty bodies, so calling them changes nothing.
 */
package com.melmerix.assuta_doctors.document;

public class DebugDataInjector {

	public static void injectNeurologicalData(Patient patient) {
	}

	public static void injectWoundData(Patient patient) {
	}
}
