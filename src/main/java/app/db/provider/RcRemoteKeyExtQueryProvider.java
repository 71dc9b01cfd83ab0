/*
 * Creates a RcRemoteKeyExtDao at class load; getInstance returns it as RcRemoteKeyExtQuery.
 */
package app.db.provider;

import app.db.impl.RcRemoteKeyExtDao;
import app.db.query.RcRemoteKeyExtQuery;

public class RcRemoteKeyExtQueryProvider{
	protected static RcRemoteKeyExtQuery instance=new RcRemoteKeyExtDao();
	public static RcRemoteKeyExtQuery getInstance(){
		return instance;
	}
}
