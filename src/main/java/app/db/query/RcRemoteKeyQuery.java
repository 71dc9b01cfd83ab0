/*
 * Declares a filtered, ordered, paged RcRemoteKey lookup, obtained via RcRemoteKeyQueryProvider.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.RcRemoteKey;

public interface RcRemoteKeyQuery{
	RcRemoteKey[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
