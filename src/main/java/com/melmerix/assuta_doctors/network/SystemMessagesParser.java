/*
 * Builds a Vector of SystemMessage from the oMsgSysMsgData array in the inherited rootObject,
 * using parseMessage for each element. A missing array or a failing element ends the loop, and the
 * messages already added are still returned. Unlike the other parsers, this one does not set
 * lastError.
 */
package com.melmerix.assuta_doctors.network;

import com.melmerix.assuta_doctors.document.SystemMessage;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessagesParser extends AssutaDoctorsBaseParser<Vector<SystemMessage>> {

	@Override
	protected Vector<SystemMessage> parseAssutaDoctorsSpecifics() {
		Vector<SystemMessage> systemMessages = new Vector<SystemMessage>();
		try {
			JSONArray messages = rootObject.getJSONArray("oMsgSysMsgData");
			for (int i = 0, size = messages.length(); i < size; ++i) {
				JSONObject jsonMsg = messages.getJSONObject(i);
				SystemMessage sysMsg = parseMessage(jsonMsg);
				systemMessages.add(sysMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return systemMessages;
	}
	
	/**
	 * Most fields are required and throw JSONException to the caller. Only WasApproved, WasDecline
	 * and HasAttachment are optional and default to false. The read flag comes from the key
	 * "WasReaden". WhenCreated is converted through parseDateFromJson, while WhenCreatedString is
	 * kept as raw text.
	 */
	SystemMessage parseMessage(JSONObject jsonMessage) throws JSONException {
		SystemMessage message = new SystemMessage();
		message.setReqId(jsonMessage.getString("ReqId"));
		message.setWhenCreatedString(jsonMessage.getString("WhenCreatedString"));
		message.setThumbnailIndex(jsonMessage.getInt("ThumbnailIndex"));
		message.setCaption(jsonMessage.getString("Caption"));
		message.setMsgBody(jsonMessage.getString("MsgBody"));
		message.setLinkURL(jsonMessage.getString("LinkURL"));
		message.setHasSignature(jsonMessage.getBoolean("HasSignature"));
		message.setSignatureBtnText(jsonMessage.getString("SignatureBtnText"));
		message.setDeclineBtnText(jsonMessage.getString("DeclineBtnText"));
		message.setWasRead(jsonMessage.getBoolean("WasReaden"));
		message.setWasApproved(jsonMessage.optBoolean("WasApproved", false));
		message.setWasDecline(jsonMessage.optBoolean("WasDecline", false));
		message.setHasAttachment(jsonMessage.optBoolean("HasAttachment", false));
		message.setAttachmentType(jsonMessage.getString("AttachmentType"));
		message.setWasCreated(parseDateFromJson(jsonMessage.getString("WhenCreated")));
		return message;
	}

}
