/*
 * Reads one ad's click record from the click table through BaseDao's database and tableName.
 * SQLite matches table names case-insensitively, so "yzmg_Click" here resolves to the table
 * created as yzmg_click.
 */
package com.velnovex;

import android.database.Cursor;

import com.dorrodor.bean.YzmgTypeBean;
import com.dorrodor.util.LogUtils;

public final class ClickDao extends BaseDao {
	
	 public ClickDao() {
		 tableName = "yzmg_Click";
	 }
	
	/**
	 * 查询点击数据
	 * @param adId
	 * @return
	 */
	public YzmgTypeBean queryClick(String adId){
		
		// With no matching row, or when the query throws, an empty YzmgTypeBean is returned rather
		// than null. Only the first matching row is read.
		YzmgTypeBean yzmgTypeBean=new YzmgTypeBean();
		Cursor query=null;
		try {
			query =database.query(true,tableName, null, "adId = ?",new String[]{adId},null,null,null, null);
			if (query.moveToNext()) {
				yzmgTypeBean.setName(query.getString( query.getColumnIndex("adId")));
				yzmgTypeBean.setDate(query.getString(query.getColumnIndex("ndate")));
				yzmgTypeBean.setNum(query.getInt(query.getColumnIndex("num")));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getNewInstance(this).dob( "出现异常"+e.getMessage());
		}finally{
			if (query!=null) {
				query.close();
			}
		}
		return yzmgTypeBean;
	}
}
