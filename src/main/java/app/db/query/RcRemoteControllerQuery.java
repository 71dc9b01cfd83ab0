/*
 * Declares lookup of one RcRemoteController by string id, implemented by
 * RcRemoteControllerQueryImpl.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.RcRemoteController;

public interface RcRemoteControllerQuery{	
	public RcRemoteController findById(DbSession session,String id)throws Exception;
}
