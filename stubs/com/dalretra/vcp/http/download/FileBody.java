/* Stand-in for the maker's multipart file part: hands on to httpmime's. */
package com.dalretra.vcp.http.download;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

	public FileBody(File file, String filename, String mimeType, String charset) {
		super(file, filename, mimeType, charset);
	}
}
