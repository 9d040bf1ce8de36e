/*
 * Builds the image cache path from SdkInit's context and reports storage state.
 */
package com.velnovex;

import android.os.Environment;

import com.dorrodor.init.SdkInit;

import java.io.File;

/**
 * The directory ad images are written to (under the app's files dir) and its free space.
 */
public final class AdImageStorage {

    /**
     * 图片缓存目录，不存在时创建
     */
    public static String getAdImageDir() {
        File dir = new File(SdkInit.getContext().getFilesDir(), "adimage");
        // The result of mkdirs is ignored. It returns false when the directory already exists, and
        // if creation fails the path is still returned.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isExternalStorageMounted() {
        // This reports the state of shared external storage, not of the internal files dir that
        // getAdImageDir uses.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 图片缓存目录的可用空间（字节）
     */
    public static long getAvailableStorageBytes() {
        // Calls getAdImageDir, so the directory is also created here as a side effect. The value
        // is the usable space of the volume that holds it.
        return new File(getAdImageDir()).getUsableSpace();
    }
}
