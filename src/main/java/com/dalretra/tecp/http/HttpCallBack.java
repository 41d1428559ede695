/*
 * Adapts an xUtils string request to the app's own listeners. It shows an optional progress dialog
 * when the request starts, closes it when the request ends, and parses the JSON body into an
 * instance of responseClass. A result code of "0" goes to the success listener, any other code
 * goes to onError, and transport or parse failures go to onFailure. Each call passes back the
 * command given at construction, so one listener can tell requests apart. Both listeners are
 * optional and are set after construction.
 */
package com.dalretra.tecp.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.dalretra.tecp.http.data.BaseResponse;
import com.dalretra.tecp.ui.widgets.CustomProDialog;
import com.dalretra.tecp.utils.ToastUtils;

public class HttpCallBack<T> extends RequestCallBack<String> {
	
	private CustomProDialog proDialog;
	
	private int command;
	
	private Class<T> responseClass;
	
	private OnSuccessListener successListener;
	
	private OnFailureListener failureListener;
	
	public HttpCallBack(int command, Class<T> responseClass,CustomProDialog proDialog) {
		this(command, responseClass);
		this.proDialog = proDialog;
	}
	
	public HttpCallBack(int command, Class<T> responseClass) {
		super();
		this.command = command;
		this.responseClass = responseClass;
	}
	
	@Override
	public void onStart() {
		if (proDialog != null && (!proDialog.isShowing())) {
			// Any exception from showing the dialog is only logged, so the request still proceeds.
			try {
				proDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		if (proDialog != null) {
			try {
				proDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(failureListener!=null){
			failureListener.onFailure(command);
		}
		// The failure listener is told first. Then the toast picks its message by exception code:
		// one fixed text for 0, another for 500, and the raw number for any other code.
		if (TextUtils.equals("0", String.valueOf(exception.getExceptionCode()))) {
			ToastUtils.getInstance().showToast("网络不稳定");
		} else if (TextUtils.equals("500", String.valueOf(exception.getExceptionCode()))) {
			ToastUtils.getInstance().showToast("服务器繁忙");
		} else {
			ToastUtils.getInstance().showToast("error:" + exception.getExceptionCode());
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		try {
			if (proDialog != null) {
				proDialog.cancel();
			}
			// A null response calls no listener at all.
			if (response != null) {
				// responseClass must extend BaseResponse. Otherwise the cast throws, and the catch
				// below reports a failure.
				BaseResponse baseResponse = (BaseResponse) JSON.parseObject(response.result, responseClass);
				if (baseResponse != null) {
					if(TextUtils.equals("0", baseResponse.getResult().getCode())){
						if(successListener!=null){
							// The body is parsed a second time, so the listener receives a new
							// object, not baseResponse.
							successListener.onSuccess(command,JSON.parseObject(response.result, responseClass));
						}
					}else {
						if(failureListener!=null){
							failureListener.onError(command,baseResponse.getResult().getCode());
						}
					}
					// The server's description is toasted for success and error codes alike.
					ToastUtils.getInstance().showToast(baseResponse.getResult().getDesc());
				}else if(failureListener!=null){
					// An empty body is no answer either.
					failureListener.onFailure(command);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A malformed body, or one without a result object, still ends in a failure.
			if(failureListener!=null){
				failureListener.onFailure(command);
			}
		}

	}

	public CustomProDialog getProDialog() {
		return proDialog;
	}

	public void setProDialog(CustomProDialog proDialog) {
		this.proDialog = proDialog;
	}

	public OnSuccessListener getSuccessListener() {
		return successListener;
	}

	public void setSuccessListener(OnSuccessListener successListener) {
		this.successListener = successListener;
	}

	public OnFailureListener getFailureListener() {
		return failureListener;
	}

	public void setFailureListener(OnFailureListener failureListener) {
		this.failureListener = failureListener;
	}

	/**
	 * The result is an instance of the responseClass given to the constructor.
	 */
	public interface OnSuccessListener{
		void onSuccess(int cmd,Object result);
	}
	
	
	public interface OnFailureListener{
		void onError(int cmd,String code);
		void onFailure(int cmd);
	}
	
}
