/*
 * Owns the SDK's single SQLite database, named "cnum" at schema version 2, built with the context
 * SdkInit holds when this class loads. onCreate runs all seven CREATE TABLE statements in
 * createSqls. onUpgrade runs only the push-table statement, so a version-1 database gains that
 * seventh table. The DAO classes in this package query these tables by name, such as yzmg_click,
 * yzmg_page and yzmg_cache_json.
 */
package com.velnovex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorrodor.init.SdkInit;

/**
 * 广告相关七张表的数据库
 */
public final class AdDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The context is read once, when this class is first loaded. A context that SdkInit gets later
	 * is not picked up.
	 */
	private static AdDatabaseHelper instance = new AdDatabaseHelper(
			SdkInit.getContext());

	public static AdDatabaseHelper getInstance() {
		return instance;
	}

	private AdDatabaseHelper(Context context) {
		// The version 2 passed here is the value onUpgrade's newVersion check compares against.
		super(context, "cnum", null, 2);
	}

	/*
	 * 创建7张表
	 */

	private static final String[] createSqls = {
			// 点击数据表
			"create table if not exists yzmg_click(adId text not null,num real not null,ndate text not null)",
			// pv刷新
			"create table if not exists yzmg_pv(adId text not null,refreshCount real not null,ndate text not null)",
			// 通用事件统计
			"create table if not exists yzmg_event_type(adId text not null,num real not null,uploadOk real not null,type text not null,url text not null)",
			// 页面表
			"create table if not exists yzmg_page(page_id INTEGER PRIMARY KEY AUTOINCREMENT,acName text not null,"
					+ "fragmentName text,fragmentIndex real)",
			// json缓存表
			"create table if not exists yzmg_cache_json(id INTEGER PRIMARY KEY AUTOINCREMENT ,"
					+ "page_id INTEGER not null,adId text not null,jsonString text not null,"
					+ "time long not null,adType text not null,adIndex INTEGER,onlySimple text not null)",
			// 图片缓存表
			"create table if not exists yzmg_cache_image(id INTEGER PRIMARY KEY AUTOINCREMENT,adType text not null,page_id INTEGER ,"
					+ "imageType text not null, diskCacheLocation text not null,time long not null,idIndex INTEGER,"
					+ "width INTEGER, height INTEGER,cicle integer,onlySimple text not null)",
			// 推送消息消息表
			"create table if not exists yzmg_push(messageId INTEGER PRIMARY KEY AUTOINCREMENT,pushId text,title text not null,content text not null,"
					+ "link text not null,pushCreateTime INTEGER not null,push_time INTEGER not null,keepAliveTime INTEGER not null,"
					+ "hasRead INTEGER not null,beer INTEGER not null,flash INTEGER not null,messageType INTEGER not null)" };

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("AdverseDbhelper", "onCreate");
		// The array index order is the table order: clicks, pv, events, pages, JSON cache, image
		// cache, then push messages at index 6.
		db.execSQL(createSqls[0]);
		db.execSQL(createSqls[1]);
		db.execSQL(createSqls[2]);
		db.execSQL(createSqls[3]);
		db.execSQL(createSqls[4]);
		db.execSQL(createSqls[5]);
		db.execSQL(createSqls[6]);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("AdverseDbhelper", "数据库版本更新");
		// An upgrade to version 2 creates only the push table and leaves the other six tables as
		// they are.
		if (newVersion == 2) {
			db.execSQL(createSqls[6]);
		}
	}
}
