/*
 * Builds the brand list shown for a device type and country. serviceImpl picks the path: for
 * country "CN" with device type 1 it lists service-provider brands and one fixed set-top-box brand
 * first, then the country's brands, moving brand 157 right behind that head; for other CN device
 * types it returns the country's brands; for any other country it appends the device type's brands
 * from every country after the country's own, skipping ids already listed. Both query helpers
 * collect rows of brand id, language code, initial, name, rank and pinyin, sort them, and pass
 * them to compoundRcBrandHuawei, which folds each run of equal ids into one Brand and fills empty
 * names from the others.
 */
package com.seldeno.app.service.huawei;

import android.database.Cursor;

import base.db.session.DbSession;

import app.db.provider.SpServiceProviderQueryProvider;
import app.util.SqlHelper;
import app.util.StringCodec;
import app.util.StringUtils;

import com.seldeno.app.data.BrandHuaWeiList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import peace.org.db.dto.SpServiceProvider;

public class BrandListHuaWeiServlet {
	
	/**
	 * 合并RcCountryBrand数据
	 * @param lang
	 * @param tmps
	 * @param list
	 * @param hotCount
	 * @param limitStop
	 */
	private void compoundRcBrandHuawei(String lang, List<Object[]> tmps, List<BrandHuaWeiList.Brand> list
			, int hotCount, int limitStop) {
		// Holds the id of the previous row; a change of id finishes the current Brand and opens a
		// new one, so rows of one brand must arrive next to each other.
		int proBrandId = 0;
		BrandHuaWeiList.Brand brand = null;
		for (Object[] o : tmps) {
			// Row layout set by the query helpers: 0 brand id, 1 language code, 2 initial, 3 name,
			// 4 rank (not read here), 5 pinyin.
			int brandId = (Integer) o[0];
			String langCode = (String) o[1];
			String initial = (String) o[2];
			String name = (String) o[3];
			
			String pinyin = (String) o[5];
			if(brandId != proBrandId) {
				// 换到下一个品牌
				if(brand != null) {
					// Before moving on, empty fields get fallbacks; engName is filled from simName
					// first, so a brand with only a "zh" row ends with every name equal to its
					// simplified name.
					if(StringUtils.isEmpty(brand.engName)) {
						brand.engName = brand.simName;
					}
					if(StringUtils.isEmpty(brand.simName)) {
						brand.simName = brand.engName;
					}
					if(StringUtils.isEmpty(brand.name)) {
						brand.name = brand.engName;
					}
					
					if(StringUtils.isEmpty(brand.traName)) {
						brand.traName = brand.simName;
					}
					
					if(StringUtils.isEmpty(brand.pinyin)) {
						brand.pinyin = brand.engName;
					}
					
					if(StringUtils.isEmpty(brand.initial)) {
						brand.initial = "";
					}
				}
				
				// A positive limitStop caps the list size; the check runs before adding, so with
				// limitStop 3 the fourth brand is never created and its rows are ignored.
				if(limitStop > 0 && list.size() == limitStop) {
					break;
				}
				
				brand = new BrandHuaWeiList.Brand();
				// 放入数据
				list.add(brand);
			}
			
			// A "zh" row always sets pinyin, while an "en" row only fills initial and pinyin when
			// still empty, so the Chinese pinyin wins whichever row comes first.
			if(langCode.equalsIgnoreCase("zh")) {
				brand.simName = name;
				brand.pinyin = pinyin;
			} else if(langCode.equalsIgnoreCase("en")) {
				brand.engName = name;
				
				if(StringUtils.isEmpty(brand.initial)) {
                	brand.initial = initial;
                }
				
				if(StringUtils.isEmpty(brand.pinyin)) {
					brand.pinyin = pinyin;
				}
			} else if(langCode.equalsIgnoreCase("zh_TW")) {
				brand.traName = name;
			}
			
			// An exact match of the requested language always sets name and initial; a code
			// contained in lang only fills an empty name, e.g. lang "zh_TW" takes the "zh" name
			// first and is then overwritten by the "zh_TW" row.
			if(lang.equals(langCode)) {
				// 直接满足该语言
				brand.name = name;
				brand.initial = initial;
			} else if(lang.indexOf(langCode) > -1) {
				// 语言都能看懂，找到该语言
				if(StringUtils.isEmpty(brand.name)) {
					// 以前没数据
					brand.name = name;
					brand.initial = initial;
				}
			}
			
			if (brand.brandId == 0) {
				brand.brandId = brandId;
			}
			
			
			proBrandId = brandId;
		}
		
		// The loop only finishes a brand when the id changes, so the last one gets the same
		// fallbacks here.
		if(brand != null) {
			// 收尾最后一个品牌
			if(StringUtils.isEmpty(brand.engName)) {
				brand.engName = brand.simName;
			}
			if(StringUtils.isEmpty(brand.name)) {
				brand.name = brand.engName;
			}
			
			if(StringUtils.isEmpty(brand.simName)) {
				brand.simName = brand.engName;
			}
			
			if(StringUtils.isEmpty(brand.traName)) {
				brand.traName = brand.simName;
			}
			
			if(StringUtils.isEmpty(brand.pinyin)) {
				brand.pinyin = brand.engName;
			}
			
			if(StringUtils.isEmpty(brand.initial)) {
				brand.initial = "";
			}
		}
	
	}
	
