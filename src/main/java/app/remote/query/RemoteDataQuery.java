/*
 * Runs read-only lookups over an infrared remote-control database reached through a DbSession:
 * remotes, their keys and extension codes, function names, brand lists, and the choice of "test
 * keys" used to narrow a set of candidate remotes down. Id columns hold StringCodec-encoded
 * values, so ids are encoded before they enter SQL and decoded when read back; encodeIdList,
 * decodeIdList, quoteIds and joinIds handle the comma-separated id lists. The area and brand entry
 * points collect candidate remote ids and pass them to queryTestRemoteKeys. That method picks one
 * function through a chain of ever looser SQL subqueries, loads the matching keys, merges keys
 * that share one code and writes the result into the caller's RcTestRemoteKeyList.
 * queryTestRemoteKeysV3 does the same starting from a packed history string and fills an
 * RcTestRemoteKeyListV3. The shared instance has no fields, so each call depends only on its
 * arguments and the database.
 */
package app.remote.query;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.util.Log;

import app.db.provider.RcBrandRemoteMapQueryProvider;
import app.db.provider.RcCountryFunctionsQueryProvider;
import app.db.provider.RcFunctionsQueryProvider;
import app.db.provider.RcRemoteControllerExtQueryProvider;
import app.db.provider.RcRemoteControllerQueryProvider;
import app.db.provider.RcRemoteKeyExtQueryProvider;
import app.db.provider.RcRemoteKeyQueryProvider;
import app.db.provider.SpRemoteMapQueryProvider;

import app.model.BrandEntry;
import app.util.SqlHelper;
import app.util.StringCodec;
import app.util.StringUtils;

import base.db.session.DbSession;

import com.hzy.tvmao.ir.encode.IrDevice;
import com.hzy.tvmao.utils.StringUtil;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.RcTestRemoteKey;
import com.seldeno.app.data.RcTestRemoteKeyList;
import com.seldeno.app.data.RcTestRemoteKeyListV3;
import com.seldeno.app.data.RcTestRemoteKeyV3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import peace.org.db.dto.RcBrandRemoteMap;
import peace.org.db.dto.RcCountryFunctions;
import peace.org.db.dto.RcFunctions;
import peace.org.db.dto.RcRemoteController;
import peace.org.db.dto.RcRemoteControllerExt;
import peace.org.db.dto.RcRemoteKey;
import peace.org.db.dto.RcRemoteKeyExt;
import peace.org.db.dto.SpRemoteMap;

/**
 * Silences the lint hint about HashMap with Integer keys, which buildIrData uses for its
 * extension-code maps.
 */
@SuppressLint("UseSparseArrays")
public class RemoteDataQuery {

    /**
     * Eagerly built shared instance; since the class has no fields, sharing it between callers
     * carries no state across calls.
     */
    private static final RemoteDataQuery ME = new RemoteDataQuery();

    public static RemoteDataQuery getInstance() {
        return ME;
    }

    public RcRemoteKeyExt[] queryRemoteKeyExts(DbSession session,
                                               int remoteKeyId) throws Exception {
        return RcRemoteKeyExtQueryProvider.getInstance().query(session, "remote_key_id= ? ", remoteKeyId,
                null, 0, 0);
    }

    /**
     * Returns the first matching row, or null when the provider returns an empty array;
     * getFunctionDisplayName depends on that null to step to a broader language.
     */
    public RcCountryFunctions queryCountryFunction(DbSession session,
                                                   int functionId, String langCode) throws Exception {
        RcCountryFunctions[] functions = RcCountryFunctionsQueryProvider.getInstance().query(session, "function_id= ?  and lang_code= ? ",
                new Object[]{Integer.valueOf(functionId), langCode}, null, 0, 0);
        if (functions.length > 0) {
            return functions[0];
        }
        return null;
    }

    /**
     * brand_id is bound as the StringCodec-encoded text of the number, while device_type_id is
     * bound as a plain Integer.
     */
    public RcBrandRemoteMap[] queryBrandRemoteMaps(DbSession session,
                                                   int deviceTypeId, int brandId) throws Exception {
        RcBrandRemoteMap[] brands = RcBrandRemoteMapQueryProvider.getInstance().query(session, "brand_id= ?  and device_type_id= ? ",
                new Object[]{StringCodec
                        .encode(String.valueOf(brandId)), Integer.valueOf(deviceTypeId)}, null, 0, 0);
        // Orders by type ascending, then by numeric remote code. Example: two maps of type 1 with
        // codes 20 and 5 give 20 - 5 = 15 > 0, so code 5 comes first. If getRemoteCodeInt throws,
        // the error is logged and flag stays 0, so that pair compares as equal.
        Arrays.sort(brands, new Comparator<RcBrandRemoteMap>() {

            @Override
            public int compare(RcBrandRemoteMap lhs, RcBrandRemoteMap rhs) {
                int flag = lhs.getType() - rhs.getType();
                if (flag == 0) {
                    try {
                        flag = lhs.getRemoteCodeInt() - rhs.getRemoteCodeInt();
                    } catch (Exception e) {
                        Log.e("error", "getRcBrandRemoteMap compare error", e);
                    }
                }
                return flag;
            }
        });
        return brands;
    }

    public RcRemoteControllerExt[] queryRemoteControllerExts(DbSession session,
                                                             String remoteId) throws Exception {
        return RcRemoteControllerExtQueryProvider.getInstance().query(session, "remote_id= ? ", remoteId, null, 0, 0);
    }

    /**
     * Decodes each comma-separated entry and rejoins them with commas. A null or empty input is
     * returned unchanged. Every entry gets a leading comma and substring(1) drops the first one,
     * so "a,b" becomes decode(a) + "," + decode(b).
     */
    private String decodeIdList(String remoteIds) throws Exception {
        if (StringUtils.isEmpty(remoteIds)) {
            return remoteIds;
        } else if (remoteIds.contains(",")) {
            String[] sids = remoteIds.split(",");
            StringBuilder sb = new StringBuilder();
            for (String sid : sids) {
                sb.append(",");
                sb.append(StringCodec.decode(sid));
            }
            return sb.substring(1);
        } else {
            return StringCodec.decode(remoteIds);
        }
    }

    public RcRemoteKey[] queryRemoteKeys(DbSession session, String remoteId) throws Exception {
        return RcRemoteKeyQueryProvider.getInstance().query(session, "remote_id= ? ", remoteId, null, 0, 0);
    }

    /**
     * Mirror of decodeIdList using StringCodec.encode; queryTestRemoteKeys calls it on plain id
     * lists before they go into SQL.
     */
    private String encodeIdList(String remoteIds) throws Exception {
        if (StringUtils.isEmpty(remoteIds)) {
            return remoteIds;
        } else if (remoteIds.contains(",")) {
            String[] sids = remoteIds.split(",");
            StringBuilder sb = new StringBuilder();
            for (String sid : sids) {
                sb.append(",");
                sb.append(StringCodec.encode(sid));
            }
            return sb.substring(1);
        } else {
            return StringCodec.encode(remoteIds);
        }
    }

