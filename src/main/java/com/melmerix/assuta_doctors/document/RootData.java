package com.melmerix.assuta_doctors.document;

import java.util.Vector;

public class RootData {
	Vector<Patient> patients = new Vector<Patient>();

	public Vector<Patient> getPatients() {
		return patients;
	}
}
