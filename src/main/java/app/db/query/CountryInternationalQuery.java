/*
 * Declares one filtered, ordered and paged CountryInternational lookup, implemented by
 * CountryInternationalQueryImpl.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.CountryInternational;

public interface CountryInternationalQuery{
	CountryInternational[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
