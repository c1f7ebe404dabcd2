/*
 * An id plus a Vector of CorrespondenceMessage, with a lookup of one message by id.
 */
package com.melmerix.assuta_doctors.document;

import java.util.Vector;

public class Correspondence {

	String correspondenceId;
	Vector<CorrespondenceMessage> messages;

	public Vector<CorrespondenceMessage> getMessages() {
		return messages;
	}

	public void setMessages(Vector<CorrespondenceMessage> messages) {
		this.messages = messages;
	}

	public String getCorrespondenceId() {
		return correspondenceId;
	}

	public void setCorrespondenceId(String correspondenceId) {
		this.correspondenceId = correspondenceId;
	}

	/**
	 * Linear scan returning the first message whose id equals messageId, so on duplicates the
	 * earliest wins; a null id or null list gives null.
	 */
	public CorrespondenceMessage getMessageById(String messageId) {
		CorrespondenceMessage messageOut = null;
		if (messageId != null && messages != null) {
			for (CorrespondenceMessage message : messages) {
				if (messageId.equals(message.getMessageId())) {
					messageOut = message;
					break;
				}
			}
		}
		return messageOut;
	}
}
