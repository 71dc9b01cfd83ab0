/*
 * Builds one RcFunctionsQueryImpl at class load; getInstance exposes it as RcFunctionsQuery, which
 * offers findById.
 */
package app.db.provider;

import app.db.impl.RcFunctionsQueryImpl;
import app.db.query.RcFunctionsQuery;

public class RcFunctionsQueryProvider{
	protected static RcFunctionsQuery instance=new RcFunctionsQueryImpl();
	public static RcFunctionsQuery getInstance(){
		return instance;
	}
}
