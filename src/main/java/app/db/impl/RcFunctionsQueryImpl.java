/*
 * Looks up RcFunctions records with function_id and function_name. findById is the one method
 * RcFunctionsQuery exposes. It calls the general query, which builds the SELECT and bind list,
 * runs it on the DbSession and converts rows through readList and fillRow.
 */
package app.db.impl;

import android.database.Cursor;

import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.util.IOUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import app.db.query.RcFunctionsQuery;
import base.db.session.DbSession;
import peace.org.db.dto.RcFunctions;

public class RcFunctionsQueryImpl implements RcFunctionsQuery{
	protected final String sql="SELECT function_id, function_name FROM "+getTableName();
	
	@Override
	public RcFunctions findById(DbSession session,int id)throws Exception{
		RcFunctions[] rs=query(session,"function_id = ?",new Integer(id),null,0,0);
		return rs.length==0?null:rs[0];
	}
	protected RcFunctions[] readList(Cursor cursor)throws Exception{
		Collection<RcFunctions> list=new ArrayList<RcFunctions>();
		try{
			while(cursor.moveToNext()){
				RcFunctions item=new RcFunctions();
				fillRow(item,cursor);
				list.add(item);
			}
		}catch(Exception e){
			throw e;
		}finally{
			// Closes the cursor even if fillRow throws.
			IOUtils.closeQuietly(cursor);
		}
		RcFunctions[] items=new RcFunctions[list.size()];
		list.toArray(items);		
		return items;
	}
	protected void fillRow(RcFunctions item,Cursor cursor)throws SQLException{
		item.setFunctionId(cursor.getInt(0));
		item.setFunctionName(cursor.getString(1));
	}

	/**
	 * Not declared in RcFunctionsQuery, so it is reachable only through a RcFunctionsQueryImpl
	 * reference.
	 */
	public RcFunctions[] query(DbSession session,String sql,Object args,String orderSql,int offset,int limit)throws Exception{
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
		return "RcFunctions";
	}
}
