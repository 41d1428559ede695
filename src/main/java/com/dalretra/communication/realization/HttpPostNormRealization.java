/*
 * Sends a plain command over the wrapped HTTP POST transport: setData forwards the entity, then
 * copies its session, serial, camera and operation fields into four request headers and postData
 * into a UTF-8 string body. The wrapped request is reused for every message, so each setData
 * replaces the previous message's values.
 */
package com.dalretra.communication.realization;

import com.dalretra.communication.CommunicationDataEntity;
import com.dalretra.communication.dntity.HttpPostNormDataEntity;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

public class HttpPostNormRealization extends HttpPostDecorator {
    
	/**
	 * Charset used to encode postData into the body bytes.
	 */
	private static final String CODED_FORMAT = "UTF-8";
	
	public void initParam() {
		super.initParam();
	}
	
	public void setData(CommunicationDataEntity cDataEntity) {
		super.setData(cDataEntity);
		// The cast fails for any other entity type, after the wrapped transport has already
		// received the data.
		setEntity((HttpPostNormDataEntity) cDataEntity);
	}

	public String communication() {
		return super.communication();
	}
	
	/**
	 * setHeader replaces an existing header of the same name rather than adding a second one.
	 */
	public void setEntity(HttpPostNormDataEntity hpndEntity) {
		((HttpPostRealization)mCommunication).httpRequest.setHeader("_x_sessionid_",hpndEntity.getSessionId());
		((HttpPostRealization)mCommunication).httpRequest.setHeader("_x_ipcsn_",hpndEntity.getX_ipcsn());
		((HttpPostRealization)mCommunication).httpRequest.setHeader("_x_cameraId_",hpndEntity.getCameraId());
		((HttpPostRealization)mCommunication).httpRequest.setHeader("_x_optId_",hpndEntity.getOperId());

		// On failure the request is sent without a body, not with an earlier message's body.
		try {
			HttpEntity entity = new StringEntity(hpndEntity.getPostData(),CODED_FORMAT);
			
			((HttpPostRealization)mCommunication).httpRequest.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			((HttpPostRealization)mCommunication).httpRequest.setEntity(null);
		}
		
	}

}
