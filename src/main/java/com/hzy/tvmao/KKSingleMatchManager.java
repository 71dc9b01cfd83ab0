package com.hzy.tvmao;

import com.hzy.tvmao.interf.ISingleMatchResult;
import com.seldeno.app.data.RcTestRemoteKeyListV3;
import com.seldeno.app.service.RcTestKeyServlet;

/**
 * One step of matching a remote by its keys: the next group of keys to try, or the remote found.
 */
public class KKSingleMatchManager {
	/** remoteIds is the match history RcTestKeyServlet.serviceImplV3 reads. */
	public void getMatchKey(int type, String remoteIds, boolean unused, final ISingleMatchResult result) {
		final RcTestRemoteKeyListV3 list;
		try {
			list = new RcTestKeyServlet().serviceImplV3(KookongSDK.db(), type, 0, remoteIds, KookongSDK.lang());
		} catch (Exception e) {
			KookongSDK.post(result::onError);
			return;
		}
		KookongSDK.post(() -> {
			if (list.remoteKeyList != null && !list.remoteKeyList.isEmpty()) {
				result.onNextGroupKey(list.remoteKeyList);
			} else if (list.defaultRemoteId > 0) {
				result.onMatchedIR(String.valueOf(list.defaultRemoteId));
			} else {
				result.onNotMatchIR();
			}
		});
	}
}