    /**
     * Same lookup as queryBrandRemoteMaps with an extra country filter; the parameter order
     * matches the placeholders: encoded brand, device type, country.
     */
    public RcBrandRemoteMap[] queryBrandRemoteMapsByCountry(DbSession session,
                                                            int deviceTypeId, int brandId, String country)
            throws Exception {
        RcBrandRemoteMap[] brands = RcBrandRemoteMapQueryProvider.getInstance().query(session, "brand_id= ?  and device_type_id= ?  and country= ? ",
                new Object[]{StringCodec.encode(String.valueOf(brandId)),
                        deviceTypeId, country}, null, 0, 0);
        // Same ordering as in queryBrandRemoteMaps: type first, then numeric remote code, with a
        // failed code parse treated as a tie.
        Arrays.sort(brands, new Comparator<RcBrandRemoteMap>() {

            @Override
            public int compare(RcBrandRemoteMap lhs, RcBrandRemoteMap rhs) {
                int flag = lhs.getType() - rhs.getType();
                if (flag == 0) {
                    try {
                        flag = lhs.getRemoteCodeInt() - rhs.getRemoteCodeInt();
                    } catch (Exception e) {
                        Log.e("error", "getRcBrandRemoteMap compare error", e);
                    }
                }
                return flag;
            }
        });
        return brands;
    }

    /**
     * Looks up by primary key with an id that is already encoded; the result can be null, and
     * buildIrData checks for that.
     */
    public RcRemoteController queryRemoteController(DbSession session,
                                                    String remoteId) throws Exception {
        return RcRemoteControllerQueryProvider.getInstance().findById(session, remoteId);
    }

    // 生成 IrData 数据
    public IrData buildIrData(DbSession session, int rid, String langCode)
            throws Exception {
        // The id is encoded once and reused for the controller, controller-extension and
        // remote-key lookups, all of which match on the encoded remote_id.
        String remoteId = StringCodec.encode(String.valueOf(rid));
        RcRemoteController rcRemoteController = getInstance()
                .queryRemoteController(session, remoteId);
        if (rcRemoteController == null)
            return null;
        IrData irData = new IrData();
        irData.rid = rid;
        irData.fre = rcRemoteController.getId();
        irData.type = rcRemoteController.getCode();
        // 遥控器数据, 用 IrDevice 类型 0 解析
        byte[] remoteData = rcRemoteController.getData();

        // 扩展码
        HashMap<Integer, String> exts = new HashMap<Integer, String>();
        // Controller-level extension codes keyed by sort index; if two rows share an index, the
        // later row overwrites the earlier one.
        for (RcRemoteControllerExt ext : getInstance()
                .queryRemoteControllerExts(session, remoteId)) {
            exts.put(ext.getSortIndex(), ext.getRemoteCode());
        }
        irData.exts = exts;

        // remote_key 数据
        ArrayList<IrData.IrKey> keys = new ArrayList<IrData.IrKey>();
        for (RcRemoteKey rcRemoteKey : getInstance().queryRemoteKeys(session,
                remoteId)) {
            IrData.IrKey key = new IrData.IrKey();
            // A key is resolved through its keyType as the function id; keys whose function is not
            // found are skipped, so irData.keys can hold fewer entries than the remote has key
            // rows.
            RcFunctions functions = getInstance().getFunction(session,
                    rcRemoteKey.getKeyType());
            if (functions == null)
                continue;
            key.fid = rcRemoteKey.getKeyType();
            key.fkey = functions.getName();
            // 获取 用户显示 的按键名称
            key.fname = getFunctionDisplayName(session,
                    functions, langCode);

            // These keys carry no format or system/data code; the key content lives only in the
            // pulse string built below.
            key.format = 0;
            key.scode = "";
            key.dcode = "";
            // 获取脉冲数据, 需要按键对应的 remoteData
            key.pulse = convertPulseData(remoteData,
                    rcRemoteKey.getKeyValue());

            // 扩展码
            HashMap<Integer, String> keyExts = new HashMap<Integer, String>();
            key.exts = keyExts;
            // Runs one extension query per kept key and fills the map already attached to
            // key.exts.
            for (RcRemoteKeyExt ext : queryRemoteKeyExts(session,
                    rcRemoteKey.getId())) {
                keyExts.put(ext.getSortIndex(), ext.getRemoteCode());
            }

            keys.add(key);
        }
        irData.keys = keys;
        return irData;
    }

