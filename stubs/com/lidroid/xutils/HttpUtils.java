/* Stand-in for xUtils 2 (com.lidroid.xutils), which no registry here serves: the members this app calls. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Sends requests with HttpURLConnection on worker threads and calls back on the main thread. */
public class HttpUtils {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int timeout = 15 * 1000;
	private int soTimeout = 15 * 1000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int code = 0;
				String text;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(soTimeout);
					conn.setRequestMethod(method.name());
					if (params != null) {
						for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
							conn.setRequestProperty(header.getKey(), header.getValue());
						}
						if (params.getContentType() != null) {
							conn.setRequestProperty("Content-Type", params.getContentType());
						}
						if (params.getBodyEntity() != null) {
							conn.setDoOutput(true);
							OutputStream out = conn.getOutputStream();
							params.getBodyEntity().writeTo(out);
							out.close();
						}
					}
					code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					text = in == null ? "" : read(in);
					conn.disconnect();
				} catch (IOException e) {
					text = e.toString();
				}
				deliver(code, text, callBack);
			}
		});
	}

	private void deliver(final int code, final String text, final RequestCallBack<String> callBack) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (code >= 200 && code < 300) {
					callBack.onSuccess(new ResponseInfo<String>(text));
				} else {
					callBack.onFailure(new HttpException(code, text), text);
				}
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int n;
		while ((n = in.read(bytes)) > 0) {
			buffer.write(bytes, 0, n);
		}
		in.close();
		return buffer.toString("UTF-8");
	}
}
