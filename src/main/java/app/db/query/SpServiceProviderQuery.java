/*
 * Declares both a single-record lookup by string id and a filtered, ordered, paged query for
 * SpServiceProvider records.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.SpServiceProvider;

public interface SpServiceProviderQuery{	
	public SpServiceProvider findById(DbSession session,String id)throws Exception;
	SpServiceProvider[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
