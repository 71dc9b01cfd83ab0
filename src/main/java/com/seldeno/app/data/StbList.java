package com.seldeno.app.data;

import java.io.Serializable;
import java.util.List;

/**
 * The IPTV boxes of the operators: each brand with its remotes.
 */
public class StbList {
	public List<Stb> stbList;

	public static class Stb {
		public int bid;
		public String bname;
		public List<Remote> remotes;
	}

	public static class Remote implements Serializable {
		public int rid;
	}
}
