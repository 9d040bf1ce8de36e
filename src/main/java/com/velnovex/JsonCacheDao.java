/*
 * Reads and deletes cached ad JSON in yzmg_cache_json, where a row is identified by page_id, adId,
 * adIndex and onlySimple together. queryJsonBeanByKey wraps its arguments in a YzmgJsonBean and
 * reuses queryJsonBean. queryTime reads only the stored time for the same four-part key.
 * queryLatestOnlySimple scans the whole table for the onlySimple of the newest row by time.
 */
package com.velnovex;

import android.database.Cursor;

import com.dorrodor.bean.YzmgJsonBean;

public final class JsonCacheDao extends BaseDao {

	/**
	 * 构造方法
	 */
	public JsonCacheDao() {
		tableName = "yzmg_cache_json";
	}

		
		/**
		 * 查询数据
		 * @param yzmgJsonBean 查询条件
		 * @return yzmgJsonBean
		 */
		public  YzmgJsonBean queryJsonBean(YzmgJsonBean yzmgJsonBean){
			
			Cursor cursor=null;
			// Stays null when no row matches or the query fails, so null means a cache miss.
			// ClickDao returns an empty bean in the same case.
			YzmgJsonBean cachedBean=null;
			try {
				cursor= database.query (tableName, null, "page_id = ? and adId = ? and adIndex = ? and onlySimple = ?" ,
		                new String[]{yzmgJsonBean.getPage_id()+"",yzmgJsonBean.getAdId()+"",yzmgJsonBean.getAdIndex()+"",yzmgJsonBean.getOnlySimple()}, null, null, null);
				if (cursor.moveToNext()) {
					cachedBean=new YzmgJsonBean();
					// Only time and jsonString are read from the row. The key fields are copied
					// from the query bean, since the where clause makes them equal.
					cachedBean.setPage_id(yzmgJsonBean.getPage_id());
					cachedBean.setAdId(yzmgJsonBean.getAdId());
					cachedBean.setTime(cursor.getLong(cursor.getColumnIndex("time")));
					cachedBean.setJsonString(cursor.getString(cursor.getColumnIndex("jsonString")));
					cachedBean.setAdIndex(yzmgJsonBean.getAdIndex());
					cachedBean.setAdType();
					cachedBean.setOnlySimple(yzmgJsonBean.getOnlySimple());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
			}
			return cachedBean;
		}
		
		/**
		 * 查询数据
		 * @param page_id 页面id
		 * @param adId
		 * @param adIndex
		 * @param onlySimple
		 * @return yzmgJsonBean
		 */
		public YzmgJsonBean queryJsonBeanByKey(long page_id,String adId,int adIndex,String onlySimple){
			
			YzmgJsonBean yzmgJsonBean=new YzmgJsonBean();
			yzmgJsonBean.setPage_id(page_id);
			yzmgJsonBean.setAdId(adId);
			yzmgJsonBean.setAdIndex(adIndex);
			yzmgJsonBean.setOnlySimple(onlySimple);
			return queryJsonBean(yzmgJsonBean);
		}
		/**
		 * 查询缓存时间
		 * @param yzmgJsonBean
		 * @return time
		 */
		public long queryTime(YzmgJsonBean yzmgJsonBean){
			
			// -1 is returned both for no cached row and for a failed query.
			long time=-1;
			Cursor cursor=null;
			try {
				cursor= database.query (tableName, new String[]{"time"}, "page_id = ? and adId = ? and adIndex = ? and onlySimple = ?" ,
		                new String[]{yzmgJsonBean.getPage_id()+"",yzmgJsonBean.getAdId()+"",yzmgJsonBean.getAdIndex()+"",yzmgJsonBean.getOnlySimple()}, null, null, null);
				if (cursor.moveToNext()) {
					time =cursor.getLong(cursor.getColumnIndex("time"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
			}
			return time;
		}
		
		/**
		 * 删除数据
		 * @param page_id
		 * @param adId
		 * @param adIndex
		 * @param onlySimple
		 * @return 是否删除了数据
		 */
		public boolean deleteJsonBean(long page_id,String adId,int adIndex,String onlySimple){
			
			boolean result = false;
			// endTransaction in the finally block commits if setTransactionSuccessful was reached.
			// If delete threw, it rolls back and the exception propagates.
			database.beginTransaction();
			try {
				// Numbers are bound as strings; for example, page 3 and index 0 become {"3", adId,
				// "0", onlySimple}.
				int count = database.delete(tableName, "page_id = ? and adId = ? and adIndex = ? and onlySimple = ?", new String[]{page_id+"",adId,adIndex+"",onlySimple});
				database.setTransactionSuccessful();  //设置事务成功
				if (count>0) {
					result =true;
				}
			} finally {
				database.endTransaction();//提交事务
			}
			return result;
		}
		
		public String queryLatestOnlySimple(){
			
			// With an empty table, "" is returned. Rows with equal time come back in whatever
			// order SQLite gives.
			String onlySimple="";
			Cursor cursor=null;
			try {
				cursor= database.query(tableName, new String[]{"onlySimple"}, null, null, null, null, "time desc");
				if (cursor.moveToNext()) {
					onlySimple =cursor.getString(cursor.getColumnIndex("onlySimple"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (cursor!=null) {
					cursor.close();
				}
			}
			return onlySimple;
		}
}
