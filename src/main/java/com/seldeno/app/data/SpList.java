package com.seldeno.app.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The TV operators of an area; type 1 is IPTV.
 */
public class SpList {
	public List<Sp> spList = new ArrayList<Sp>();

	public static class Sp {
		public int spId;
		public short type;
		public String spName;
	}
}
