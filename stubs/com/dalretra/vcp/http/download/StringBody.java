/* Stand-in for the maker's multipart text part: hands on to httpmime's. */
package com.dalretra.vcp.http.download;

import java.io.UnsupportedEncodingException;

public class StringBody extends org.apache.http.entity.mime.content.StringBody {

	public StringBody(String text) throws UnsupportedEncodingException {
		super(text);
	}
}
