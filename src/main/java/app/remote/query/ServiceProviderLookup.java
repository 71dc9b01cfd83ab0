/*
 * Keeps one shared instance that passes lookups of a service provider by id straight to the shared
 * SpServiceProviderQueryProvider and returns its result unchanged.
 */
package app.remote.query;

import app.db.provider.SpServiceProviderQueryProvider;
import base.db.session.DbSession;

import peace.org.db.dto.SpServiceProvider;

public class ServiceProviderLookup {
	
	private static final ServiceProviderLookup instance = new ServiceProviderLookup();
	private ServiceProviderLookup(){}

	public static ServiceProviderLookup getInstance(){
		return instance;
	}
	
	public SpServiceProvider findById(DbSession dbSession, String id) throws Exception{
		return SpServiceProviderQueryProvider.getInstance().findById(dbSession,id);
	}
}
