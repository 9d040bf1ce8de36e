/*
 * Keeps ad page records, ad JSON and ad image bytes in a two-level cache. One manager owns the
 * DAOs and hands the image and JSON DAOs to the shared FileCache, while bitmaps go to the shared
 * MemoryCache. getInstance(CacheConfig) must run once before getInstance() returns anything but
 * null. The save methods write through each DAO's database by deleting any row with the same key
 * columns and inserting a fresh one. loadBitmap checks memory first, then reads the file at the
 * key's location and copies a hit into memory.
 */
package com.velnovex;

import android.content.ContentValues;

import com.dorrodor.bean.BitmapKeyBean;
import com.dorrodor.bean.YzmgImageBean;
import com.dorrodor.bean.YzmgJsonBean;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.util.LogUtils;

public class BitmapCacheManager {
    private static BitmapCacheManager instance;
    private MemoryCache memoryCache;
    public FileCache fileCache;
    public PageDao pageStore = new PageDao();
    public JsonCacheDao jsonCache = new JsonCacheDao();
    public ImageCacheDao fileIndex = new ImageCacheDao();
    public LogUtils logger = LogUtils.getNewInstance(this);

    /**
     * 构造方法
     */
    private BitmapCacheManager(CacheConfig cacheConfig) {
        fileCache = FileCache.getInstance(cacheConfig);
        // FileCache.writeFile and clearOldest dereference these two DAOs, so writing files to disk
        // needs this wiring to have run first.
        fileCache.fileIndex = fileIndex;
        fileCache.jsonCache = jsonCache;
        memoryCache = MemoryCache.getInstance(cacheConfig);

    }

    /**
     * Gets the instance.
     */
    public static BitmapCacheManager getInstance(CacheConfig cacheConfig) {
        if (instance == null) {
            synchronized (BitmapCacheManager.class) {
                if (instance == null) {
                    instance = new BitmapCacheManager(cacheConfig);
                }
            }
        }
        return instance;
    }

    /**
     * Gets the instance.
     */
    public static BitmapCacheManager getInstance() {
        // Returns null until getInstance(CacheConfig) has created the manager.
        return instance;
    }

    /**
     * 保存页面信息
     */
    public final boolean savePageBean(YzmgPageBean pageBean) {
        boolean saved = pageStore.savePage(pageBean);
        logger.dob("saveJsonBean 开始保存页面信息" + pageBean + " 是否保存成功" + saved);
        return saved;
    }

    /**
     * 保存json缓存，替换同一 page_id、adId、adIndex、onlySimple 的旧记录
     */
    public final boolean saveJsonBean(YzmgJsonBean jsonBean) {
        // Delete and insert run as two separate statements, so if the insert fails the old row for
        // this key is already gone and false is returned. Numeric keys become strings with + ""
        // for the selection arguments.
        jsonCache.database.delete(jsonCache.tableName, "page_id = ? and adId = ? and adIndex = ? and onlySimple = ?",
                new String[]{jsonBean.getPage_id() + "", jsonBean.getAdId() + "", jsonBean.getAdIndex() + "", jsonBean.getOnlySimple()});
        ContentValues values = new ContentValues();
        values.put("page_id", jsonBean.getPage_id());
        values.put("adId", jsonBean.getAdId());
        values.put("jsonString", jsonBean.getJsonString());
        values.put("time", jsonBean.getTime());
        values.put("adType", jsonBean.getAdType());
        values.put("adIndex", jsonBean.getAdIndex());
        values.put("onlySimple", jsonBean.getOnlySimple());
        // SQLiteDatabase.insert returns -1 on error, which maps to false.
        return jsonCache.database.insert(jsonCache.tableName, null, values) != -1;
    }

    /**
     * 保存图片缓存记录，替换同一 page_id、adType、idIndex、imageType、onlySimple 的旧记录
     */
    public final boolean savePictrue(YzmgImageBean imageBean) {
        fileIndex.database.delete(fileIndex.tableName, "page_id = ? and adType = ? and idIndex = ? and imageType = ? and onlySimple = ?",
                new String[]{imageBean.getPage_id() + "", imageBean.getAdType() + "", imageBean.getIdIndex() + "", imageBean.getImageType(), imageBean.getOnlySimple()});
        ContentValues values = new ContentValues();
        values.put("adType", imageBean.getAdType());
        values.put("page_id", imageBean.getPage_id());
        values.put("imageType", imageBean.getImageType());
        values.put("diskCacheLocation", imageBean.getDiskCacheLocation());
        values.put("time", imageBean.getTime());
        values.put("idIndex", imageBean.getIdIndex());
        values.put("width", imageBean.getWidth());
        values.put("height", imageBean.getHeight());
        values.put("onlySimple", imageBean.getOnlySimple());
        return fileIndex.database.insert(fileIndex.tableName, null, values) != -1;
    }

    /**
     * 缓存图片bitmap 到内存中
     */
    public final void cacheBitmap(BitmapKeyBean key, byte[] bytes) {
        logger.dob("开始缓存到内存" + key.toString());
        memoryCache.put(key, bytes);
    }

    /**
     * 加载图片，先读内存缓存，没有再读文件缓存
     */
    public final byte[] loadBitmap(BitmapKeyBean key) {
        // Reads go straight to the LruCache and bypass MemoryCache's enabled flag. With memory
        // caching off, put stores nothing, so every load falls through to the file.
        byte[] bytes = memoryCache.lruCache.get(key);
        if (bytes == null) {
            fileCache.logger.dob("cacheByte 开始保存图片到sdCard" + key.toString());
            bytes = fileCache.readFile(key);
            logger.dob("从文件缓存中读取" + key.toString());
            if (bytes != null) {
                memoryCache.put(key, bytes);
            }
        } else {
            logger.dob("从内存缓存中读取" + key.toString());
        }
        return bytes;
    }


}
