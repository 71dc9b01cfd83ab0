/*
 * Creates a CountryInternationalQueryImpl at class load; getInstance returns the instance field,
 * which callers share.
 */
package app.db.provider;

import app.db.impl.CountryInternationalQueryImpl;
import app.db.query.CountryInternationalQuery;

public class CountryInternationalQueryProvider{
	protected static CountryInternationalQuery instance=new CountryInternationalQueryImpl();
	public static CountryInternationalQuery getInstance(){
		return instance;
	}
}
