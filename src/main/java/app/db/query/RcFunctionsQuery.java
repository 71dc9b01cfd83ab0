/*
 * Declares a lookup of one RcFunctions by integer id; RcFunctionsQueryImpl returns null when it
 * finds none.
 */
package app.db.query;

import base.db.session.DbSession;
import peace.org.db.dto.RcFunctions;

public interface RcFunctionsQuery{	
	public RcFunctions findById(DbSession session,int id)throws Exception;
}
