/*
 * Declares the filtered, ordered, paged Province lookup that ProvinceQueryImpl implements.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.Province;

public interface ProvinceQuery{
	Province[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception;
}
