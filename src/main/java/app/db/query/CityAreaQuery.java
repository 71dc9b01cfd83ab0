/*
 * Declares the filtered, ordered, paged CityArea lookup that CityAreaQueryImpl implements.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.CityArea;

public interface CityAreaQuery{
	CityArea[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
