/*
 * Callbacks for three readiness events: the root data object, the encrypted data and the decrypted
 * key.
 */
package com.melmerix.assuta_doctors.login;

public interface RootDataReadyListener {

    void onRootDataObjectAvailable();

    void onEncryptedDataReady();

    void onDecryptedKeyReady();
}
