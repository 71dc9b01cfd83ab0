/*
 * Declares a filtered, ordered, paged RcRemoteControllerExt lookup;
 * RcRemoteControllerExtQueryProvider binds it to RcRemoteControllerExtDao.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.RcRemoteControllerExt;

public interface RcRemoteControllerExtQuery{
	RcRemoteControllerExt[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
