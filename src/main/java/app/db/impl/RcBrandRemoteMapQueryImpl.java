/*
 * Loads RcBrandRemoteMap records with device_type_id, brand_id, remote_id, rank and country. query
 * turns the caller's filter, order and page into one SELECT plus a bind list and executes it on
 * the DbSession. readList maps each row via fillRow and closes the cursor.
 */
package app.db.impl;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import app.db.query.RcBrandRemoteMapQuery;
import base.db.session.DbSession;
import peace.org.db.dto.RcBrandRemoteMap;

public class RcBrandRemoteMapQueryImpl implements RcBrandRemoteMapQuery{
	protected final String sql="SELECT device_type_id, brand_id, remote_id, rank, country FROM "+getTableName();
	
	protected RcBrandRemoteMap[] readList(Cursor cursor)throws Exception{
		Collection<RcBrandRemoteMap> list=new ArrayList<RcBrandRemoteMap>();
		try{
			while(cursor.moveToNext()){
				RcBrandRemoteMap item=new RcBrandRemoteMap();
				fillRow(item,cursor);
				list.add(item);
			}
		}catch(Exception e){
			throw e;
		}finally{
			IOUtils.closeQuietly(cursor);
		}
		RcBrandRemoteMap[] items=new RcBrandRemoteMap[list.size()];
		list.toArray(items);		
		return items;
	}
	protected void fillRow(RcBrandRemoteMap item,Cursor cursor)throws SQLException{
		// device_type_id and rank are read as int; the other three columns are read as text.
		item.setDeviceTypeId(cursor.getInt(0));
		item.setBrandId(cursor.getString(1));
		item.setRemoteId(cursor.getString(2));
		item.setRank(cursor.getInt(3));
		item.setCountry(cursor.getString(4));
	}

	@Override
	public RcBrandRemoteMap[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception{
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
			builder.append(" LIMIT ? , ?");
		}		
		// Example: sql "device_type_id = ?", args 1, offset 0 and limit 10 give ... WHERE
		// device_type_id = ? ... LIMIT ? , ? with bind values 1, 0, 10 in that order.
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
		return "RcBrandRemoteMap";
	}
}
