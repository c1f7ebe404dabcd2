/*
 * Checked exception for failures in this layer. It also stores the message and wrapped cause in
 * public fields that mirror getMessage and getCause.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

public class RepositoryException extends Exception {

    public final String Message;
    public final Exception InnerException;

    public RepositoryException(String message) {
        super(message);

        Message = message;
        InnerException = null;
    }

    public RepositoryException(String message, Exception innerException) {
        super(message, innerException);

        Message = message;
        InnerException = innerException;
    }
}
