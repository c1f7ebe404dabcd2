package com.melmerix.assuta_doctors.document;

public class PatientTotalLiquids {
}
