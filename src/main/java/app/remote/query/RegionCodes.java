/*
 * Turns numeric region codes into province and city codes by integer arithmetic. It also looks up
 * countries by language code through CountryInternationalQueryProvider, using one shared instance.
 */
package app.remote.query;

import app.db.provider.CountryInternationalQueryProvider;
import base.db.session.DbSession;

import peace.org.db.dto.CountryInternational;

public class RegionCodes {
	private static final RegionCodes instance = new RegionCodes();

	private RegionCodes() {
		super();
	}

	public static RegionCodes getInstance() {
		return instance;
	}

	public static int toProvinceCode(int dist) {
		// 450123
		int provinceCode = dist / 10000;

		// 450000
		return provinceCode * 10000;

	}

	/**
	 * Dropping the last two digits gives the city code. For example, 500312 becomes 5003 and then
	 * 500300, which the switch maps to 500100. Codes not listed pass through unchanged.
	 */
	public static int toCityCode(int dist) {
		int cityCode = dist / 100;

		// 450100
		int tmp = cityCode * 100;

		// 以下代码归并到同一个城市代码
		switch (tmp) {

		case 110200:
			return 110100;

		case 120200:
			return 120100;

		case 310200:
			return 310100;

		case 500200:
		case 500300:
			return 500100;
		}

		// 450100
		return tmp;
	}

	/**
	 * 根据语言代码查询对应的国家
	 * 
	 * @param langCode
	 *            语言代码
	 */
	public CountryInternational[] findByLangCode(DbSession dbSession, String langCode)
			throws Exception {

		return CountryInternationalQueryProvider.getInstance().query( dbSession,
				"lang_code= ? ", langCode, null, 0, 0);
	}

}
