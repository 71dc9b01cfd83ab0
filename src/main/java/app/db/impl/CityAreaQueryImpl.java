/*
 * Loads CityArea records: query assembles a SELECT over the fixed columns, with an optional WHERE
 * fragment, order text and LIMIT. It binds values in placeholder order and runs the statement on
 * the DbSession. readList then turns each cursor row into a CityArea via fillRow and closes the
 * cursor.
 */
package app.db.impl;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import app.db.query.CityAreaQuery;
import base.db.session.DbSession;
import peace.org.db.dto.CityArea;

public class CityAreaQueryImpl implements CityAreaQuery{
	/**
	 * fillRow reads by position, so the column order here must match its indexes; change both
	 * together.
	 */
	protected final String sql="SELECT area_id, area_name, province_id, city_id FROM "+getTableName();
	
	protected CityArea[] readList(Cursor cursor)throws Exception{
		Collection<CityArea> list=new ArrayList<CityArea>();
		try{
			while(cursor.moveToNext()){
				CityArea item=new CityArea();
				fillRow(item,cursor);
				list.add(item);
			}
		}catch(Exception e){
			throw e;
		}finally{
			// Runs even when fillRow throws, so the cursor is closed on every path.
			IOUtils.closeQuietly(cursor);
		}
		CityArea[] items=new CityArea[list.size()];
		list.toArray(items);		
		return items;
	}
	protected void fillRow(CityArea item,Cursor cursor)throws SQLException{
		item.setAreaId(cursor.getString(0));
		item.setAreaName(cursor.getString(1));
		item.setProvinceId(cursor.getString(2));
		item.setCityId(cursor.getString(3));
	}

	@Override
	public CityArea[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception{
		StringBuilder builder=new StringBuilder(64);
		builder.append(this.sql);
		if(sql!=null){
			builder.append(" WHERE ");
			builder.append(sql);
			builder.append(" ");
		}
		if(orderSql!=null){
			builder.append(" ").append(orderSql);
		}
		if(limit>0){
			// SQLite reads LIMIT a, b as skip a rows and return at most b, so offset 20 and limit
			// 10 give rows 21 to 30.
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
		if(limit>0){
			info.addBindArgs(offset,limit);
		}
		info.setSql(builder.toString());
		return readList(session.execQuery(info));
	}
	public String getTableName(){
		return "CityArea";
	}
}
