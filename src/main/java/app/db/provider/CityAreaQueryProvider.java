/*
 * Creates one CityAreaQueryImpl at class load and returns that shared instance from getInstance.
 */
package app.db.provider;

import app.db.impl.CityAreaQueryImpl;
import app.db.query.CityAreaQuery;

public class CityAreaQueryProvider{
	protected static CityAreaQuery instance=new CityAreaQueryImpl();
	public static CityAreaQuery getInstance(){
		return instance;
	}
}
