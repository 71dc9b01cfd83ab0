/*
 * Declares a filtered, ordered, paged SpRemoteMap lookup, obtained via SpRemoteMapQueryProvider.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.SpRemoteMap;

public interface SpRemoteMapQuery{
	SpRemoteMap[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
