/*
 * Builds the brand list for a category. Ranked brands come first, and for any country other than
 * "CN" the full brand list is appended after them. One id set is shared across both passes, so
 * each brand appears once, at its first position. The field hotCount records how many leading
 * entries count as hot.
 */
package com.seldeno.app.service;

import lib.db.sqlite.Database;

import app.model.BrandEntry;
import app.remote.query.RemoteDataQuery;
import app.util.StringUtils;

import com.seldeno.app.data.BrandList;

import java.util.HashSet;
import java.util.List;

public class BrandListServlet {

    /**
     * Only brands whose id is new to brandIdSet are converted and appended, so later duplicates
     * are dropped and the first occurrence keeps its place.
     */
    private void addBrand2List(List<BrandEntry> brands
            , List<BrandList.Brand> brandList, HashSet<Integer> brandIdSet, boolean isCn) {
        for (BrandEntry brand : brands) {
            if (brandIdSet.add(brand.brandId)) {
                brandList.add(rcBrand2Brand(brand, isCn));
            }
        }
    }

    public static BrandList.Brand rcBrand2Brand(BrandEntry _b, boolean _isCn) {
        BrandList.Brand b = new BrandList.Brand();

        b.brandId = _b.brandId;
        b.initial = _b.initial;
        b.cname = _b.name;
        b.ename = _b.englishName;

        // With _isCn true, the initial is replaced by the upper-cased first letter of the English
        // name, so an ename of "sony" gives "S". Without an English name, the stored initial is
        // kept.
        if (_isCn && !StringUtils.isEmpty(b.ename) && (b.ename.length() >= 1)) {
            // 使用英文名的首字母作为首字母
            b.initial = b.ename.substring(0, 1).toUpperCase();
        }
        return b;
    }

    public BrandList serviceImpl(Database db, int cid, String country, String lang) throws Exception {
        boolean isCn = "CN".equals(country);

        HashSet<Integer> brandIdSet = new HashSet<>();

        BrandList brandList = new BrandList();

        List<BrandEntry> brands = RemoteDataQuery.getInstance().queryBrandListRanked(db, cid, country, lang, 0, 0);
        // The flag passed here is !isCn, so for "CN" the ranked brands keep their stored initial,
        // while for other countries they take the English initial.
        addBrand2List(brands, brandList.brandList, brandIdSet, !isCn);

        // This is computed before the second pass, so only ranked brands count: 7 ranked brands
        // give 7, and 25 give 10.
        brandList.hotCount = Math.min(10, brandList.brandList.size());

        if (!isCn) {
            brands = RemoteDataQuery.getInstance().queryBrandList(db, cid, lang);
            addBrand2List(brands, brandList.brandList, brandIdSet, true);
        }
        return brandList;
    }

    public BrandList serviceImpl(Database db, int cid) throws Exception {
        return serviceImpl(db, cid, "CN", "zh_CN");
    }
}
