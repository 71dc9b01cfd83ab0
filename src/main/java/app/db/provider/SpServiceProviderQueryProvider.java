/*
 * Creates a SpServiceProviderDao at class load and returns it from getInstance as
 * SpServiceProviderQuery.
 */
package app.db.provider;

import app.db.impl.SpServiceProviderDao;
import app.db.query.SpServiceProviderQuery;

public class SpServiceProviderQueryProvider{
	protected static SpServiceProviderQuery instance=new SpServiceProviderDao();
	public static SpServiceProviderQuery getInstance(){
		return instance;
	}
}
