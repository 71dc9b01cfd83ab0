/*
 * Builds a RcCountryFunctionsQueryImpl at class load and returns that shared instance from
 * getInstance as RcCountryFunctionsQuery.
 */
package app.db.provider;

import app.db.impl.RcCountryFunctionsQueryImpl;
import app.db.query.RcCountryFunctionsQuery;

public class RcCountryFunctionsQueryProvider{
	protected static RcCountryFunctionsQuery instance=new RcCountryFunctionsQueryImpl();
	public static RcCountryFunctionsQuery getInstance(){
		return instance;
	}
}
