/*
 * Each entry point creates an empty result object, lets RemoteDataQuery fill it, and returns it.
 * The huawei variants and the plain variants share two private methods and differ only in the
 * final testType: 506 for huawei, 0 otherwise. The long public serviceImpl instead picks one of
 * three query methods from the box id and country.
 */
package com.seldeno.app.service;

import lib.db.sqlite.Database;

import app.remote.query.RemoteDataQuery;

import com.seldeno.app.data.RcTestRemoteKeyList;
import com.seldeno.app.data.RcTestRemoteKeyListV3;

public class RcTestKeyServlet {

    public RcTestRemoteKeyList huaweiServiceImpl(Database db, int rid, int isctest, String cid, String brand
            , String zipcode, String regionId) throws Exception {
        // Same query as the plain overload, but with testType 506.
        return serviceImpl(db, rid, isctest, cid, brand, zipcode, regionId, 506);
    }

    public RcTestRemoteKeyListV3 huaweiServiceImplV3(Database db, int rid, int isctest, String cid, String brand) throws Exception {
        return serviceImplV3(db, rid, isctest, cid, brand, 506);
    }

    public RcTestRemoteKeyList serviceImpl(Database db, int stb_boxId, int rid, int stb_test_keyType, int stb_onlineDataKeyType, int isctest
            , String cid, String brand, String ext, String country, String lang) throws Exception {
        RcTestRemoteKeyList list = new RcTestRemoteKeyList();
        // Box id 0 goes to the general query. Box id 1 with country "CN" uses the area-based query
        // with the two key-type arguments. Any other combination, including box id 1 outside "CN",
        // falls through to the brand-based query, which is the only one given rid and country.
        if (stb_boxId == 0) {
            RemoteDataQuery.getInstance().queryTestRemoteKeys(db, stb_boxId, cid, brand, isctest, ext, lang, list, 0);
        } else if (stb_boxId == 1 && "CN".equals(country)) {
            RemoteDataQuery.getInstance().queryTestRemoteKeysByArea(db, stb_test_keyType, stb_onlineDataKeyType, cid, brand, isctest, ext, lang, list, 0);
        } else {
            RemoteDataQuery.getInstance().queryTestRemoteKeysByBrand(db, rid, stb_boxId, cid, brand, isctest, ext, list, country, lang, 0);
        }
        return list;
    }

    public RcTestRemoteKeyListV3 serviceImplV3(Database db, int rid, int isctest
            , String cid, String brand) throws Exception {
        // The plain V3 entry point passes testType 0.
        return serviceImplV3(db, rid, isctest, cid, brand, 0);
    }

    private RcTestRemoteKeyListV3 serviceImplV3(Database db, int rid, int isctest
            , String cid, String brand, int testType) throws Exception {
        RcTestRemoteKeyListV3 listV3 = new RcTestRemoteKeyListV3();
        // The query fills listV3 in place; this method only supplies and returns the container.
        RemoteDataQuery.getInstance().queryTestRemoteKeysV3(db, rid, isctest, cid, brand, listV3, testType);
        return listV3;
    }

    public RcTestRemoteKeyList serviceImpl(Database db, int rid, int isctest
            , String cid, String brand, String zipcode, String regionId) throws Exception {
        return serviceImpl(db, rid, isctest, cid, brand, zipcode, regionId, 0);
    }

    private RcTestRemoteKeyList serviceImpl(Database db, int rid, int isctest
            , String cid, String brand, String zipcode, String regionId, int testType) throws Exception {
        RcTestRemoteKeyList list = new RcTestRemoteKeyList();
        RemoteDataQuery.getInstance().queryTestRemoteKeys(db, rid, cid, brand, isctest, zipcode, regionId, list, testType);
        return list;
    }

}