    /**
     * Lists brands mapped to the device type, with names in the requested language, its base
     * language when langCode has an underscore, and English. Rows pass through fillBrandEntries,
     * which gives each brand one BrandEntry.
     */
    public List<BrandEntry> queryBrandList(DbSession session,
                                           int deviceTypeId, String langCode) throws Exception {
        String sql = " select r.brand_id , r.lang_code , r.initial , r.name " + " from RcCountryBrand r , "
                + " ("
                + " select distinct a.brand_id from RcDeviceTypeBrandMap a where a.device_type_id= ? "
                + " )"
                + " m where r.brand_id=m.brand_id and "
                + " ("
                + " r.lang_code= ? "
                + " or r.lang_code= ? ";

        // The number of placeholders must match params. "zh_CN" has pos 2, so a fourth placeholder
        // is added and bound to "zh". "en" has pos -1, so only the exact code and "en" are bound.
        // The closing parenthesis is appended only after this choice.
        int pos = langCode.indexOf("_");
        Object[] params;
        if (pos > 0) {
            sql = new StringBuilder(sql).append(" or r.lang_code= ? ")
                    .toString();
            params = new Object[]{deviceTypeId, langCode, "en",
                    langCode.substring(0, pos)};
        } else {
            params = new Object[]{deviceTypeId, langCode, "en"};
        }
        sql = new StringBuilder(sql).append(" ) ").toString();
        final List<Object[]> brands = new ArrayList<Object[]>();
        new SqlHelper.CursorCallback() {

            @Override
            public void op(Cursor c) throws Exception {
                Object[] brand = new Object[4];
                // brand_id, initial and name come back encoded and are decoded here; lang_code is
                // read as stored.
                brand[0] = StringCodec.decodeInt(c.getString(0));
                brand[1] = c.getString(1);
                brand[2] = StringCodec.decode(c.getString(2));
                brand[3] = StringCodec.decode(c.getString(3));
                brands.add(brand);
            }
        }.exec(session, sql, params);

        List<BrandEntry> lst = new ArrayList<BrandEntry>();
        if (brands.size() > 0) {
            // Sorting by brand id puts all language rows of one brand next to each other, which
            // fillBrandEntries needs because it starts a new entry whenever the id changes.
            // Passing 0 for spId means no limit on entries.
            Collections.sort(brands, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] o1, Object[] o2) {
                    return (Integer) o1[0] - (Integer) o2[0];
                }
            });
            fillBrandEntries(langCode, brands, lst, 0, 0);
        }
        return lst;
    }

    public ArrayList<String> querySpIdsByCity(DbSession session, int cityId)
            throws Exception {
        ArrayList<String> spList = new ArrayList<String>();
        // The city id is bound encoded; results are distinct and ordered by rank.
        SqlHelper.queryStrings(session, " select distinct sp_id from SpCityMap where city_id= ? " + " order by rank",
                StringCodec.encodeInt(cityId), spList);
        return spList;
    }

    /**
     * One row of the V3 key query, held in column order. remoteIds is already decoded; pulseData
     * is still the raw encoded blob and is decoded later in buildTestRemoteKeysV3.
     */
    private class RemoteKeyRow {
        public String formatId;
        public String systemCode;
        public String dataCode;
        public int remoteKeyId;
        public String remoteIds;
        public int functionId;
        public byte[] pulseData;
        public int frequency;
        public int rank;
        public byte[] param;
    }

    /**
     * Replaces the ${findFunctionClause} placeholder with functionClause and appends one
     * RemoteKeyRow per result row. The column indices fit the ten-column V3 query, which has no
     * e.type column, unlike the query read by loadTestRemoteKeys.
     */
    private void loadRemoteKeyRows(DbSession session, String fsql, String functionClause, final List<RemoteKeyRow> rows) throws Exception {
        new SqlHelper.CursorCallback() {
            @Override
            public void op(Cursor c) throws Exception {
                // c.format_id , c.system_code , c.data_code , c.remote_key_id ,
                // c.remote_id , c.function_id , c.pulse_data ,
                // e.frequency , d.rank , e.param
                RemoteKeyRow row = new RemoteKeyRow();
                row.formatId = c.getString(0);
                row.systemCode = c.getString(1);
                row.dataCode = c.getString(2);
                row.remoteKeyId = c.getInt(3);
                row.remoteIds = decodeIdList(c.getString(4));
                row.functionId = c.getInt(5);
                row.pulseData = c.getBlob(6);
                row.frequency = c.getInt(7);
                row.rank = c.getInt(8);
                row.param = c.getBlob(9);
                rows.add(row);
            }
        }.exec(session, fsql.replace("${findFunctionClause}", functionClause), null);
    }

    /**
     * Encodes each plain id and joins them with commas; it expects at least one id, because
     * substring(1) on an empty builder throws.
     */
    private String joinEncodedIds(List<String> remoteIds) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String remoteId : remoteIds) {
            sb.append(",").append(StringCodec.encode(remoteId));
        }
        return sb.substring(1);
    }

    /**
     * Rows are first de-duplicated by remoteKeyId, so the first row for a key wins. They are then
     * grouped by the format, system-code and data-code triple, and each group becomes one test key
     * built from its first row. Example: rows for remotes 10 and 12 that share format 3, system
     * "A" and data "B" yield one key with remoteIds "10,12". HashMap iteration order is arbitrary,
     * so the final sort alone fixes the output order.
     */
    private List<RcTestRemoteKeyV3> buildTestRemoteKeysV3(DbSession session, String langCode,
                                                          List<RemoteKeyRow> rows) throws Exception {
        Map<String, List<RemoteKeyRow>> rk_map = new HashMap<String, List<RemoteKeyRow>>();
        Set<Integer> rk_set = new HashSet<Integer>();
        for (RemoteKeyRow row : rows) {
            if (rk_set.add(row.remoteKeyId)) {
                String key = new StringBuilder().append(row.formatId).append(",")
                        .append(row.systemCode).append(",").append(row.dataCode).toString();
                if (rk_map.containsKey(key)) {
                    rk_map.get(key).add(row);
                } else {
                    List<RemoteKeyRow> k_list = new ArrayList<RemoteKeyRow>();
                    k_list.add(row);
                    rk_map.put(key, k_list);
                }
            }
        }
        List<RcTestRemoteKeyV3> testkeys = new ArrayList<RcTestRemoteKeyV3>();
        for (String key : rk_map.keySet()) {
            RemoteKeyRow row = rk_map.get(key).get(0);
            // Each remote-id list is prefixed with a comma; substring(1) below removes the first
            // one.
            String rIds = "";
            for (RemoteKeyRow row2 : rk_map.get(key)) {
                rIds = new StringBuilder().append(rIds).append(",")
                        .append(row2.remoteIds).toString();
            }
            RcFunctions rc = getFunction(session, row.functionId);
            RcTestRemoteKeyV3 testkey = new RcTestRemoteKeyV3();
            testkey.functionId = row.functionId;
            testkey.functionName = rc.getName();
            testkey.displayName = getFunctionDisplayName(session, rc,
                    langCode);
            // The stored pulse blob is decoded to text first, then converted with the controller's
            // param blob as the IrDevice remote data.
            String pulseData = StringCodec.decodeBytes(row.pulseData);
            testkey.pulseData = convertPulseData(row.param, pulseData);
            testkey.remoteIds = rIds.substring(1);
            testkey.frequency = row.frequency;
            testkey.rank = row.rank;
            testkeys.add(testkey);
        }
        Collections.sort(testkeys);
        return testkeys;
    }

    /**
     * Returns pulseData unchanged when there is no remote data or when it already contains commas,
     * which is the form this method produces. Otherwise it splits on '&', turns each hex segment
     * into bytes and asks IrDevice for its time pattern. The numbers are joined with ',' and the
     * segments with '&', so "0A1B&0C" becomes "t1,t2,...&u1,...". The lock keeps createRemote and
     * the getTimePattern calls that follow it together, so no other thread can load a different
     * remote in between.
     */
    public String convertPulseData(byte[] remoteData, String pulseData) {
        if (remoteData == null || pulseData.contains(",")) {
            return pulseData;
        }
        String[] arr = pulseData.split("&");
        StringBuilder sb = new StringBuilder();
        synchronized (IrDevice.class) {
            IrDevice.createRemote(0, remoteData);
            for (String s : arr) {
                int[] tmpArr = IrDevice.getTimePattern(StringUtil
                        .hex2Bytes(s));
                for (int i : tmpArr) {
                    sb.append(i).append(',');
                }
                // Swaps the trailing comma for the segment separator; the final '&' is trimmed
                // after the loop.
                if (sb.length() > 0) {
                    sb.setLength(sb.length() - 1);
                    sb.append('&');
                }
            }
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Resolves the display name by falling back in steps. Example "pt_BR": try "pt_BR", then "pt",
     * then "en", and if none is found use the function's own name. A found row's code is returned
     * as the display name.
     */
    public String getFunctionDisplayName(DbSession s, RcFunctions f,
                                         String langCode) throws Exception {
        RcCountryFunctions rcFunction = queryCountryFunction(s,
                f.getId(), langCode);
        if (rcFunction == null) {      // 多层国家级功能查询 , zh_CN 语言 -> 找不到 zh
            int pos = langCode.indexOf("_");
            if (pos > 0) {
                String lang2 = langCode.substring(0, pos);
                rcFunction = queryCountryFunction(s, f.getId(), lang2);
            }
        }
        if (rcFunction == null) {              // 如果没有找到那么找英语的功能的名称
            rcFunction = queryCountryFunction(s, f.getId(), "en");
        }
        return rcFunction != null ? rcFunction.getCode() : f.getName();
    }

    /**
     * Primary-key lookup that can return null; buildIrData checks for null, while the key-grouping
     * methods call getName on the result directly.
     */
    public RcFunctions getFunction(DbSession s, int functionId) throws Exception {
        return RcFunctionsQueryProvider.getInstance().findById(s, functionId);
    }

    /**
     * When areaRemoteIds is empty, builds the candidate remote ids from SpRemoteMap for the
     * operator. In the city, rows whose area matches the city rank at 100000 + rank, area 0 at
     * 200000 + rank, and other areas at 300000 + rank. Other cities in the province rank at 400000
     * + rank. Each remote keeps its minimum. Example: a remote with rank 3 in the matching area
     * and rank 1 in another city gives min(100003, 400001) = 100003. All values are inlined
     * through quoteIds rather than bound.
     */
    public void queryTestRemoteKeysByArea(DbSession s, int spId, int cityId,
                                          String remoteIds, String functionIds, int locationType, String areaRemoteIds,
                                          String langCode, RcTestRemoteKeyList tl, int entityId)
            throws Exception {
        if (StringUtils.isEmpty(areaRemoteIds)) {
            String spId2 = StringCodec.encodeInt(spId);
            String cityId2 = StringCodec.encodeInt(RegionCodes.toCityCode(cityId));
            String provinceId2 = StringCodec.encodeInt(RegionCodes
                    .toProvinceCode(cityId));
            String fsql = new StringBuilder()
                    .append(" ( ")
                    .append(" select remote_id ,  min(rank) rank")
                    .append(" from  ( "
                            + " select remote_id , (case when area_id="
                            + quoteIds(StringCodec.encodeInt(cityId))
                            + " then 100000 + rank "
                            + " when area_id="
                            + quoteIds(StringCodec.encodeInt(0))
                            + " then 200000 + rank else 300000 + rank end) rank "
                            + " from SpRemoteMap where sp_id="
                            + quoteIds(spId2)
                            + " and city_id="
                            + quoteIds(cityId2)
                            + " union "
                            + " select remote_id ,  400000 + rank rank "
                            + " from SpRemoteMap where sp_id="
                            + quoteIds(spId2)
                            + " and city_id in ("
                            + " select city_id from CityArea where province_id="
                            + quoteIds(provinceId2) + " ) ) a group by remote_id ) ").toString();
            // 附加条件,保证有数据才会出现
            fsql = new StringBuilder(" select a.remote_id from ").append(fsql)
                    .append(" a where  exists ( select 1 from RcRemoteController b where b.remote_id=a.remote_id ) ")
                    .toString();

            List<String> idList = new ArrayList<String>();
            SqlHelper.queryStrings(s, fsql, null, idList);
            // If the query finds nothing, remoteIds keeps the value the caller passed in.
            if (idList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < idList.size(); i++) {
                    sb.append(",").append(decodeIdList(idList.get(i)));
                }
                remoteIds = sb.substring(1);
            }
        }
        // Device type is fixed to 1 on this path, and areaRemoteIds takes the place of
        // brandRemoteIds in queryTestRemoteKeys.
        queryTestRemoteKeys(s, 1, remoteIds, functionIds, locationType,
                areaRemoteIds, langCode, tl, entityId);
    }

    /**
     * When brandRemoteIds is empty, collects candidate remotes for the brand and device type. With
     * country "CN" only that country's mappings are used, ordered by rank. Otherwise all countries
     * are used, with other countries shifted by 10000 and the minimum kept per remote. The bound
     * parameters (country, encoded brand, device type) fit both SQL forms.
     */
    public void queryTestRemoteKeysByBrand(DbSession s, int brandId,
                                           int tryDeviceTypeId, String remoteIds, String rcFunctionIds,
                                           int funcType, String brandRemoteIds, RcTestRemoteKeyList tl,
                                           String countryCode, String langCode, int entityId)
            throws Exception {
        if (StringUtils.isEmpty(brandRemoteIds)) {
            String fsql = " select remote_id from RcBrandRemoteMap a where country= ? "
                    + " and brand_id= ? "
                    + " and device_type_id= ? "
                    + " order by rank";
            // Example: a remote ranked 2 in the requested country and 1 elsewhere gets min(2,
            // 10001) = 2, so same-country mappings come first.
            if (!"CN".equals(countryCode)) {
                fsql = new StringBuilder()
                        .append(" select remote_id , min(rank) rank")
                        .append(" from  ( "
                                + " select a.remote_id ,  "
                                + " ( case when country= ? then rank else 10000 + rank end ) rank"
                                + " from RcBrandRemoteMap a " + " where brand_id= ? "
                                + " and device_type_id= ? " + " ) a"
                                + " group by remote_id order by rank").toString();
            }
            List<String> idList = new ArrayList<String>();
            SqlHelper.queryStrings(s, fsql, new Object[]{countryCode,
                    StringCodec.encodeInt(brandId), tryDeviceTypeId}, idList);
            if (idList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < idList.size(); i++) {
                    sb.append(",").append(decodeIdList(idList.get(i)));
                }
                remoteIds = sb.substring(1);
            }
        }
        queryTestRemoteKeys(s, tryDeviceTypeId, remoteIds, rcFunctionIds,
                funcType, brandRemoteIds, langCode, tl, entityId);
    }

    /**
     * Builds a parenthesized subquery that yields one function id, used as the right side of
     * function_id=. The inner query keeps RcTestKey functions whose joined key rows across the
     * candidates number exactly totalRemoteId. The outer query groups those functions' keys by
     * code triple. With more than one remote it keeps only groups shared by fewer than all of
     * them, so the chosen key can tell remotes apart. It then picks by rank, larger group, then
     * lower function id. ifnull(data_code, -remote_key_id) gives each key without a data code its
     * own group.
     */
    private String buildFunctionSubquery(int tryDeviceTypeId, int funcType, String remoteIds,
                                         String quoteExpression, String havingExpression, int totalRemoteId,
                                         int entityId) {
        return " (" +
                " select b.function_id" +
                " from RcRemoteKey b , RcTestKey a" +
                " where a.type=" + funcType + " and entity_id=" + entityId +
                " and b.function_id in (" +
                " select b.function_id from RcRemoteKey b , RcTestKey a" +
                " where a.type=" + funcType + " and entity_id=" + entityId +
                " and remote_id in ( " + quoteIds(remoteIds) + " )" +
                " and b.function_id=a.function_id" +
                " and device_type_id=" + tryDeviceTypeId + quoteExpression +
                " group by b.function_id having count(1)=" + totalRemoteId + " )" +
                " and remote_id in ( " + quoteIds(remoteIds) + " )" +
                " and b.function_id=a.function_id" +
                " and device_type_id=" + tryDeviceTypeId + quoteExpression +
                " group by b.function_id , format_id , " +
                "ifnull(data_code , -remote_key_id ) " +
                ", system_code" + havingExpression +
                " order by rank , count(1) desc " +
                " , b.function_id limit 1 ) ";
    }

    /**
     * Looser function choice: among the candidates' keys, minus excluded functions, it picks a
     * function with more than one distinct code triple, or one whose every key has its own code.
     * It prefers more distinct codes, then fewer keys, then the lower function id. Example: one
     * function's keys have codes X, X and Y across three remotes, giving 2 distinct codes, so it
     * qualifies. For entity 506 with configured test functions, the search is limited to those and
     * the all-distinct alternative is dropped.
     */
    private String buildFallbackFunctionSubquery(DbSession s, String remoteIds,
                                                 String quoteExpression, int entityId, int tryDeviceTypeId, int funcType)
            throws Exception {
        String s_rank = "";
        String having_s_rank = "count(remote_id)=count(distinct " +
                "format_id||','||ifnull(data_code , -remote_key_id )" +
                " ||','||system_code )  or ";
        // 实体 506 时只在 RcTestKey 配置的功能中查找
        if (entityId == 506) {
            int[] function_ids = SqlHelper.queryInts(s, " select function_id " +
                            " from RcTestKey where device_type_id=? " +
                            " and entity_id=? and type=?",
                    new Object[]{tryDeviceTypeId, entityId, funcType});
            if (function_ids.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i : function_ids) {
                    sb.append(",").append(i);
                }
                s_rank = " and b.function_id in ( " + sb.substring(1) + " ) ";
                having_s_rank = "";
            }
        }
        return "(" +
                " select b.function_id" +
                " from RcRemoteKey b where remote_id in ( " +
                quoteIds(remoteIds) + " )" + quoteExpression + s_rank +
                " group by b.function_id having " + having_s_rank + " count(distinct " +
                "format_id||','||ifnull(data_code , -remote_key_id )" +
                " ||','||system_code )  > 1 " +
                " order by count(distinct " +
                "format_id||','||ifnull(data_code , -remote_key_id )" +
                " ||','||system_code )  desc " +
                " , count(remote_id)  , function_id limit 1 )";
    }

    /**
     * Returns, as text, the lowest-ranked RcTestKey function that any candidate remote has a key
     * for; the text is inlined directly as the function clause. Defaults to "1" when nothing
     * matches or the query throws; the exception is printed and swallowed.
     */
    private String findFirstFunctionId(DbSession s, String remoteIds, int deviceTypeId,
                                       int entityId, int type) {
        String functionId = "1";
        try {
            int[] ids2 = SqlHelper.queryInts(s, " select function_id " +
                            " from RcTestKey where device_type_id=? and entity_id=? and type=? " +
                            " and function_id in (" +
                            " select function_id from RcRemoteKey where remote_id in ( " +
                            quoteIds(remoteIds) + " ) ) order by rank limit 1",
                    new Object[]{deviceTypeId, entityId, type});
            if (ids2.length > 0) {
                functionId = String.valueOf(ids2[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return functionId;
    }

    /**
     * Encodes the candidates and, when brandRemoteIds is given, lets resolveRemoteAndFunctionIds
     * rewrite them or end the call early. It then builds the exclusion clause and the rank table,
     * tries function choices from strict to loose until keys load, and finally writes either a
     * default remote or the grouped key list into tl.
     */
    public void queryTestRemoteKeys(DbSession s, int tryDeviceTypeId, String remoteIds,
                                    String rcFunctionIds, int funcType, String brandRemoteIds, String langCode,
                                    RcTestRemoteKeyList tl, int entityId) throws Exception {
        remoteIds = encodeIdList(remoteIds);
        String encodedBrandRemoteIds = encodeIdList(brandRemoteIds);
        if (!StringUtils.isEmpty(brandRemoteIds)) {
            Map<String, String> map = resolveRemoteAndFunctionIds(s,
                    tryDeviceTypeId, remoteIds, rcFunctionIds, funcType, encodedBrandRemoteIds, tl);
            if (map == null) {
                return;
            }
            remoteIds = map.get("rcRemoteIds");
            rcFunctionIds = map.get("rcFunctionIds");
        }
        String quoteRcFunctionIds = "";
        if (!StringUtils.isEmpty(rcFunctionIds)) {
            // joinIds parses each excluded id as an int, so only numeric ids reach the NOT IN
            // clause.
            quoteRcFunctionIds = " and b.function_id not in ( " + joinIds(Arrays.asList(rcFunctionIds.split(","))) + " ) ";
        }
        // Builds a derived table that gives each candidate its position as rank. Example for
        // "a,b": " ( select 'a' remote_id , 0 rank union all select 'b' remote_id , 1 rank ) ".
        // Loaded keys are then ordered by where their remote sits in the list.
        String[] rgs = remoteIds.split(",");
        StringBuilder rogb = new StringBuilder();
        for (int i = 0; i < rgs.length; i++) {
            rogb.append(" union all " + " select " + quoteIds(rgs[i])
                    + " remote_id , " + i + " rank");
        }
        // Removes the leading " union all" (10 characters) so the table starts with a bare select.
        rogb.delete(0, (" union all").length());
        rogb.insert(0, " ( ");
        rogb.append(" ) ");
        int totalRemoteId = rgs.length;
        String havingExpression = "";
        // A code that every candidate shares cannot tell them apart, so groups of that size are
        // excluded; with one remote there is no such filter.
        if (totalRemoteId > 1) {
            havingExpression = " having count(1) < " + totalRemoteId;
        }
        String ksql = null;
        // With funcType 0 and nothing excluded yet, the first try follows RcTestKey rank order;
        // otherwise it starts with the distinguishing subquery.
        if (funcType == 0 && StringUtils.isEmpty(rcFunctionIds)) {
            ksql = findFirstFunctionId(s, remoteIds, tryDeviceTypeId, entityId, funcType);
        } else {
            ksql = buildFunctionSubquery(tryDeviceTypeId, funcType, remoteIds,
                    quoteRcFunctionIds, havingExpression, totalRemoteId, entityId);
        }
        // The column order must match the indices read in loadTestRemoteKeys: 0 format, 1 system,
        // 2 data, 3 key id, 4 remote, 5 function, 6 pulse, 7 type, 8 frequency, 9 rank, 10 param.
        String fsql = " select c.format_id , c.system_code , "
                + "c.data_code , c.remote_key_id , c.remote_id , "
                + "c.function_id , c.pulse_data , e.type , e.frequency , "
                + "d.rank , e.param "
                + "from RcRemoteKey c ,  " + rogb
                + " d , RcRemoteController e "
                + "where c.remote_id=d.remote_id and c.remote_id=e.remote_id "
                + "and function_id=${findFunctionClause} order by rank";
        List<RcTestRemoteKey> tks = new ArrayList<>();
        loadTestRemoteKeys(s, fsql, ksql, tks);
        // Relaxation order: ranked first function, then the distinguishing subquery, then the
        // fallback. When the first try already used the distinguishing subquery, it goes straight
        // to the fallback.
        if (tks.size() == 0) {
            // 查询不到按键时, 依次放宽条件重新查询
            if (funcType == 0
                    && StringUtils.isEmpty(rcFunctionIds)) {
                ksql = buildFunctionSubquery(tryDeviceTypeId, funcType,
                        remoteIds, quoteRcFunctionIds, havingExpression,
                        totalRemoteId, entityId);
                loadTestRemoteKeys(s, fsql, ksql, tks);
                if (tks.size() == 0) {
                    ksql = buildFallbackFunctionSubquery(s, remoteIds,
                            quoteRcFunctionIds, entityId, tryDeviceTypeId, funcType);
                    loadTestRemoteKeys(s, fsql, ksql, tks);
                }
            } else {
                ksql = buildFallbackFunctionSubquery(s, remoteIds,
                        quoteRcFunctionIds, entityId, tryDeviceTypeId, funcType);
                loadTestRemoteKeys(s, fsql, ksql, tks);
            }
        }
        // With no keys, the default is the first candidate, decoded and parsed; Integer.valueOf
        // throws if that decoded id is not numeric.
        tl.setAllRemoteIds(decodeIdList(remoteIds));
        if (tks.size() == 0) { // 找不到按键就返回默认的信息
            tl.setDefaultRemoteId(Integer.valueOf(decodeIdList(rgs[0])));
        } else {
            // 设备类型 6 且含遥控器 5695 时, 电源类按键改用功能 45
            if (tryDeviceTypeId == 6) {
                // ("" + rcFunctionIds) turns a null into "null", and both checks are plain
                // substring tests on the joined text. Only the first loaded key's function is
                // checked before the keys are reloaded with the literal function 45.
                if (tl.getAllRemoteIds().contains("5695") && !("" + rcFunctionIds).contains("45")) {
                    RcTestRemoteKey rcTK = tks.get(0);
                    int functionId = rcTK.getFunctionId();
                    if (functionId == 47 || functionId == 49 || functionId == 46 || functionId == 48) {
                        tks.clear();
                        loadTestRemoteKeys(s, fsql, "45", tks);
                    }
                }
            }

            tl.setRemoteKeyList(groupTestRemoteKeys(s, langCode, tks));
        }
    }

    /**
     * Returns null to tell queryTestRemoteKeys to stop, in some cases after setting tl's default
     * remote. With no excluded functions, the ids come back unchanged. The last excluded entry is
     * taken as the most recent function tried. With no remotes left, it stops without a default
     * for device types above 3, for function "1", or when the function ranks under 100; otherwise
     * the first brand remote becomes the default.
     */
    private Map<String, String> resolveRemoteAndFunctionIds(DbSession s,
                                                            int tryDeviceTypeId, String remoteIds, String rcFunctionIds,
                                                            int funcType, String brandRemoteIds, RcTestRemoteKeyList tl)
            throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        if (!StringUtils.isEmpty(rcFunctionIds)) {
            String[] fids2 = rcFunctionIds.split(",");
            // 最后一个为功能ID
            String fid = fids2[fids2.length - 1];
            if (StringUtils.isEmpty(remoteIds)) {
                if (tryDeviceTypeId > 3) {
                    return null;
                }
                if ("1".equals(fid)) {
                    return null;
                }
                int[] values = SqlHelper
                        .queryInts(s, " select  count(1) "
                                        + " from RcTestKey where device_type_id= ? "
                                        + " and type= ? and rank < 100 and function_id= ? ",
                                new Object[]{tryDeviceTypeId, funcType, fid});
                // 该功能在常用前 100 内时不返回默认遥控器
                if (values[0] > 0) {
                    return null;
                }
                // brandRemoteIds arrives here encoded, so its first entry is decoded before it is
                // parsed.
                tl.setDefaultRemoteId(Integer.valueOf(decodeIdList(brandRemoteIds
                        .split(",")[0])));
                return null;
            } else {
                // After more than three excluded functions, the first remaining candidate is
                // reported as the default instead of asking for another key.
                if (fids2.length > 3) {
                    tl.setDefaultRemoteId(Integer.valueOf(decodeIdList(remoteIds
                            .split(",")[0])));
                    return null;
                }
                // Finds two different remotes whose keys for two different functions in 48-51
                // share one code triple. Example: remote A's function 48 and remote B's function
                // 50 both send code X, so a row comes back and all four functions are added to the
                // exclusions.
                String fsql = " select 1 from RcRemoteKey a "
                        + " where remote_id in ( " + quoteIds(remoteIds) + " ) " +
                        " and function_id in ( 48,49,50,51 )" +
                        " and  exists ( " + " select 1 from RcRemoteKey b "
                        + " where remote_id in ( " + quoteIds(remoteIds) + " ) "
                        + " and function_id in ( 48,49,50,51 ) "
                        + " and a.system_code=b.system_code "
                        + " and a.data_code=b.data_code "
                        + " and a.format_id=b.format_id "
                        + " and a.remote_id <> b.remote_id "
                        + " and a.function_id <> b.function_id )";
                int[] values = SqlHelper.queryInts(s, fsql, null);
                if (values.length > 0) {
                    rcFunctionIds = new StringBuilder().append(rcFunctionIds)
                            .append(",").append("48,49,50,51").toString();
                }
            }
        }
        map.put("rcFunctionIds", rcFunctionIds);
        map.put("rcRemoteIds", remoteIds);
        return map;
    }

    /**
     * Wraps each comma-separated id in single quotes and doubles any embedded quote to build SQL
     * string literals. Example: "a,b'c" becomes 'a','b''c', and a single "x" becomes 'x'.
     */
    private String quoteIds(String ids) {
        if (ids.contains(",")) {
            String[] arr = ids.split(",");
            StringBuilder b = new StringBuilder();
            for (String s : arr) {
                b.append(",").append("'").append(s.replace("'", "''")).append("'");
            }
            return b.substring(1);
        } else {
            return "'" + ids.replace("'", "''") + "'";
        }
    }

    /**
     * Replaces the function placeholder with ksql and appends one RcTestRemoteKey per row. The
     * format id and remote id are decoded, and the format is parsed as an int. The pulse blob is
     * decoded to text and converted with the controller's param blob.
     */
    private void loadTestRemoteKeys(DbSession s, String fsql, String ksql,
                                    final List<RcTestRemoteKey> tks) throws Exception {
        new SqlHelper.CursorCallback() {

            @Override
            public void op(Cursor c) throws Exception {
                RcTestRemoteKey tk = new RcTestRemoteKey();
                tk.setDataCode(c.getString(2));
                tk.setFormatId(Integer.parseInt(decodeIdList(c.getString(0))));
                tk.setFunctionId(c.getInt(5));
                tk.setRemoteIds(decodeIdList(c.getString(4)));
                String pulseDta = StringCodec.decodeBytes(c.getBlob(6));
                tk.setSystemCode(c.getString(1));
                tk.setRemoteKeyId(c.getInt(3));
                tk.setType(c.getShort(7));
                tk.setFrequency(c.getInt(8));
                tk.setRank(c.getInt(9));
                byte[] remoteData = c.getBlob(10);
                tk.setPulseData(convertPulseData(remoteData,
                        pulseDta));
                tks.add(tk);
            }
        }.exec(s, fsql.replace("${findFunctionClause}", ksql), null);
    }

    /**
     * Same de-duplication and code-triple grouping as buildTestRemoteKeysV3, applied to
     * RcTestRemoteKey objects. Each group's first key also receives the extension codes of its own
     * remote key. Its remote key id must be read for that lookup before it is reset to 0.
     */
    private List<RcTestRemoteKey> groupTestRemoteKeys(DbSession s,
                                                      String langCode, List<RcTestRemoteKey> tks) throws Exception {
        Map<String, List<RcTestRemoteKey>> rk_map = new HashMap<String, List<RcTestRemoteKey>>();
        Set<Integer> rk_set = new HashSet<Integer>();
        for (RcTestRemoteKey tk : tks) {
            if (rk_set.add(tk.getRemoteKeyId())) {
                String key = new StringBuilder().append(tk.getFormatId())
                        .append(",").append(tk.getSystemCode()).append(",")
                        .append(tk.getDataCode()).toString();
                if (rk_map.containsKey(key)) {
                    rk_map.get(key).add(tk);
                } else {
                    List<RcTestRemoteKey> k_list = new ArrayList<RcTestRemoteKey>();
                    k_list.add(tk);
                    rk_map.put(key, k_list);
                }
            }
        }
        List<RcTestRemoteKey> rtks = new ArrayList<RcTestRemoteKey>();
        for (String key : rk_map.keySet()) {
            RcTestRemoteKey tk = rk_map.get(key).get(0);
            String rIds = "";
            for (RcTestRemoteKey tk2 : rk_map.get(key)) {
                rIds = new StringBuilder().append(rIds).append(",")
                        .append(tk2.getRemoteIds()).toString();
            }
            RcFunctions rc = getFunction(s, tk.getFunctionId());
            tk.setFunctionName(rc.getName());
            tk.setDisplayName(getFunctionDisplayName(s, rc, langCode));
            tk.setRemoteIds(rIds.substring(1));
            RcRemoteKeyExt[] remoteKeyExts = queryRemoteKeyExts(s, tk.getRemoteKeyId());
            tk.setRemoteKeyId(0); // 不返回 RemoteKeyId。
            if (remoteKeyExts != null && remoteKeyExts.length > 0) {
                List<com.seldeno.app.data.RcRemoteKeyExt> list = new ArrayList<>();
                for (RcRemoteKeyExt ext : remoteKeyExts) {
                    com.seldeno.app.data.RcRemoteKeyExt ext2 = new com.seldeno.app.data.RcRemoteKeyExt();
                    ext2.setTag(ext.getSortIndex());
                    ext2.setValue(ext.getRemoteCode());
                    list.add(ext2);
                }
                tk.setRemoteKeyExtList(list);
            }
            rtks.add(tk);
        }
        Collections.sort(rtks);
        return rtks;
    }

    public SpRemoteMap[] querySpRemoteMaps(DbSession s, String spId,
                                           String cityId) throws Exception {
        // spId and cityId are bound as given, unlike querySpIdsByCity, which encodes the city
        // itself.
        return SpRemoteMapQueryProvider.getInstance().query(s, "sp_id= ?  and city_id= ? ",
                new Object[]{spId, cityId}, null, 0, 0);
    }

    /**
     * Like queryBrandList, but limited to one country and ordered by the device-type brand map's
     * rank. The spId argument becomes the limit on returned entries in fillBrandEntries.
     */
    public List<BrandEntry> queryBrandListRanked(DbSession s,
                                                 int deviceTypeId, String country, String langCode, int cityId,
                                                 int spId) throws Exception {
        String sql = " select r.brand_id , r.lang_code , "
                + "r.initial , r.name , m.rank " + "from RcCountryBrand r , "
                + "RcDeviceTypeBrandMap m where r.brand_id=m.brand_id and "
                + " m.device_type_id= ? and "
                + " m.country= ? and "
                + " (r.lang_code= ? or r.lang_code= ? ";
        int pos = langCode.indexOf("_");
        Object[] params;
        if (pos > 0) {
            sql = new StringBuilder(sql).append(" or r.lang_code= ? ")
                    .toString();
            params = new Object[]{deviceTypeId, country, langCode, "en",
                    langCode.substring(0, pos)};
        } else {
            params = new Object[]{deviceTypeId, country, langCode,
                    "en"};
        }
        sql = new StringBuilder(sql).append(" ) ").append(" order by m.rank")
                .toString();
        List<BrandEntry> lst = new ArrayList<BrandEntry>();
        final List<Object[]> brands = new ArrayList<Object[]>();
        new SqlHelper.CursorCallback() {
            @Override
            public void op(Cursor c) throws Exception {
                Object[] brand = new Object[5];
                brand[0] = StringCodec.decodeInt(c.getString(0));
                brand[1] = c.getString(1);
                brand[2] = StringCodec.decode(c.getString(2));
                brand[3] = StringCodec.decode(c.getString(3));
                brand[4] = c.getInt(4);
                brands.add(brand);
            }
        }.exec(s, sql, params);

        if (brands.size() > 0) {
            // Sorts by rank and breaks ties by brand id, so a brand's language rows stay together
            // as long as they share one rank.
            Collections.sort(brands, new Comparator<Object[]>() {
                @Override
                public int compare(Object[] o1, Object[] o2) {
                    int v1 = (Integer) o1[4];
                    int v2 = (Integer) o2[4];
                    if (v1 == v2) {
                        return (Integer) o1[0] - (Integer) o2[0];
                    } else {
                        return v1 - v2;
                    }
                }
            });
            fillBrandEntries(langCode, brands, lst, cityId, spId);
        }
        return lst;
    }

    /**
     * Walks rows that are already sorted by brand and starts a new entry when the brand id
     * changes. Before leaving an entry, an empty name falls back to its English name. An exact
     * language match sets name and initial. An "en" row sets englishName and fills the initial
     * only if it is empty. Any other row, such as the base language, sets the name only if it is
     * still empty. Example with langCode "zh_CN" and rows "en" Alpha and "zh" Beta: the entry ends
     * with englishName Alpha and name Beta.
     */
    private void fillBrandEntries(String langCode, List<Object[]> brands,
                                  List<BrandEntry> lst, int cityId, int spId) {
        BrandEntry be = null;
        int brandId = 0;
        for (Object[] objs : brands) {
            int bid2 = (Integer) objs[0];
            String lang = (String) objs[1];
            String init = (String) objs[2];
            String name = (String) objs[3];
            if (bid2 != brandId) {
                if (be != null && (be.name == null || be.name.length() <= 0)) {
                    be.name = be.englishName;
                }
                // 最后一个参数大于 0 时限制返回的品牌数
                if (spId > 0 && lst.size() == spId) {
                    break;
                }
                be = new BrandEntry();
                lst.add(be);
            }
            // 查看本地语言的品牌名称
            if (lang.equalsIgnoreCase(langCode)) {
                be.name = name;
                be.initial = init;
                if (langCode.equals("en")) {
                    be.englishName = name;
                }
            } else if (lang.equalsIgnoreCase("en")) {
                // 查看英语语言的品牌名称
                be.englishName = name;
                if (StringUtils.isEmpty(be.initial)) {
                    be.initial = init;
                }
            } else if (be.name == null || be.name.length() <= 0) {
                be.name = name;
                be.initial = init;
            }
            // Only the first row of each entry sets its brand id.
            if (be.brandId == 0) {
                be.brandId = bid2;
            }
            brandId = bid2;
        }
        if (be != null && (be.name == null || be.name.length() <= 0)) {
            be.name = be.englishName;
        }
    }

    /**
     * Parses a history packed as blocks split by "_"; each block is either "ids" or
     * "ids|functionId|flag". A block with two or more than three parts returns with tl untouched.
     * Flag "1" adds the ids as a new candidate set and clears the failed sets; other flags record
     * the ids as failed. Every tested function is excluded later. Example: "1,2,3|12|1_2,3" gives
     * candidate sets [1,2,3] and [2,3] and excludes function 12.
     */
    public void queryTestRemoteKeysV3(DbSession s, int tryDeviceTypeId, int funcType,
                                      String brandRemoteIds, String langCode, RcTestRemoteKeyListV3 tl, int entityId)
            throws Exception {
        String[] blocks = brandRemoteIds.split("_");
        final List<String> remoteIds = new ArrayList<String>();
        List<String> notRemoteIds = new ArrayList<String>();
        List<String> defRemoteIds = new ArrayList<String>();
        List<String> defFunctionIds = new ArrayList<String>();
        final List<String> functionIds = new ArrayList<String>();
        for (String s_block : blocks) {
            String[] temp = s_block.split("\\|");
            if (temp.length == 1) {
                remoteIds.add(temp[0]);
            } else if (temp.length != 3) {
                return;
            } else {
                if ("1".equals(temp[2])) {
                    remoteIds.add(temp[0]);
                    notRemoteIds.clear();
                    defRemoteIds.add(temp[1]);
                } else {
                    notRemoteIds.add(temp[0]);
                    defFunctionIds.add(temp[1]);
                }
                functionIds.add(temp[1]);
            }
        }
        String failedRemoteId = null;
        // For a multi-block history, failedRemoteId is the last failed id set if there is one,
        // otherwise the candidate set just before the current one.
        if (blocks.length > 1) {
            failedRemoteId = notRemoteIds.size() > 0 ? notRemoteIds
                    .get(notRemoteIds.size() - 1) : remoteIds
                    .get(remoteIds.size() - 2);
        }
        String defRemoteId = remoteIds.get(remoteIds.size() - 1);
        // The current candidates are the last candidate set minus every id found in any failed
        // set.
        List<String> useRemoteIds = new ArrayList<String>(Arrays.asList(defRemoteId.split(",")));
        for (String s_failedId : notRemoteIds) {
            String[] tmp1 = s_failedId.split(",");
            for (String id : tmp1) {
                useRemoteIds.remove(id);
            }
        }
        // If no candidates are left or more than three functions were tried, the method ends here.
        // It returns no default when no step succeeded, when a failed function is "1", or when a
        // failed function ranks under 100. Otherwise it reports the first remaining id, or the
        // first id of failedRemoteId. In every other case the 48-51 check may add exclusions
        // before querying.
        if (failedRemoteId != null) {
            if (useRemoteIds.size() == 0 || functionIds.size() > 3) {
                // 如果默认列表为空
                if (defRemoteIds.size() == 0) {
                    return;
                }
                if (defFunctionIds.size() > 0) {
                    if (defFunctionIds.contains("1")) {
                        return;
                    }
                    int[] values = SqlHelper.queryInts(s, " select 1 from RcTestKey " +
                                    "where device_type_id=? and type=? and entity_id=? " +
                                    "and rank < 100 and function_id in ( " +
                                    joinIds(defFunctionIds) + " ) ",
                            new Object[]{tryDeviceTypeId, funcType, entityId});
                    // 功能在常用前 100 内时不返回默认遥控器
                    if (values.length > 0) {
                        return;
                    }
                }
                if (useRemoteIds.size() == 0) {
                    tl.defaultRemoteId = Integer.parseInt(failedRemoteId.split(",")[0]);
                } else {
                    tl.defaultRemoteId = Integer.parseInt(useRemoteIds.get(0));
                }
                return;
            } else {
                appendFallbackIds(s, tryDeviceTypeId, useRemoteIds, functionIds);
            }
        }
        String quoteRcFunctionIds = "";
        if (functionIds.size() > 0) {
            quoteRcFunctionIds = " and b.function_id not in ( " + joinIds(functionIds) + " ) ";
        }
        // Same rank table as in queryTestRemoteKeys, except that plain ids are encoded one by one
        // here.
        StringBuilder rogb = new StringBuilder();
        int totalRemoteId = useRemoteIds.size();
        for (int i = 0; i < totalRemoteId; i++) {
            rogb.append(" union all " +
                    " select " + quoteIds(StringCodec.encode(useRemoteIds.get(i))) +
                    " remote_id , " + i + " rank");
        }
        rogb.delete(0, (" union all").length());
        rogb.insert(0, " ( ");
        rogb.append(" ) ");
        String havingExpression = "";
        if (totalRemoteId > 1) {
            havingExpression = " having count(1) < " + totalRemoteId;
        }
        String allRemoteIds = joinEncodedIds(useRemoteIds);
        String ksql;
        if (funcType == 0 && functionIds.size() == 0) {
            ksql = findFirstFunctionId(s, allRemoteIds, tryDeviceTypeId, entityId, funcType);
        } else {
            ksql = buildFunctionSubquery(tryDeviceTypeId, funcType, allRemoteIds, quoteRcFunctionIds,
                    havingExpression, totalRemoteId, entityId);
        }
        // This query has no e.type column, so its ten columns match the indices in
        // loadRemoteKeyRows.
        String fsql = " select c.format_id , c.system_code , "
                + "c.data_code , c.remote_key_id , c.remote_id , "
                + "c.function_id , c.pulse_data , e.frequency , "
                + "d.rank , e.param "
                + "from RcRemoteKey c ,  " + rogb
                + " d , RcRemoteController e "
                + "where c.remote_id=d.remote_id and c.remote_id=e.remote_id "
                + "and function_id=${findFunctionClause} order by rank";
        List<RemoteKeyRow> rows = new ArrayList<RemoteKeyRow>();
        loadRemoteKeyRows(s, fsql, ksql, rows);
        if (rows.size() == 0) {
            // 查询不到按键时, 依次放宽条件重新查询
            if (funcType == 0 && functionIds.size() == 0) {
                ksql = buildFunctionSubquery(tryDeviceTypeId, funcType, allRemoteIds,
                        quoteRcFunctionIds, havingExpression, totalRemoteId, entityId);
                loadRemoteKeyRows(s, fsql, ksql, rows);
                if (rows.size() == 0) {
                    ksql = buildFallbackFunctionSubquery(s, allRemoteIds, quoteRcFunctionIds,
                            entityId, tryDeviceTypeId, funcType);
                    loadRemoteKeyRows(s, fsql, ksql, rows);
                }
            } else {
                ksql = buildFallbackFunctionSubquery(s, allRemoteIds, quoteRcFunctionIds,
                        entityId, tryDeviceTypeId, funcType);
                loadRemoteKeyRows(s, fsql, ksql, rows);
            }
        }
        if (rows.size() == 0) { // 找不到按键就返回默认的信息
            // The candidates here are plain ids, so the first one is parsed without decoding.
            tl.defaultRemoteId = Integer.parseInt(useRemoteIds.get(0));
        } else {
            // 设备类型 6 且含遥控器 5695 时, 电源类按键改用功能 45
            if (tryDeviceTypeId == 6) {
                // ("" + functionIds) is the list's text form, such as "[12, 45]", so this is a
                // substring test on that text.
                if (useRemoteIds.contains("5695") && !("" + functionIds).contains("45")) {
                    RemoteKeyRow row = rows.get(0);
                    int functionId = row.functionId;
                    if (functionId == 47 || functionId == 49 || functionId == 46 || functionId == 48) {
                        rows.clear();
                        loadRemoteKeyRows(s, fsql, "45", rows);
                    }
                }
            }
            tl.remoteKeyList = buildTestRemoteKeysV3(s, langCode, rows);
        }
    }

    /**
     * Runs the same 48-51 shared-code check as resolveRemoteAndFunctionIds, but adds the four ids
     * to the caller's functionIds list instead of building a new string.
     */
    private void appendFallbackIds(DbSession s, int tryDeviceTypeId, List<String> useRemoteIds,
                                   List<String> functionIds) throws Exception {
        String allRemoteIds = joinEncodedIds(useRemoteIds);
        String sql = " select 1 from RcRemoteKey a "
                + " where remote_id in ( " + quoteIds(allRemoteIds) + " ) " +
                " and function_id in ( 48,49,50,51 )" +
                " and  exists ( " + " select 1 from RcRemoteKey b "
                + " where remote_id in ( " + quoteIds(allRemoteIds) + " ) "
                + " and function_id in ( 48,49,50,51 ) "
                + " and a.system_code=b.system_code "
                + " and a.data_code=b.data_code "
                + " and a.format_id=b.format_id "
                + " and a.remote_id <> b.remote_id "
                + " and a.function_id <> b.function_id )";
        int[] values = SqlHelper.queryInts(s, sql, null);
        if (values.length > 0) {
            String[] tempIds = "48,49,50,51".split(",");
            for (String s_id : tempIds) {
                functionIds.add(String.valueOf(s_id));
            }
        }
    }

    /**
     * Parses each trimmed entry as an int and rejoins the numbers, so " 12, 7" becomes "12,7". A
     * non-numeric entry throws NumberFormatException, and an empty list makes substring(1) throw.
     */
    private String joinIds(List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(",").append(Integer.parseInt(id.trim()));
        }
        return sb.substring(1);
    }
}
