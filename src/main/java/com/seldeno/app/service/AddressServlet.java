/*
 * Resolves a province, city and county-level area name to a numeric area id, searching each level
 * only within the row found at the level above. At each level it first asks for an exact match on
 * the encoded name. If none comes back, it strips a trailing administrative suffix and takes the
 * first row at that level whose name contains the shortened text. It returns 0 when the province
 * or city cannot be found, and falls back to the city's area id when no county-level row matches.
 */
package com.seldeno.app.service;

import lib.db.sqlite.Database;

import app.db.provider.CityAreaQueryProvider;
import app.db.provider.CityQueryProvider;
import app.db.provider.ProvinceQueryProvider;
import app.util.StringCodec;

import peace.org.db.dto.City;
import peace.org.db.dto.CityArea;
import peace.org.db.dto.Province;

public class AddressServlet {

    public int serviceImpl(Database db, String province_name, String city_name, String area_name) throws Exception {
        // Only province and city are required; a blank value for either ends the lookup with 0
        // before any query runs.
        if (province_name == null || province_name.length() == 0 || city_name == null || city_name.length() == 0) {
            return 0;
        }

        //查询省份
        Province[] provinces = ProvinceQueryProvider.getInstance().query(db, "province_name= ? ", StringCodec.encode(province_name), null, 0, 0);
        Province tempProvince = null;
        if (provinces.length <= 0) {
            // The suffix is removed only at the end of the name, so "广东省" becomes "广东", which can
            // then match a stored name with or without the suffix.
            province_name = province_name.replaceAll("(省|市|维吾尔自治区|壮族自治区|回族自治区|自治区|特别行政区)$", "");
            // The fallback scans every province row, not just rows that share a prefix.
            Province[] allProvinces = ProvinceQueryProvider.getInstance().query(db, null, null, null, 0, 0);
            for (Province temp_obj : allProvinces) {
                // This is a substring test on the stored name, and the first hit in the returned
                // order wins when several provinces contain the shortened text.
                if (((temp_obj).getProvinceName()).indexOf(province_name) != -1) {
                    tempProvince = temp_obj;
                    break;
                }
            }
        } else {
            tempProvince = provinces[0];
        }

        if (tempProvince == null) {
            return 0;
        }


        //查询城市
        City[] citys = CityQueryProvider.getInstance().query(db, "province_id= ?  and city_name= ? "
                , new Object[]{tempProvince.getProvinceId(), StringCodec.encode(city_name)}, null, 0, 0);
        City tempCity = null;
        if (citys.length <= 0) {
            // Same idea as for provinces, with prefecture-level suffixes: "成都市" becomes "成都" and
            // is then searched only among cities of the province already chosen.
            city_name = city_name.replaceAll("(土家族苗族自治州|藏族羌族自治州|朝鲜族自治州|藏族自治州|彝族自治州|布依族苗族自治州|苗族侗族自治州|哈尼族彝族自治州|壮族苗族自治州|傣族自治州|白族自治州|傣族景颇族自治州|傈僳族自治州|回族自治州|蒙古族藏族自治州|蒙古自治州|自治州|市|地区|盟)$", "");
            citys = CityQueryProvider.getInstance().query(db, "province_id= ? "
                    , tempProvince.getProvinceId(), null, 0, 0);

            for (City temp_obj : citys) {
                if (((temp_obj).getCityName()).indexOf(city_name) != -1) {
                    tempCity = temp_obj;
                    break;
                }

            }
        } else {
            tempCity = citys[0];
        }

        if (tempCity == null) {
            return 0;
        }

        //查询县级地区
        CityArea[] CityAreas = CityAreaQueryProvider.getInstance().query(db, "city_id= ?  and area_name= ? "
                , new Object[]{tempCity.getCityId(), StringCodec.encode(area_name)}, null, 0, 0);
        CityArea tempCityArea = null;
        if (CityAreas.length <= 0) {

            // The optional "自治" group lets a name ending in "自治县" lose both parts, leaving just
            // the place name for the substring search.
            area_name = area_name.replaceAll("(自治)?(区|县|市|镇)$", "");
            CityAreas = CityAreaQueryProvider.getInstance().query(db, "city_id= ? "
                    , tempCity.getCityId(), null, 0, 0);

            for (CityArea temp_obj : CityAreas) {
                if (((temp_obj).getAreaName()).indexOf(area_name) != -1) {
                    tempCityArea = temp_obj;
                    break;
                }
            }
        } else {
            tempCityArea = CityAreas[0];
        }


        // A missing county-level match is not an error: the city's own area id is returned
        // instead.
        if (tempCityArea != null) {
            return tempCityArea.getAreaId();
        } else {
            return tempCity.getAreaId();
        }

    }
}
