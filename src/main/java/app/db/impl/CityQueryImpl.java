/*
 * Loads City records with city_id, city_name and province_id. query composes the SQL and bind list
 * from the caller's filter, ordering and paging, then hands it to the DbSession. readList maps
 * every returned row through fillRow into a City array and closes the cursor afterwards.
 */
package app.db.impl;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import app.db.query.CityQuery;
import base.db.session.DbSession;
import peace.org.db.dto.City;

public class CityQueryImpl implements CityQuery{
	protected final String sql="SELECT city_id, city_name, province_id FROM "+getTableName();
	
	protected City[] readList(Cursor cursor)throws Exception{
		Collection<City> list=new ArrayList<City>();
		try{
			while(cursor.moveToNext()){
				City item=new City();
				fillRow(item,cursor);
				list.add(item);
			}
		}catch(Exception e){
			throw e;
		}finally{
			IOUtils.closeQuietly(cursor);
		}
		// No rows gives a zero-length array, never null.
		City[] items=new City[list.size()];
		list.toArray(items);		
		return items;
	}
	protected void fillRow(City item,Cursor cursor)throws SQLException{
		item.setCityId(cursor.getString(0));
		item.setCityName(cursor.getString(1));
		item.setProvinceId(cursor.getString(2));
	}

	@Override
	public City[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception{
		StringBuilder builder=new StringBuilder(64);
		builder.append(this.sql);
		// sql is a raw condition without the WHERE keyword, such as "province_id = ?"; null skips
		// filtering.
		if(sql!=null){
			builder.append(" WHERE ");
			builder.append(sql);
			builder.append(" ");
		}
		if(orderSql!=null){
			builder.append(" ").append(orderSql);
		}
		if(limit>0){
			builder.append(" LIMIT ? , ?");
		}		
		SqlInfo info=new SqlInfo();
		if(args!=null){
			if(args.getClass().isArray()){
				info.addBindArgs((Object[])args);
			}else{
				info.addBindArgs(new Object[]{args});
			}
		}
		// Paging values go after the WHERE values because their placeholders come last in the
		// statement.
		if(limit>0){
			info.addBindArgs(offset,limit);
		}
		info.setSql(builder.toString());
		return readList(session.execQuery(info));
	}
	public String getTableName(){
		return "City";
	}
}
