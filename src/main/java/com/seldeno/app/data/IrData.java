package com.seldeno.app.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The IR data of one remote: its carrier frequency, type, extension codes and keys.
 */
public class IrData implements Serializable {
	public int rid;
	public int fre;
	public int type;
	public HashMap<Integer, String> exts;
	public ArrayList<IrKey> keys;

	public static class IrKey implements Serializable {
		public int fid;
		public String fkey;
		public String fname;
		public int format;
		public String scode;
		public String dcode;
		/** Microseconds "on,off,on,..."; frames joined by '&'. */
		public String pulse;
		public HashMap<Integer, String> exts;
	}
}
