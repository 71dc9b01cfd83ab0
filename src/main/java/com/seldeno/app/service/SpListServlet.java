/*
 * Looks up the service providers of the city that contains an area id. It returns null for a
 * non-positive id or when the city has no providers. Otherwise it builds one entry per provider
 * id, with the decoded id, the type and the decoded name.
 */
package com.seldeno.app.service;

import lib.db.sqlite.Database;

import app.remote.query.RegionCodes;
import app.remote.query.RemoteDataQuery;
import app.remote.query.ServiceProviderLookup;
import app.util.StringCodec;

import com.seldeno.app.data.SpList;

import java.util.ArrayList;

import peace.org.db.dto.SpServiceProvider;

public class SpListServlet {
    public SpList serviceImpl(Database db, int areaId) throws Exception {
        if (areaId <= 0)
            return null;

        // Providers are listed per city, so any area id within the same city gives the same
        // result.
        int cityId = RegionCodes.toCityCode(areaId);
        ArrayList<String> list = RemoteDataQuery.getInstance().querySpIdsByCity(db, cityId);
        if (list.size() > 0) {
            SpList sl = new SpList();
            for (String spIdStr : list) {
                // The provider is looked up by the still-encoded id string; only the copy stored
                // in the entry is decoded.
                SpServiceProvider sse = ServiceProviderLookup.getInstance().findById(db, spIdStr);
                SpList.Sp sp = new SpList.Sp();
                sp.spId = StringCodec.decodeInt(spIdStr);
                sp.type = sse.getType();
                sp.spName = StringCodec.decodeString(sse.getName());
                sl.spList.add(sp);
            }
            return sl;
        } else {
            return null;
        }
    }
}
