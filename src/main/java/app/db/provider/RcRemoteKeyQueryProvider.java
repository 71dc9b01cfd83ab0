/*
 * Creates a RcRemoteKeyDao at class load; getInstance returns that shared object.
 */
package app.db.provider;

import app.db.impl.RcRemoteKeyDao;
import app.db.query.RcRemoteKeyQuery;

public class RcRemoteKeyQueryProvider{
	protected static RcRemoteKeyQuery instance=new RcRemoteKeyDao();
	public static RcRemoteKeyQuery getInstance(){
		return instance;
	}
}
