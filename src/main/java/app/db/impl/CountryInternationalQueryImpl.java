/*
 * Loads CountryInternational records holding lang_code, country_code and country_name. query
 * appends an optional WHERE fragment, ordering text and a LIMIT clause to a fixed SELECT, gathers
 * the matching bind values and runs the statement on the DbSession. readList walks the cursor,
 * fills one object per row with fillRow and closes the cursor.
 */
package app.db.impl;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import app.db.query.CountryInternationalQuery;
import base.db.session.DbSession;
import peace.org.db.dto.CountryInternational;

public class CountryInternationalQueryImpl implements CountryInternationalQuery{
	protected final String sql="SELECT lang_code, country_code, country_name FROM "+getTableName();
	
	protected CountryInternational[] readList(Cursor cursor)throws Exception{
		Collection<CountryInternational> list=new ArrayList<CountryInternational>();
		try{
			while(cursor.moveToNext()){
				CountryInternational item=new CountryInternational();
				fillRow(item,cursor);
				list.add(item);
			}
		}catch(Exception e){
			throw e;
		}finally{
			IOUtils.closeQuietly(cursor);
		}
		CountryInternational[] items=new CountryInternational[list.size()];
		list.toArray(items);		
		return items;
	}
	protected void fillRow(CountryInternational item,Cursor cursor)throws SQLException{
		item.setLangCode(cursor.getString(0));
		item.setCountryCode(cursor.getString(1));
		item.setCountryName(cursor.getString(2));
	}

	@Override
	public CountryInternational[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception{
		StringBuilder builder=new StringBuilder(64);
		builder.append(this.sql);
		if(sql!=null){
			builder.append(" WHERE ");
			builder.append(sql);
			builder.append(" ");
		}
		// orderSql is pasted verbatim, so it must carry its own keyword, e.g. "ORDER BY
		// country_name".
		if(orderSql!=null){
			builder.append(" ").append(orderSql);
		}
		// With limit 0 or negative, no LIMIT is added and offset is ignored, so every matching row
		// comes back.
		if(limit>0){
			builder.append(" LIMIT ? , ?");
		}		
		SqlInfo info=new SqlInfo();
		if(args!=null){
			// An array supplies one bind value per element; a primitive array such as int[] fails
			// this cast.
			if(args.getClass().isArray()){
				info.addBindArgs((Object[])args);
			}else{
				info.addBindArgs(new Object[]{args});
			}
		}
		if(limit>0){
			info.addBindArgs(offset,limit);
		}
		info.setSql(builder.toString());
		return readList(session.execQuery(info));
	}
	public String getTableName(){
		return "CountryInternational";
	}
}
