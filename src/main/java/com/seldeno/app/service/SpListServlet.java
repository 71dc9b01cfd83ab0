package com.seldeno.app.service;

import lib.db.sqlite.Database;

import core.data.service.impl.RcService;
import core.data.service.impl.RegionService;
import core.data.service.impl.SpService;
import core.data.util.ValueUtils;

import com.seldeno.app.data.SpList;

import java.util.ArrayList;

import peace.org.db.dto.SpServiceProvider;

public class SpListServlet {
    public SpList serviceImpl(Database db, int areaId) throws Exception {
        // Returns null, not an empty list, both for a non-positive area id and when the city has
        // no providers.
        if (areaId <= 0)
            return null;

        RegionService.getInstance();
        int cityId = RegionService.getCityId(areaId);
        ArrayList<String> list = RcService.getInstance().getSpIds(db, cityId);
        if (list.size() > 0) {
            SpList sl = new SpList();
            for (String spIdStr : list) {
                // Makes one provider lookup per id and keeps the order from getSpIds. spId is
                // parsed back from the same string.
                SpServiceProvider sse = SpService.getInstance().getServiceProvider(db, spIdStr);
                SpList.Sp sp = new SpList.Sp();
                sp.spId = ValueUtils.stringToInt(spIdStr);
                sp.type = sse.getType();
                sp.spName = ValueUtils.safeString(sse.getName());
                sl.spList.add(sp);
            }
            return sl;
        } else {
            return null;
        }
    }
}
