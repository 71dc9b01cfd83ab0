package com.seldeno.app.service;

import app.remote.query.RemoteDataQuery;
import base.db.session.DbSession;

import com.seldeno.app.data.RemoteList;

import peace.org.db.dto.RcBrandRemoteMap;

public class RcAction {
	/** Brand id of the satellite set-top boxes in the brand list of BrandListHuaWeiServlet. */
	public static final int DVBS_BRAND_ID = 1000000;

	/** Adds the remotes the IR database maps to the satellite set-top-box brand. */
	public static void getDVBSRemotes(DbSession db, RemoteList list) throws Exception {
		for (RcBrandRemoteMap m : RemoteDataQuery.getInstance().queryBrandRemoteMapsByCountry(db, 1, DVBS_BRAND_ID, "CN")) {
			if (!list.rids.contains(m.getRemoteId())) {
				list.rids.add(m.getRemoteId());
			}
		}
	}
}
