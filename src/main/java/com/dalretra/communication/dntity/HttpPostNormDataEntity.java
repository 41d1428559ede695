/*
 * Carries one plain POST command; HttpPostNormRealization copies the first four fields into
 * request headers and sends postData as a UTF-8 string body.
 */
package com.dalretra.communication.dntity;

import com.dalretra.communication.CommunicationDataEntity;

public class HttpPostNormDataEntity extends CommunicationDataEntity {
	/**
	 * Sent as header _x_sessionid_; the next three fields go to _x_ipcsn_, _x_cameraId_ and
	 * _x_optId_ in declaration order.
	 */
	private String sessionId; //会话标识
	private String x_ipcsn; //设备序列号
	private String cameraId; //摄像头Id
	private String operId; //操作类型
	private String postData; //命令数据
	
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public String getX_ipcsn() {
		return x_ipcsn;
	}
	public void setX_ipcsn(String x_ipcsn) {
		this.x_ipcsn = x_ipcsn;
	}
	public String getCameraId() {
		return cameraId;
	}
	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}
	public String getOperId() {
		return operId;
	}
	public void setOperId(String operId) {
		this.operId = operId;
	}
	public String getPostData() {
		return postData;
	}
	public void setPostData(String postData) {
		this.postData = postData;
	}
	/**
	 * Lists every field, postData included; the message worker logs this string for each message
	 * it sends.
	 */
	@Override
	public String toString() {
		return "HttpPostNormDataEntity [sessionId=" + sessionId + ", x_ipcsn=" + x_ipcsn + ", cameraId=" + cameraId + ", operId=" + operId
				+ ", postData=" + postData + "]";
	}
	
	public HttpPostNormDataEntity() {
	}
	
}
