/*
 * Turns a multipart data entity into the body of the wrapped HTTP POST transport. setData first
 * forwards the entity, then builds three text parts and one file part and installs them on the
 * wrapped request; sending is left to the wrapped transport.
 */
package com.dalretra.communication.realization;

import com.dalretra.communication.CommunicationDataEntity;
import com.dalretra.communication.dntity.HttpPostMultipartDataEntity;
import com.dalretra.vcp.http.download.FileBody;
import com.dalretra.vcp.http.download.MultipartEntity;
import com.dalretra.vcp.http.download.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class HttpPostMultipartRealization extends HttpPostDecorator {
    
	public void initParam() {
		super.initParam();
	}
	
	public void setData(CommunicationDataEntity cDataEntity) {
		super.setData(cDataEntity);
		// The cast throws ClassCastException for any other entity type, after the wrapped
		// transport has already received the data.
		setEntity((HttpPostMultipartDataEntity) cDataEntity);
	}

	public String communication() {
		return super.communication();
	}
	
	protected void setEntity(HttpPostMultipartDataEntity hpmdEntity) {
		
		// A null path makes the File constructor throw NullPointerException.
		File file = new File(hpmdEntity.getFilePath());
		String fileName = file.getName();
		FileBody bin = new FileBody(file, fileName,
				"application/octet-stream", null);
		MultipartEntity reqEntity = new MultipartEntity();
		try {
			reqEntity.addPart("DevIDs",
					new StringBody(hpmdEntity.getDeviceIds()));
			reqEntity.addPart("Transport",
					new StringBody(hpmdEntity.getTransport()));
			reqEntity.addPart("ClientID",
					new StringBody(hpmdEntity.getClientID()));
		} catch (UnsupportedEncodingException e) {
			// An encoding failure skips the remaining text parts, but the file part below is still
			// added.
			e.printStackTrace();
		}

		reqEntity.addPart("fileData", bin);
		
		((HttpPostRealization)mCommunication).httpRequest.setEntity(reqEntity);
	}

}
