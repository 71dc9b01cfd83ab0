package com.hzy.tvmao.interf;

/**
 * The answer to a KookongSDK request, given on the main thread.
 */
public interface IRequestResult<T> {
	void onSuccess(String msg, T result);

	void onFail(Integer code, String msg);
}
