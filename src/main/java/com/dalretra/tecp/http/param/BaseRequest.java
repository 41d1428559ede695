/*
 * Envelope with header, body and busParam parts; the constructor fills header with a default and
 * leaves body and busParam null until set.
 */
package com.dalretra.tecp.http.param;

public class BaseRequest {

	private BaseHeader header;
	private BaseBody body;

	private BaseBusParam busParam;

	public BaseRequest() {
		setHeader(defaltHeader());
	}

	public BaseHeader getHeader() {
		return header;
	}

	public void setHeader(BaseHeader header) {
		this.header = header;
	}

	public BaseBody getBody() {
		return body;
	}

	public void setBody(BaseBody body) {
		this.body = body;
	}

	public BaseBusParam getBusParam() {
		return busParam;
	}

	public void setBusParam(BaseBusParam busParam) {
		this.busParam = busParam;
	}

	/**
	 * Each request gets its own new BaseHeader with version 1.0, id 1 and type android, so
	 * changing one request's header does not affect another.
	 */
	private BaseHeader defaltHeader() {
		BaseHeader header = new BaseHeader();

		
		header.setVer("1.0");
		header.setId("1");
		header.setType("android");
		return header;
	}
}
