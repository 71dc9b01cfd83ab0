/*
 * Reads every row of IPTVRemoteMap into set-top-box entries, each holding a brand id, a brand name
 * and the remote ids listed on that row. Each column is stored encoded and is decoded through
 * StringCodec before use.
 */
package com.seldeno.app.service;

import android.database.Cursor;

import lib.db.sqlite.Database;

import app.util.SqlHelper;
import app.util.StringCodec;

import com.seldeno.app.data.StbList;

import java.util.ArrayList;

public class IPTVListServlet {

    public StbList serviceImpl(Database db) throws Exception {
        final StbList stbList = new StbList();
        stbList.stbList = new ArrayList<StbList.Stb>();

        // exec runs the query and calls op once per returned row. Each call appends to the final
        // stbList captured from the enclosing method.
        new SqlHelper.RowHandler() {
            @Override
            public void op(Cursor c) throws Exception {
                StbList.Stb stb = new StbList.Stb();
                stb.bid = StringCodec.decodeInt(c.getString(0));
                stb.bname = StringCodec.decodeString(c.getString(1));

                stb.remotes = new ArrayList<>();
                // The third column holds a comma-separated id list: "12,40" gives two remotes, 12
                // then 40, in that order. Integer.parseInt throws on any piece that is not a plain
                // integer.
                String[] ridArr = (StringCodec.decodeString(c.getString(2))).split(",");
                for (int i = 0; i < ridArr.length; i++) {
                    StbList.Remote remote = new StbList.Remote();
                    remote.rid = Integer.parseInt(ridArr[i]);
                    stb.remotes.add(remote);
                }
                stbList.stbList.add(stb);
            }
        }.exec(db, "SELECT brand_id,brand_name,remote_id FROM IPTVRemoteMap", null);

        return stbList;
    }

}
