/*
 * Checked exception thrown when an archive reply reports failure, carrying the server's error
 * text.
 */
package com.melmerix.assuta_doctors.archive.api;

public final class ArchiveError extends Exception {

    public ArchiveError(String detailMessage) {
        super(detailMessage);
    }
}
