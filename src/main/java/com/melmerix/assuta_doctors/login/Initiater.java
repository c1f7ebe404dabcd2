package com.melmerix.assuta_doctors.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcasts three loading events to registered RootDataReadyListeners. Each method calls its
 * matching callback on every listener, in the order they were added. The copy-on-write list lets a
 * listener be added during a broadcast; that broadcast keeps using its snapshot.
 */
public class Initiater {

    private List<RootDataReadyListener> listeners = new CopyOnWriteArrayList<RootDataReadyListener>();

    public void addListener(RootDataReadyListener listener) {
        // Adding an equal listener again does nothing; there is no way to remove one.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void EncryptedDataIsAvailable() {
        for (RootDataReadyListener listener : listeners) {
            listener.onEncryptedDataReady();
        }
    }

    public void DecryptedKeyIsAvailable() {
        for (RootDataReadyListener listener : listeners) {
            listener.onDecryptedKeyReady();
        }
    }

    public void RootDataObjectIsAvailable() {
        for (RootDataReadyListener listener : listeners) {
            listener.onRootDataObjectAvailable();
        }
    }
}