	/**
	 * 读取同一国家（deviceType限制）品牌
	 * @param db
	 * @param deviceType
	 * @param country
	 * @param lang
	 * @param hotCount
	 * @param limitStop
	 * @return
	 * @throws Exception
	 */
	private List<BrandHuaWeiList.Brand> getBrandByDeviceTypeCountryHuawei(DbSession db, int deviceType, String country, String lang, int hotCount, int limitStop)  throws Exception {
		List<BrandHuaWeiList.Brand> list = new ArrayList<BrandHuaWeiList.Brand>();
		final List<Object[]> tmps = new ArrayList<Object[]>();
		
		
		// For a code such as "en_US", ori is 2 and the prefix "en" becomes an extra language in
		// the query; a code without an underscore, or starting with one, adds nothing.
		int ori = lang.indexOf("_");
		
		
		// The IN list always has four placeholders (zh, en, zh_TW, lang) and gets a fifth only
		// with the prefix, so the params arrays below must keep the same count and order.
		String sql = " select r.brand_id , r.lang_code , r.initial , r.name , m.rank , r.pinyin from RcCountryBrand r , RcDeviceTypeBrandMap m where r.brand_id=m.brand_id and "
			 + " m.device_type_id= ? "
			 + " and  m.country= ? "
			 + " and  r.lang_code in  ( "
			 + " ? "
			 + " , "
			 + " ? "
			 + " , "
			 + " ? "
			 + " , "
			 + " ? ";
			 
		Object[] params = null;
		if(ori > 0) {
			sql += " , "
			 + " ? ";
			params = new Object[] {
					deviceType
					, country
					, "zh"
					, "en"
					, "zh_TW"
					, lang
					, lang.substring(0, ori)
					};
		} else {
			params = new Object[]{
					deviceType
					, country
					, "zh"
					, "en"
					, "zh_TW"
					, lang
					};
		}
		
		sql += " ) "
			 + " order by m.rank";
		
		new SqlHelper.CursorCallback() {
			
			@Override
			public void op(Cursor cursor) throws Exception {
				
				// Builds the row layout compoundRcBrandHuawei reads, turning the id into an int
				// and decoding the text columns with StringCodec.
				Object[] objArr ={
							StringCodec.toInt(cursor.getString(0)),
							cursor.getString(1), 
							StringCodec.decode(cursor.getString(2)),
							StringCodec.decode(cursor.getString(3)),
							cursor.getInt(4), 
							StringCodec.decode(cursor.getString(5))
						};
				tmps.add(objArr);	
			}
		}.exec(db, sql, params);
		
		
		if(tmps.size()>0) {
			
			
			//按rank从小到大（假如rank相等，再按brand_id）排序
			Collections.sort(tmps, new Comparator<Object[]>() {
				
				
				// Rank ascending, then brand id ascending, gives the output order of the brands
				// and keeps rows of one brand with one rank together.
				@Override
				public int compare(Object[] object1, Object[] object2) {
					int rank1 = (Integer)object1[4];
					int rank2 = (Integer)object2[4];
					
					if(rank1 == rank2) {
						int brandId1 = (Integer)object1[0];
						int brandId2 = (Integer)object2[0];
						return brandId1 - brandId2;
					}else {
						return rank1 - rank2;
					}
				}
			});
			
			compoundRcBrandHuawei(lang, tmps, list, hotCount, limitStop);
		}
		
		return list;
		
	}
	/**
	 * 读取所有type=0的Service Provider
	 * @param db
	 * @return
	 * @throws Exception
	 */
	public SpServiceProvider[] getAllServiceProviderNormal(DbSession db) throws Exception  {
		return SpServiceProviderQueryProvider.getInstance().query(db,
				"type=0", null ,null, 0, 0);
	}
	
