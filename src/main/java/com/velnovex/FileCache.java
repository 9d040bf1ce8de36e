/*
 * Stores cached image bytes as files at the path each key gives and reads them back. Before a
 * write, when external storage is mounted, it frees space by deleting whole groups of cached
 * files, one onlySimple group at a time. It does this through the image DAO and JSON DAO that
 * BitmapCacheManager assigns to it. Failures are logged and not thrown: a failed write is not
 * reported to the caller, and a failed read returns null.
 */
package com.velnovex;

import android.text.TextUtils;

import com.dorrodor.activity.AdUtils;
import com.dorrodor.bean.BitmapKeyBean;
import com.dorrodor.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Cache file storage implementation.
 *
 * @depend - - uses - ImageCacheDao
 */
public class FileCache {
    private static volatile FileCache instance;
    public LogUtils logger;
    /**
     * 是否开启文件缓存
     */
    public boolean enabled = true;

    /**
     * Indexer.
     */
    ImageCacheDao fileIndex;
    JsonCacheDao jsonCache;

    /**
     * 构造方法
     */
    private FileCache(CacheConfig cacheConfig) {
        logger = LogUtils.getNewInstance(this);
        cacheConfig.getDiskCacheMaxSize();
        this.enabled = cacheConfig.isSaveToDisk();
        cacheConfig.getDiskCacheMaxSize();
    }

    /**
     * Gets the instance.
     */
    public static FileCache getInstance(CacheConfig cacheConfig) {
        if (instance == null) {
            synchronized (FileCache.class) {
                if (instance == null) {
                    instance = new FileCache(cacheConfig);
                }
            }
        }
        return instance;
    }

    /**
     * 把字节缓存到文件中
     *
     * @param key   the bitmapKey
     * @param value the byte[] to cache
     */
    public final void writeFile(BitmapKeyBean key, byte[] value) {
        logger.dob("开始缓存图片");
        //查询历史删除
        boolean hasSpace = true;
        // When storage is not mounted no space check runs and hasSpace stays true, so the write is
        // still attempted.
        if (AdImageStorage.isExternalStorageMounted()) {
            long usefulSize = AdImageStorage.getAvailableStorageBytes();
            String onlySimple = jsonCache.queryLatestOnlySimple();
            // Each pass removes one group and measures free space again. For example, a 5 MB value
            // with 2 MB free keeps clearing groups until at least 5 MB is free or no group is
            // left. A false from clearOldest ends the loop rather than retrying.
            while (value.length > usefulSize && !TextUtils.isEmpty(onlySimple)) {
                logger.dob("SD卡内存空间已满，开始清楚本地缓存 onlySimple:" + onlySimple);
                if (!clearOldest())
                    break;
                onlySimple = jsonCache.queryLatestOnlySimple();
                usefulSize = AdImageStorage.getAvailableStorageBytes();
            }
            if (value.length > usefulSize) {
                hasSpace = false;
                logger.dob("SD卡内存空间已满，缓存本地失败");
            }
        }
        if (!hasSpace) {
            return;
        }

        FileOutputStream outStream = null;
        try {
            File file = new File(key.getLocation());
            // FileOutputStream truncates an existing file, so a key whose location already holds
            // data is overwritten.
            outStream = new FileOutputStream(file);
            outStream.write(value, 0, value.length);
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            logger.dob("cacheInFile 异常" + e.getMessage());
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the whole file, or null when the file is missing, unreadable or too big for memory.
     * The OutOfMemoryError branch requests a collection and also returns null.
     */
    final byte[] readFile(BitmapKeyBean key) {
        File file = null;
        byte[] result = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        FileInputStream is = null;
        try {
            file = new File(key.getLocation());
            byteArrayOutputStream = new ByteArrayOutputStream();
            is = new FileInputStream(file);
            // Copies in 1024-byte chunks until read returns -1 at end of file.
            byte[] buff = new byte[1024];
            int len;
            while ((len = is.read(buff)) != -1) {
                byteArrayOutputStream.write(buff, 0, len);
            }
            result = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.getNewInstance(this).dob("getCacheInFile 异常" + e.getMessage());
        } catch (OutOfMemoryError e) {
            System.gc();
        } finally {
            AdUtils.closeQuietly(byteArrayOutputStream);
            AdUtils.closeQuietly(is);
        }
        return result;
    }

    /**
     * 删除最早一组缓存文件及其记录
     */
    private boolean clearOldest() {
        String onlySimple;
        onlySimple = jsonCache.queryLatestOnlySimple();
        if (!TextUtils.isEmpty(onlySimple)) {
            // Files are deleted first and their delete results are ignored; the return value comes
            // only from removing the index rows for the group.
            List<String> locations = fileIndex.queryDiskCacheLocations(onlySimple);
            for (int i = 0; i < locations.size(); i++) {
                File file = new File(locations.get(i));
                if (file.exists())
                    file.delete();
            }
            return fileIndex.deleteByOnlySimple(onlySimple);
        }
        return false;
    }
}
