/*
 * Holds remote functions, each with a numeric id, a key text and a name.
 */
package com.seldeno.app.data;

import java.util.ArrayList;
import java.util.List;

public class FunctionList {
	public List<Function> functionList = new ArrayList<Function>();

	public static class Function {
		public int id;
		public String key;
		public String name;
	}
}
