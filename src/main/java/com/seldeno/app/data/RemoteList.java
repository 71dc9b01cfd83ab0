/*
 * The remote ids a lookup found, in order; RcAction.getDVBSRemotes adds to it without duplicates.
 */
package com.seldeno.app.data;

import java.util.ArrayList;
import java.util.List;

public class RemoteList {
	public List<Integer> rids = new ArrayList<Integer>();
}
