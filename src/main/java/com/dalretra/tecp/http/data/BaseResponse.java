/*
 * Base of response beans, with payload fields added by subclasses. getResult returns null until
 * setResult runs, so callers reading the code must allow for that.
 */
package com.dalretra.tecp.http.data;

/**
 * 所有返回的基类; result.code为"0"表示成功
 */
public class BaseResponse {

	private Result result;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public static class Result {

		private String code;
		private String desc;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}
	}
}
