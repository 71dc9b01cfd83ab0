/*
 * Holds keys to try, all remote ids and a default remote id; @Data adds the accessors.
 */
package com.seldeno.app.data;

import java.util.List;

import lombok.Data;

@Data
public class RcTestRemoteKeyList {
	private String allRemoteIds;
	private int defaultRemoteId;
	private List<RcTestRemoteKey> remoteKeyList;
}
