/*
 * Looks up RcRemoteController records holding remote_id, frequency, type and a param blob.
 * findById, the method RcRemoteControllerQuery declares, delegates to query. query assembles the
 * SELECT and binds, executes them on the DbSession and hands the cursor to readList, where fillRow
 * copies each row's columns into an object.
 */
package app.db.impl;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import app.db.query.RcRemoteControllerQuery;
import base.db.session.DbSession;
import peace.org.db.dto.RcRemoteController;

public class RcRemoteControllerQueryImpl implements RcRemoteControllerQuery{
	protected final String sql="SELECT remote_id, frequency, type, param FROM "+getTableName();
	
	@Override
	public RcRemoteController findById(DbSession session,String id)throws Exception{
		RcRemoteController[] rs=query(session,"remote_id = ?",id,null,0,0);
		return rs.length==0?null:rs[0];
	}
	protected RcRemoteController[] readList(Cursor cursor)throws Exception{
		Collection<RcRemoteController> list=new ArrayList<RcRemoteController>();
		try{
			while(cursor.moveToNext()){
				RcRemoteController item=new RcRemoteController();
				fillRow(item,cursor);
				list.add(item);
			}
		}catch(Exception e){
			throw e;
		}finally{
			IOUtils.closeQuietly(cursor);
		}
		RcRemoteController[] items=new RcRemoteController[list.size()];
		list.toArray(items);		
		return items;
	}
	protected void fillRow(RcRemoteController item,Cursor cursor)throws SQLException{
		item.setRemoteId(cursor.getString(0));
		item.setFrequency(cursor.getInt(1));
		// type is read with getShort, and param is read as raw bytes with getBlob.
		item.setType(cursor.getShort(2));
		item.setParam(cursor.getBlob(3));
	}

	public RcRemoteController[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception{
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
		return "RcRemoteController";
	}
}
