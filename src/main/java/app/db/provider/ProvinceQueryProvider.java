/*
 * Creates a ProvinceQueryImpl when the class loads; getInstance returns that shared object.
 */
package app.db.provider;

import app.db.impl.ProvinceQueryImpl;
import app.db.query.ProvinceQuery;

public class ProvinceQueryProvider{
	protected static ProvinceQuery instance=new ProvinceQueryImpl();
	public static ProvinceQuery getInstance(){
		return instance;
	}
}
