/* Stand-in for the maker's multipart body: hands on to httpmime's. */
package com.dalretra.vcp.http.download;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
}
