/*
 * Holds a list of brands, each with an id, several name fields, a pinyin and an initial, plus
 * hotCount.
 */
package com.seldeno.app.data;

import java.util.ArrayList;
import java.util.List;

public class BrandHuaWeiList {
	public List<Brand> brandList = new ArrayList<Brand>();
	public int hotCount;

	public static class Brand {
		public int brandId;
		public String name;
		public String simName;
		public String engName;
		public String traName;
		public String pinyin;
		public String initial;
	}
}
