/*
 * Checks that RootDataDecryptor reverses the stub server's DataCipher and that the decrypted JSON
 * parses into patients with their measures. Also checks that decryption does not return the
 * original text under a wrong key, and that it rejects input that is not Base64.
 */
package com.melmerix.assuta_doctors.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melmerix.assuta_doctors.document.Patient;
import com.melmerix.assuta_doctors.document.RootData;
import com.melmerix.assuta_doctors.network.RootDataRequestParser;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.DataCipher;

@RunWith(RobolectricTestRunner.class)
public class RootDataDecryptorTest {

	/**
	 * One patient with one measure in each list; the measure is out of range and marked unread.
	 */
	private static final String PATIENTS = "{\"PatientsData\":[{\"FirstName\":\"Dana\",\"SurName\":\"Levi\","
			+ "\"IdNumber\":\"012345678\",\"RoomNumber\":\"12\",\"HasAlerts\":true,"
			+ "\"MainScreenMeasures\":[{\"Name\":\"Pulse\",\"Value\":\"88\",\"MeasureId\":\"m1\",\"DateTime\":\"10/12 08:00\","
			+ "\"IconID\":2,\"MeasureValueTypeCode\":2,\"IsOutOfRange\":true,\"WasRead\":false,\"MeasureCode\":\"2\",\"GraphData\":[]}],"
			+ "\"AllMeasures\":[{\"Name\":\"Pulse\",\"Value\":\"88\",\"MeasureId\":\"m1\",\"DateTime\":\"10/12 08:00\","
			+ "\"IconID\":2,\"MeasureValueTypeCode\":2,\"WasRead\":false,\"MeasureCode\":\"2\",\"GraphData\":[]}]}]}";

	@Test
	public void decryptsWhatTheServerEncryptsAndReadsThePatients() throws Exception {
		// Encrypts with the stub server's cipher and decrypts with the same key, so the round trip
		// must return the JSON unchanged.
		String decrypted = new RootDataDecryptor().decrypt(DataCipher.encrypt(PATIENTS, "doctor-key"), "doctor-key");
		assertEquals(PATIENTS, decrypted);

		RootData rootData = new RootDataRequestParser().parseAssutaDoctorsSpecificsFromString(decrypted);
		assertEquals(1, rootData.getPatients().size());
		Patient patient = rootData.getPatients().get(0);
		assertEquals("012345678", patient.getIdNumber());
		assertEquals("Dana", patient.getFirstName());
		assertTrue(patient.hasAlerts());
		assertEquals("Pulse", patient.getMainScreenMeasures().get(0).getName());
		assertTrue(patient.getMainScreenMeasures().get(0).isOutOfRange());
		// The only measure has WasRead false, so the unread count is one.
		assertEquals(1, patient.unreadMeasuresCount());
	}

	@Test
	public void refusesAWrongKeyAndTextThatIsNotBase64() throws Exception {
		// Either outcome passes here; only getting the original JSON back fails.
		try {
			// a wrong key fails on the padding, or in rare cases yields other text
			assertNotEquals(PATIENTS, new RootDataDecryptor().decrypt(DataCipher.encrypt(PATIENTS, "doctor-key"), "other-key"));
		} catch (GeneralSecurityException expected) {
		}
		try {
			// Input with characters outside the Base64 alphabet is expected to raise IOException.
			new RootDataDecryptor().decrypt("not*base64!", "doctor-key");
			fail("decrypted text that is not Base64");
		} catch (IOException expected) {
		}
	}
}
