/*
 * Holds one RcBrandRemoteMapQueryImpl, built at class load, and returns it from getInstance to
 * callers.
 */
package app.db.provider;

import app.db.impl.RcBrandRemoteMapQueryImpl;
import app.db.query.RcBrandRemoteMapQuery;

public class RcBrandRemoteMapQueryProvider{
	protected static RcBrandRemoteMapQuery instance=new RcBrandRemoteMapQueryImpl();
	public static RcBrandRemoteMapQuery getInstance(){
		return instance;
	}
}
