package com.seldeno.app.data;

/**
 * A key to try while matching a remote (V3), with the remotes it stands for.
 */
public class RcTestRemoteKeyV3 implements Comparable<RcTestRemoteKeyV3> {
	public int functionId;
	public String functionName;
	public String displayName;
	public String pulseData;
	/** Ids of the remotes this key matches, joined by ','. */
	public String remoteIds;
	public int frequency;
	public int rank;

	@Override
	public int compareTo(RcTestRemoteKeyV3 another) {
		return Integer.compare(rank, another.rank);
	}
}
