/*
 * Creates a RcRemoteControllerExtDao at class load and returns it from getInstance typed as
 * RcRemoteControllerExtQuery.
 */
package app.db.provider;

import app.db.impl.RcRemoteControllerExtDao;
import app.db.query.RcRemoteControllerExtQuery;

public class RcRemoteControllerExtQueryProvider{
	protected static RcRemoteControllerExtQuery instance=new RcRemoteControllerExtDao();
	public static RcRemoteControllerExtQuery getInstance(){
		return instance;
	}
}
