/*
 * One matching step's answer, read by KKSingleMatchManager: keys to try next, or else
 * defaultRemoteId when it is above 0.
 */
package com.seldeno.app.data;

import java.util.List;

public class RcTestRemoteKeyListV3 {
	public int defaultRemoteId;
	public List<RcTestRemoteKeyV3> remoteKeyList;
}
