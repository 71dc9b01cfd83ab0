/*
 * Parses a comma-separated id string such as "3,17" and builds IR data for each id in the given
 * language. Null results are skipped, and the rest stay in input order. The two-argument overload
 * uses "zh_CN".
 */
package com.seldeno.app.service;

import lib.db.sqlite.Database;

import app.remote.query.RemoteDataQuery;

import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;

import java.util.ArrayList;
import java.util.List;

public class IRListServlet {
    public IrDataList serviceImpl(Database db, String keys) throws Exception {
        return serviceImpl(db, keys, "zh_CN");
    }

    public IrDataList serviceImpl(Database db, String keys, String lang) throws Exception {
        String[] strs = keys.split(",");
        IrDataList list = new IrDataList();
        List<IrData> irDataList = new ArrayList<>();

        for (String str : strs) {
            // Integer.parseInt throws NumberFormatException for an empty or padded piece, as in
            // "3,,4" or "3, 4", which aborts the whole request.
            int id = Integer.parseInt(str);
            IrData irData = RemoteDataQuery.getInstance().buildIrData(db, id, lang);
            if (irData != null) {
                irDataList.add(irData);
            }
        }
        list.setIrDataList(irDataList);
        return list;
    }
}
