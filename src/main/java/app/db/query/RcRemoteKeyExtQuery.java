/*
 * Declares a filtered, ordered, paged RcRemoteKeyExt lookup, served through
 * RcRemoteKeyExtQueryProvider.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.RcRemoteKeyExt;

public interface RcRemoteKeyExtQuery{
	RcRemoteKeyExt[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
