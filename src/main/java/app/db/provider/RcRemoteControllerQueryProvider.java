/*
 * Creates one RcRemoteControllerQueryImpl at class load; getInstance returns it as
 * RcRemoteControllerQuery, which exposes only findById.
 */
package app.db.provider;

import app.db.impl.RcRemoteControllerQueryImpl;
import app.db.query.RcRemoteControllerQuery;

public class RcRemoteControllerQueryProvider{
	protected static RcRemoteControllerQuery instance=new RcRemoteControllerQueryImpl();
	public static RcRemoteControllerQuery getInstance(){
		return instance;
	}
}
