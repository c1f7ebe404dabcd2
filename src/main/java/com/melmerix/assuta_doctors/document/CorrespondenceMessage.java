/*
 * Plain holder for one message in a correspondence: sender, id, time as text, body, and read and
 * urgent flags. PatientActivity uses a correspondence's first message for its button label, and
 * counts that message as one unread item when wasRead is false.
 */
package com.melmerix.assuta_doctors.document;

public class CorrespondenceMessage {

	String from;
	String messageId;
	String messageTimeString;
	String text;
	boolean wasRead;
	boolean urgent;

	public CorrespondenceMessage() {
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageTimeString() {
		return messageTimeString;
	}

	public void setMessageTimeString(String messageTimeString) {
		this.messageTimeString = messageTimeString;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public boolean isWasRead() {
		return wasRead;
	}

	public void setWasRead(boolean wasRead) {
		this.wasRead = wasRead;
	}

	public boolean isUrgent() {
		return urgent;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}

}