	/**
	 * 读取该品类（deviceType限制）的全部品牌，不限国家
	 * @param db
	 * @param deviceType
	 * @param lang
	 * @return
	 * @throws Exception
	 */
	public List<BrandHuaWeiList.Brand> getBrandByDeviceTypeHuawei(DbSession db, int deviceType, String lang)  throws Exception {

		// Brands come from a distinct list of brand ids for the device type across all countries,
		// so no rank is available and slot 4 is filled with 0.
		List<Object[]> tmps = new ArrayList<Object[]>();
		int ori = lang.indexOf("_");
		String sql = " select r.brand_id , r.lang_code , r.initial , r.name , r.pinyin from RcCountryBrand r , "
			 + " ( "
			 + " select  distinct a.brand_id from RcDeviceTypeBrandMap a where "
			 + " a.device_type_id= ? "
			 + " ) m"
			 + " where r.brand_id=m.brand_id and "
			 + " r.lang_code in  ( "
			 + " ? "
			 + " , "
			 + " ? "
			 + " , "
			 + " ? "
			 + " , "
			 + " ? "
			 
			 ;
		Object[] params = null;
			 
		if(ori  > 0) {
			sql += " , "
			 + " ? ";
			params = new Object[] {deviceType, "zh", "en", "zh_TW", lang, lang.substring(0, ori)};
		} else {
			params = new Object[] {deviceType, "zh", "en", "zh_TW", lang};
		}
		
		sql += " ) ";
		
		new SqlHelper.CursorCallback() {
			
			@Override
			public void op(Cursor cursor) throws Exception {
				
				Object[] objArr ={
							StringCodec.toInt(cursor.getString(0)),
							cursor.getString(1), 
							StringCodec.decode(cursor.getString(2)),
							StringCodec.decode(cursor.getString(3)),
							0, 
							StringCodec.decode(cursor.getString(4))
						};
				tmps.add(objArr);	
			}
		}.exec(db, sql, params);
		
		List<BrandHuaWeiList.Brand> list = new ArrayList<BrandHuaWeiList.Brand>();

		if(tmps.size() > 0) {
			
			// 先按品牌排序
			Collections.sort(tmps, new Comparator<Object[]>() {
				
				@Override
				public int compare(Object[] object1, Object[] object2) {
					// Sorting by id alone puts the rows of each brand together, so this list comes
					// out in ascending brand id.
					int brandId1 = (Integer)object1[0];
					int brandId2 = (Integer)object2[0];
					
					
					return brandId1 - brandId2;
					
				}
			});
			compoundRcBrandHuawei(lang, tmps, list, 0, 0);
		}
		
		return list;
	}

