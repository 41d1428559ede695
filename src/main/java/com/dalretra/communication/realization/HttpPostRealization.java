/*
 * Sends one HTTP POST per communication() call, and initParam must run first because it creates
 * the request and client used there. Other code fills in the request between these calls. Each
 * send points the request at whatever SERVER_URL holds at that moment.
 */
package com.dalretra.communication.realization;

import com.dalretra.communication.Communication;
import com.dalretra.communication.CommunicationDataEntity;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends httpRequest by POST; the Norm and Multipart decorators set its headers and entity.
 */
public class HttpPostRealization extends Communication {

	/**
	 * 服务器地址, 由调用者设置; 每次发送时读取
	 */
	public static String SERVER_URL;

	public HttpPost httpRequest;

	private HttpClient httpClient;

	@Override
	public void setData(CommunicationDataEntity cDataEntity) {
	}

	@Override
	public void initParam() {
		httpRequest = new HttpPost();
		httpClient = new DefaultHttpClient();
	}

	@Override
	public String communication() {
		try {
			// A null or malformed SERVER_URL makes URI.create throw, which the catch below turns
			// into a null result.
			httpRequest.setURI(URI.create(SERVER_URL));
			HttpResponse response = httpClient.execute(httpRequest);
			// The body is read before the status check, so a non-200 response is consumed and then
			// discarded as null.
			String text = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (response.getStatusLine().getStatusCode() == 200) {
				return text;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Every failure path ends here: an exception or a status other than 200.
		return null;
	}
}
