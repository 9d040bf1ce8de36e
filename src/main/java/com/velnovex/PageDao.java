/*
 * Maps a page, given as an activity name with an optional fragment name and index, to a page_id in
 * yzmg_page. savePage looks the page up with queryPageId first and inserts a row only when none is
 * found, so an existing page is not stored twice.
 */
package com.velnovex;

import android.content.ContentValues;
import android.database.Cursor;

import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.util.LogUtils;

public final class PageDao extends BaseDao{

	
	/**
	 * The page table name is kept here, and tableName from BaseDao is not set by this class.
	 */
	private String  pageTableName;
	
	public PageDao() {
		pageTableName = "yzmg_page";
	}
	/**
	 * 获取page的id
	 * @param yzmgPageBean 页面信息（acName，fragmentName，fragmentIndex）
	 * @return page_id，未找到为-1
	 */
	public long queryPageId(YzmgPageBean yzmgPageBean){
		long page_id=-1;
		Cursor cursor=null;
		try {
			// With no fragment name, the match is on acName alone, so it can also hit a row of
			// that activity that has a fragment. For example, MainActivity can return the id
			// stored for MainActivity/HomeFragment/0.
			if (yzmgPageBean.getFragmentName()==null) {
				cursor= database.query(true,pageTableName, new String[]{"page_id"},"acName = ?",
			                new String[]{yzmgPageBean.getAcName()}, null, null, null, null);
				if (cursor.moveToNext()) {
					page_id = cursor.getInt(cursor.getColumnIndex("page_id"));
				}
			}else {
				cursor= database.query(true,pageTableName, new String[]{"page_id"},"acName = ? and fragmentName = ? and fragmentIndex = ?" , 
		                new String[]{yzmgPageBean.getAcName(),yzmgPageBean.getFragmentName(),yzmgPageBean.getFragmentIndex()+""}, null, null, null, null);
				if (cursor.moveToNext()) {
					page_id = cursor.getInt(cursor.getColumnIndex("page_id"));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.getNewInstance(this).dob( "出现异常"+e.getMessage());
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return page_id;
		
	}
	
	/**
	 * 保存page信息
	 * @param pageBean
	 */
	public boolean savePage(YzmgPageBean pageBean){
		
		long page_id;
		page_id=queryPageId(pageBean);
		// -1 means both "not found" and "query failed", so a failed lookup also leads to an
		// insert.
		if (page_id==-1) {
			ContentValues values=new ContentValues();
			values.put("acName", pageBean.getAcName());
			values.put("fragmentName", pageBean.getFragmentName());
			values.put("fragmentIndex", pageBean.getFragmentIndex());
			page_id=this.database.insert(this.pageTableName, null, values);
		}else if (page_id==0) {
			page_id=page_id+1;
		}
		// Returns true when the page already existed or the insert produced a row id. insert
		// returns -1 on failure, which gives false.
		if (page_id>=1) {
			return true;
		}
		return false;
	}
}
