/*
 * Carries the values for one multipart file upload; HttpPostMultipartRealization turns filePath
 * into the file part and the other three strings into text parts.
 */
package com.dalretra.communication.dntity;

import com.dalretra.communication.CommunicationDataEntity;

public class HttpPostMultipartDataEntity extends CommunicationDataEntity {
	/**
	 * Sent as the ClientID text part.
	 */
	public String clientID;

	/**
	 * Read as a local file path; the file's own name becomes the uploaded part's file name.
	 */
	public String filePath;

	/**
	 * Sent as the DevIDs text part.
	 */
	public String deviceIds;

	/**
	 * Sent as the Transport text part.
	 */
	public String transport;
	
	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDeviceIds() {
		return deviceIds;
	}

	public void setDeviceIds(String deviceIds) {
		this.deviceIds = deviceIds;
	}

	public String getTransport() {
		return transport;
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	@Override
	public String toString() {
		return "HttpPostMultipartDataEntity [clientID=" + clientID + ", filePath=" + filePath + ", deviceIds=" + deviceIds
				+ ", transport=" + transport + "]";
	}

}