	public BrandHuaWeiList serviceImpl(DbSession db, int deviceType,
			String country, String lang) throws Exception {
		BrandHuaWeiList pb = new BrandHuaWeiList();		
		
		
		// The country check is exact and case-sensitive; "cn" takes the non-China path.
		if("CN".equals(country)) {
			// 中国
			if(deviceType == 1) {
				int realBrandId = 0;
				SpServiceProvider[] spServiceProviders = getAllServiceProviderNormal(db);
				for(SpServiceProvider sp : spServiceProviders) {
					BrandHuaWeiList.Brand brand = new BrandHuaWeiList.Brand();
					// 服务商品牌ID = sp_id + 3000000
					realBrandId = StringCodec.toInt(sp.getSpId()) + 3000000;
					brand.brandId = realBrandId;
					brand.name = StringCodec.decode(sp.getProviderName());
					brand.simName = brand.name;
					brand.engName = "";
					brand.traName = "";
					// 设置拼音
					brand.pinyin = StringCodec.decode(sp.getPinyin());
					brand.initial = sp.getInitial();
					pb.brandList.add(brand);
				}
				
				BrandHuaWeiList.Brand brand = new BrandHuaWeiList.Brand();
				// Id 1000000 falls in band 1, which RemoteListHuaWeiServlet answers with
				// RcAction.getDVBSRemotes.
				brand.brandId = 1000000;
				brand.name = "户户通卫星机顶盒";
				brand.simName = brand.name;
				
				brand.engName = "";
				brand.traName = "";
				// 设置拼音
				brand.pinyin = "hu hu tong wei xing ji ding he";
				brand.initial = "H";
				pb.brandList.add(brand);
				
				
				// startIndex counts the provider brands plus the fixed brand, e.g. 5 providers
				// give 6, so brand 157 is inserted at index 6, right after them and before the
				// other country brands.
				int startIndex = pb.brandList.size();
				
				
				List<BrandHuaWeiList.Brand> brands = getBrandByDeviceTypeCountryHuawei(db, 1, country, lang, 0, 0);
				for(BrandHuaWeiList.Brand br : brands) {
					
					if(br.brandId != 157) {
						pb.brandList.add(br);
					} else {
						// 品牌157排在上面已添加的品牌之后、其余品牌之前
						pb.brandList.add(startIndex, br);
					}
				}
				
			} else {
				// 其他品类
				List<BrandHuaWeiList.Brand> brands = getBrandByDeviceTypeCountryHuawei(db, deviceType, country, lang, 0, 0);
				for(BrandHuaWeiList.Brand br : brands) {
					pb.brandList.add(br);
				}
				// hotCount marks how many leading brands count as hot, at most 10; with 4 brands
				// it is 4.
				pb.hotCount = Math.min(10, pb.brandList.size());
				
			}
		}
		else {
			// 非中国
			// 先读取同一国家（该品类）品牌总和
			int fromCountryBrandId = 0;
			
			// Holds the ids already listed; HashSet.add returns false for a repeat, which is how
			// the second pass skips them.
			HashSet<Integer> diffIdSet = new HashSet<Integer>();
			
			// deviceType限制
			List<BrandHuaWeiList.Brand> brands = getBrandByDeviceTypeCountryHuawei(db, deviceType, country, lang, 0, 0);
			for(BrandHuaWeiList.Brand br : brands) {
				fromCountryBrandId = br.brandId;
				
				pb.brandList.add(br);
				
				diffIdSet.add(fromCountryBrandId);
			}
		
			// Computed before the second pass, so hotCount covers only brands of the country
			// itself.
			pb.hotCount = Math.min(10, pb.brandList.size());
			
			// 然后读取该品类全部品牌，跳过已添加的品牌，放在其后
			brands = getBrandByDeviceTypeHuawei(db, deviceType, lang);
			int empFromTypeBrandId = 0;
			for(BrandHuaWeiList.Brand br : brands) {
				empFromTypeBrandId = br.brandId;
				
				if(diffIdSet.add(empFromTypeBrandId)) {
					pb.brandList.add(br);
				}
			}
		
		}
		
		return pb;
	}
	
	
	
}
