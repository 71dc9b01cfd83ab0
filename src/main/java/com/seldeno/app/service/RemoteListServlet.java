/*
 * Collects remote ids for a category and brand into a RemoteList, keeping the first occurrence of
 * each id. For "CN" with category 1, it ranks set-top-box remotes by where they are used. For "CN"
 * with other categories, it reads the brand-remote map for "CN". Otherwise it appends, in order,
 * the "CN" map, the map for the given value, and the generic map. Because duplicates are skipped,
 * earlier sources decide the position of each id.
 */
package com.seldeno.app.service;

import lib.db.sqlite.Database;

import app.remote.query.RegionCodes;
import app.remote.query.RemoteDataQuery;
import app.util.StringCodec;

import com.seldeno.app.data.RemoteList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peace.org.db.dto.RcBrandRemoteMap;
import peace.org.db.dto.SpRemoteMap;

public class RemoteListServlet {

    /**
     * Uses a linear contains check so the list keeps insertion order while skipping repeats.
     */
    private static void addRemoteId2List(RcBrandRemoteMap[] rcs, RemoteList ret) throws Exception {
        for (RcBrandRemoteMap rc : rcs) {
            int remoteId = rc.getRemoteId();
            if (!ret.rids.contains(remoteId)) {
                ret.rids.add(remoteId);
            }
        }
    }

    public RemoteList serviceImpl(Database db, int cid, int bid, int stb_areaId, int stb_boxId) throws Exception {
        return serviceImpl(db, cid, bid, stb_areaId, stb_boxId, "CN");
    }

    public RemoteList serviceImpl(Database db, int cid, int bid, int stb_areaId, int stb_boxId, String lang) throws Exception {
        RemoteList ret = new RemoteList();
        // The parameter named lang is compared with "CN" and then passed on as the country
        // argument of the map queries.
        boolean isCn = "CN".equals(lang);

        if (isCn) {
            if (cid == 1) {
                getSTBAreaExactRemoteList(db, stb_boxId, stb_areaId, ret);
            } else {
                RcBrandRemoteMap[] rcs = RemoteDataQuery.getInstance().queryBrandRemoteMapsByCountry(db, cid, bid, lang);
                addRemoteId2List(rcs, ret);
            }
        } else {
            // The "CN" results are added before the lang-specific and generic ones, so their ids
            // lead the list.
            RcBrandRemoteMap[] rcs = RemoteDataQuery.getInstance().queryBrandRemoteMapsByCountry(db, cid, bid, "CN");
            addRemoteId2List(rcs, ret);

            rcs = RemoteDataQuery.getInstance().queryBrandRemoteMapsByCountry(db, cid, bid, lang);
            addRemoteId2List(rcs, ret);

            rcs = RemoteDataQuery.getInstance().queryBrandRemoteMaps(db, cid, bid);
            addRemoteId2List(rcs, ret);
        }

        return ret;
    }

    /**
     * 取位置精确匹配的机顶盒遥控器列表
     */
    private void getSTBAreaExactRemoteList(Database db, int boxId, int areaId, RemoteList ret) throws Exception {
        // The query is by city, so it returns rows for the whole city. Each row carries an encoded
        // area id and a rank, and the specific area only matters later, during sorting.
        final int cityId = RegionCodes.toCityCode(areaId);
        final String wantedAreaId = StringCodec.encodeInt(areaId);
        // The encoded 0 is the key under which a remote's rank for the generic location is stored.
        final String wantedAnyId = StringCodec.encodeInt(0);


        Map<String, RemoteSort> map = new HashMap<>();//remoteId 机顶盒遥控器ID

        List<SpRemoteMap> spRemoteMapList = Arrays.asList(RemoteDataQuery.getInstance().querySpRemoteMaps(db,
                StringCodec.encodeInt(boxId),
                StringCodec.encodeInt(cityId)));
        for (SpRemoteMap spMap : spRemoteMapList) {
            // Rows are grouped by encoded remote id, so one remote appearing under several areas
            // ends up as one RemoteSort with a rank per area.
            RemoteSort sort = map.get(spMap.getRemoteId());
            if (sort == null) {
                sort = new RemoteSort();
                sort.rid = StringCodec.decodeInt(spMap.getRemoteId());//遥控器ID
            }
            //记录该遥控器在各位置的排名
            sort.locationCityAreaRankMap.put(spMap.getAreaId(), spMap.getRank());//Map<areaId,rank>
            map.put(spMap.getRemoteId(), sort);//Map<rid,Sort>
        }
        List<RemoteSort> sortList =
                new ArrayList<RemoteSort>(map.values());//远程ID集合包含相关的参数

        //先按当前区域的排名排序,相同时再按通用位置(0)的排名排序
        Collections.sort(sortList, new Comparator<RemoteSort>() {
            @Override
            public int compare(RemoteSort sort1, RemoteSort sort2) {
                int result = compareRank(sort1.locationCityAreaRankMap.get(wantedAreaId),
                        sort2.locationCityAreaRankMap.get(wantedAreaId));
                return result == 0
                        ? compareRank(sort1.locationCityAreaRankMap.get(wantedAnyId),
                        sort2.locationCityAreaRankMap.get(wantedAnyId)) : result;
            }
        });

        // Adds one id per grouped remote, in sorted order. ret.rids starts empty here, since this
        // branch is its only filler.
        for (RemoteSort sort : sortList) {
            ret.rids.add(sort.rid);//将排序好的结果返回
        }
    }

    /**
     * Holds the per-area ranks of one remote while sorting. The keys are encoded area ids exactly
     * as the query returns them.
     */
    class RemoteSort {
        int rid;//存储的遥控器ID
        Map<String/*areaId or cityId*/, Integer/*rank*/> locationCityAreaRankMap = new HashMap<String, Integer>();////Map<区域ID或则城市ID,排序ID>
    }

    /**
     * Lower rank sorts first, and a missing rank sorts after any present one. For example, (2, 5)
     * gives -3, (3, null) gives -1, and (null, null) gives 0.
     */
    private int compareRank(Integer s1Rank, Integer s2Rank) {
        if (s1Rank != null) {
            if (s2Rank != null) {
                return s1Rank - s2Rank;
            } else {
                return -1;
            }
        } else {
            if (s2Rank != null) {
                return 1;
            } else {
                return 0;
            }
        }
    }


}
