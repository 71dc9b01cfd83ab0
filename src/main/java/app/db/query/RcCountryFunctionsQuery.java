/*
 * Declares a filtered, ordered, paged lookup returning RcCountryFunctions arrays;
 * RcCountryFunctionsQueryImpl implements it.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.RcCountryFunctions;

public interface RcCountryFunctionsQuery{
	RcCountryFunctions[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
