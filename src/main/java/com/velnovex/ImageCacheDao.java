/*
 * Reads and deletes rows in yzmg_cache_image. Each row maps a placement's page, ad type, index,
 * image type and onlySimple value to a file location on disk. When nothing matches or a query
 * throws, the lookups return "" or an empty list.
 */
package com.velnovex;

import android.database.Cursor;

import com.dorrodor.bean.YzmgImageBean;
import com.dorrodor.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public final class ImageCacheDao extends BaseDao{

	/**
	 * 构造方法
	 */
	public ImageCacheDao() {
		tableName="yzmg_cache_image";
	}
	
	
	/**
	 * 删除onlySimple对应的所有记录
	 */
	public boolean deleteByOnlySimple(String onlySimple){
		
		// Returns true only if at least one row was removed. Exceptions from delete are not caught
		// here.
		if (database.delete(tableName,"onlySimple = ?",  new String[]{onlySimple})>0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取本地图片地址
	 * @param bean 图片缓存查询条件
	 * @return String 本地图片地址
	 */
	public String queryDiskCacheLocation(YzmgImageBean bean){
			
		Cursor cursor=null;
		String diskLocation="";
		try {
			LogUtils.getNewInstance(this).dob(bean.toString());
			// All five keys are bound as strings; for example, page_id 3 becomes "3". SQLite
			// compares that numerically against the INTEGER columns because of their affinity.
			cursor= database.query (tableName,new String[]{"diskCacheLocation"},	
            		"page_id = ? and adType = ? and idIndex = ? and imageType = ? and onlySimple = ?" , new String[]{
            		bean.getPage_id()+"",bean.getAdType()+"",bean.getIdIndex()+"",bean.getImageType(),bean.getOnlySimple()}, null, null, null);
			// If several rows match, only the first one is used.
			if (cursor.moveToNext()) {
				diskLocation = cursor.getString(cursor.getColumnIndex("diskCacheLocation"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getNewInstance(this).dob( "出现异常"+e.getMessage());
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return diskLocation;
	}
	
	
	/**
	 * Returns every disk location stored under one onlySimple value, in cursor order. Query errors
	 * are logged without a stack trace.
	 */
	public List<String> queryDiskCacheLocations(String onlySimple){
		
		Cursor cursor=null;
		List<String> diskLocations=new ArrayList<String>();
		try {
			cursor= database.query (tableName,new String[]{"diskCacheLocation"},	
					"onlySimple = ?" , new String[]{onlySimple}, null, null, null);
			while (cursor.moveToNext()) {
				diskLocations.add(cursor.getString(cursor.getColumnIndex("diskCacheLocation")));
			}
		} catch (Exception e) {
			LogUtils.getNewInstance(this).dob( "出现异常"+e.getMessage());
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return diskLocations;
	}
	
}
