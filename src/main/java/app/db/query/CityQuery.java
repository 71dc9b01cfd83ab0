/*
 * Declares the filtered, paged City lookup implemented by CityQueryImpl.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.City;

public interface CityQuery{
	City[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
