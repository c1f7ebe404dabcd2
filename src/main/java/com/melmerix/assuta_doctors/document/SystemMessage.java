package com.melmerix.assuta_doctors.document;

import java.util.Date;

public class SystemMessage {
	String msgBody;
	String signatureBtnText;   // Button 'agree/approve' text
	String declineBtnText;     // Button 'decline' text
	String caption;            // Caption for message.
	String attachmentType;
	String reqId;
	String whenCreatedString;
	Date wasCreated;
	boolean wasRead;
	boolean hasSignature;
	boolean wasApproved;
	boolean wasDecline;
	String linkURL;
	boolean hasAttachment;
	int thumbnailIndex;
	
	public String getAttachmentType() {
		return attachmentType;
	}
	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}
	public String getCaption() {
		return caption;
	}
	public void setCaption(String title) {
		this.caption = title;
	}
	public String getDeclineBtnText() {
		return declineBtnText;
	}
	public void setDeclineBtnText(String declineBtnText) {
		this.declineBtnText = declineBtnText;
	}
	public String getLinkURL() {
		return linkURL;
	}
	public void setLinkURL(String link) {
		this.linkURL = link;
	}
	public String getMsgBody() {
		return msgBody;
	}
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	public String getReqId() {
		return reqId;
	}
	public void setReqId(String reqId) {
		this.reqId = reqId;
	}
	public String getSignatureBtnText() {
		return signatureBtnText;
	}
	public void setSignatureBtnText(String signatureBtnText) {
		this.signatureBtnText = signatureBtnText;
	}
	public String getWhenCreatedString() {
		return whenCreatedString;
	}
	public void setWhenCreatedString(String whenCreated) {
		this.whenCreatedString = whenCreated;
	}
	public boolean isHasAttachment() {
		return hasAttachment;
	}
	public void setHasAttachment(boolean hasAttachment) {
		this.hasAttachment = hasAttachment;
	}
	public boolean isHasSignature() {
		return hasSignature;
	}
	public void setHasSignature(boolean hasSignature) {
		this.hasSignature = hasSignature;
	}
	public boolean isWasApproved() {
		return wasApproved;
	}
	public void setWasApproved(boolean wasApproved) {
		this.wasApproved = wasApproved;
	}
	public boolean isWasDecline() {
		return wasDecline;
	}
	public void setWasDecline(boolean wasDecline) {
		this.wasDecline = wasDecline;
	}
	public boolean isWasRead() {
		return wasRead;
	}
	public void setWasRead(boolean wasRead) {
		this.wasRead = wasRead;
	}
	public int getThumbnailIndex() {
		return thumbnailIndex;
	}
	public void setThumbnailIndex(int preDefinedImageId) {
		this.thumbnailIndex = preDefinedImageId;
	}
	public Date getWasCreated() {
		return wasCreated;
	}
	public void setWasCreated(Date sendDate) {
		this.wasCreated = sendDate;
	}
}
