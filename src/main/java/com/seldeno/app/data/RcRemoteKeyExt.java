/*
 * A tag and its text value; Lombok's @Data makes the accessors.
 */
package com.seldeno.app.data;

import lombok.Data;

@Data
public class RcRemoteKeyExt {
	private int tag;
	private String value;
}
