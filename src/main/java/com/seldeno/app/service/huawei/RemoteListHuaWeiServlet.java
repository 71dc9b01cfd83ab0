/*
 * Collects the remote ids for a brand into a list that keeps first-seen order and holds no
 * repeats. serviceImpl chooses the sources: in "CN" with device type 1 it splits the brand id into
 * a million band, with band 0 an ordinary brand, band 1 the fixed set-top-box brand and band 3 a
 * service-provider brand built by BrandListHuaWeiServlet; other CN device types read the country's
 * map; other countries merge the CN map, the country's map and the map for all countries, in that
 * order.
 */
package com.seldeno.app.service.huawei;

import android.util.Log;

import base.db.session.DbSession;

import app.db.provider.SpRemoteMapQueryProvider;
import app.remote.query.RemoteDataQuery;
import app.util.StringCodec;

import com.seldeno.app.data.RemoteList;
import com.seldeno.app.service.RcAction;

import java.util.Arrays;
import java.util.Comparator;

import peace.org.db.dto.RcBrandRemoteMap;
import peace.org.db.dto.SpRemoteMap;

public class RemoteListHuaWeiServlet {
	
	/**
	 * Appends remote ids in map order, skipping ones already in the list, so earlier sources keep
	 * their positions.
	 */
	private static void addRemoteId2List(RcBrandRemoteMap[] maps, RemoteList list)
			throws Exception {
		
		for (RcBrandRemoteMap m : maps) {
			int rid = m.getRemoteId();
			if (!list.rids.contains(rid)) {
				list.rids.add(rid);
			}
		}
	}
	
	// 根据SP服务商，获取遥控器ID排序列表
	public void getRemoteListBySP(DbSession dbSession,int spId,RemoteList list) throws Exception {
		
		// A non-positive provider id leaves the list unchanged.
		if (spId <= 0) {
			return;
		}
		
		SpRemoteMap[] m = getSpRemoteMapSP(dbSession,spId);
		// Orders by type, then remote code, then code; if a getter throws, the error is logged and
		// the difference computed so far is returned.
		Arrays.sort(m, new Comparator<SpRemoteMap>() {

			@Override
			public int compare(SpRemoteMap o1, SpRemoteMap o2) {
				int r = 0;
				try {
					r = o1.getType() - o2.getType();
					if (r == 0) {
						r = o1.getRemoteCodeInt() - o2.getRemoteCodeInt() ;
					}
					if (r == 0) {
						r = o1.getCodeInt() - o2.getCodeInt();
					}
				} catch (Exception e) {
					Log.e("getRemoteListBySP","getRemoteListBySP compare error",e);
				}
				return r;
			}
		});
		
		for (SpRemoteMap rbm : m) {
			// The code value, not a remote id field, is what goes into rids here.
			if (!list.rids.contains(rbm.getCodeInt())) {
				list.rids.add(rbm.getCodeInt());
			}
		}
	}
	
	public SpRemoteMap[] getSpRemoteMapSP(DbSession dbSession,int spId) throws Exception
	{
		return SpRemoteMapQueryProvider.getInstance().query(dbSession, "sp_id= ? ", StringCodec.toText(spId),null, 0, 0);
	}

	public RemoteList serviceImpl(DbSession dbSession,int deviceType, int bid, String country)
			throws Exception { 
		RemoteList pb = new RemoteList();
		
		
		
		if("CN".equals(country)) {
			// 中国
			if (deviceType == 1) {
				
				// Integer division picks the band, e.g. 3000012 / 1000000 gives 3, and case 3
				// passes 3000012 - 3000000 = 12 as the provider id.
				int cBid = bid / 1000000;
				switch (cBid) {
					case 0:
						// 普通品牌ID
						 addRemoteId2List(RemoteDataQuery.getInstance().queryBrandRemoteMapsByCountry(dbSession, 1,bid, country), pb);
						break;
					case 1:
						RcAction.getDVBSRemotes(dbSession, pb);
						break;
					// Band 2 has no source; the bid is logged and the list stays empty.
					case 2:
						Log.e("servlet error", "RemoteListServlet bid error," + bid);
						break;
					case 3:
						// 服务商品牌ID
						getRemoteListBySP(dbSession,(bid - 3000000),pb);
						break;
	
					default:
						Log.e("servlet error", "RemoteListServlet bid error," + bid);
						break;
				}
			}
			
			else {
				// 其他品类
				addRemoteId2List(RemoteDataQuery.getInstance().queryBrandRemoteMapsByCountry(dbSession, deviceType,bid, country), pb);
			}
		}
		else {
			// 海外
			
			// 从中国读取一次
			addRemoteId2List(RemoteDataQuery.getInstance().queryBrandRemoteMapsByCountry(dbSession, deviceType,bid, "CN"), pb);
			
			// 从对应国家，读取一次
			addRemoteId2List(RemoteDataQuery.getInstance().queryBrandRemoteMapsByCountry(dbSession, deviceType,bid, country), pb);
			
			// 不限国家，再读取一次
			addRemoteId2List(RemoteDataQuery.getInstance().queryBrandRemoteMaps(dbSession, deviceType,bid), pb);
			
		
		}
		
		
		
		// For other countries the three lookups above leave CN remotes first, then the country's,
		// then those found for any country.
		return pb;
	}
}
