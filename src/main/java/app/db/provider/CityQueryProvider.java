/*
 * Creates one CityQueryImpl at class load; getInstance returns that shared object.
 */
package app.db.provider;

import app.db.impl.CityQueryImpl;
import app.db.query.CityQuery;

public class CityQueryProvider{
	protected static CityQuery instance=new CityQueryImpl();
	public static CityQuery getInstance(){
		return instance;
	}
}
