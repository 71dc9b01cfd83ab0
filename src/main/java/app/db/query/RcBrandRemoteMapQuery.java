/*
 * Declares a filtered, ordered, paged lookup returning RcBrandRemoteMap arrays, implemented by
 * RcBrandRemoteMapQueryImpl.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.RcBrandRemoteMap;

public interface RcBrandRemoteMapQuery{
	RcBrandRemoteMap[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
