/*
 * Creates a SpRemoteMapDao at class load; getInstance returns that shared object.
 */
package app.db.provider;

import app.db.impl.SpRemoteMapDao;
import app.db.query.SpRemoteMapQuery;

public class SpRemoteMapQueryProvider{
	protected static SpRemoteMapQuery instance=new SpRemoteMapDao();
	public static SpRemoteMapQuery getInstance(){
		return instance;
	}
}
