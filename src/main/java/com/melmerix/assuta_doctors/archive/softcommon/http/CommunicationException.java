package com.melmerix.assuta_doctors.archive.softcommon.http;

/**
 * Message and InnerException mirror getMessage() and getCause(); InnerException is null for the
 * message-only constructor.
 */
@SuppressWarnings("JavaDoc")
public class CommunicationException extends Exception {
    /**
     * The message.
     */
    public final String Message;
    /**
     * The inner exception.
     */
	public final Exception InnerException;

    /**
     * Initializes a new instance of the CommunicationException class with
     * the specified errorMessage.
     *
     * @param errorMessage Description of the error.
     */
	public CommunicationException(final String errorMessage) {
        super(errorMessage);
		Message = errorMessage;
		InnerException = null;
	}

    /**
     * Initializes a new instance of the CommunicationException class with
     * the specified errorMessage and innerException.
     *
     * @param errorMessage   Description of the error.
     * @param innerException The inner exception.
     */
	public CommunicationException(final String errorMessage, final Exception innerException) {
        // Passing the inner exception to super keeps it in stack traces as the cause.
        super(errorMessage, innerException);
		Message = errorMessage;
		InnerException = innerException;
	}
}
