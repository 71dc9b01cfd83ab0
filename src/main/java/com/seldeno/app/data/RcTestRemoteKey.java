package com.seldeno.app.data;

import java.util.List;

import lombok.Data;

/**
 * A key to try while matching a remote, with the remotes it stands for.
 */
@Data
public class RcTestRemoteKey implements Comparable<RcTestRemoteKey> {
	private String dataCode;
	private String systemCode;
	private String remoteIds;
	private String pulseData;
	private String functionName;
	private String displayName;
	private int formatId;
	private int functionId;
	private int remoteKeyId;
	private int frequency;
	private int rank;
	private short type;
	private List<RcRemoteKeyExt> remoteKeyExtList;

	@Override
	public int compareTo(RcTestRemoteKey another) {
		return Integer.compare(rank, another.rank);
	}
}
