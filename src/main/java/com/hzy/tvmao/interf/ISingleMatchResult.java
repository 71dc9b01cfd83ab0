package com.hzy.tvmao.interf;

import com.seldeno.app.data.RcTestRemoteKeyV3;

import java.util.List;

/**
 * The answer to a KKSingleMatchManager step, given on the main thread.
 */
public interface ISingleMatchResult {
	void onNextGroupKey(List<RcTestRemoteKeyV3> keys);

	void onMatchedIR(String remoteId);

	void onNotMatchIR();

	void onError();
}
