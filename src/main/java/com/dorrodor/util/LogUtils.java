/*
 * Provides two logging styles over android.util.Log. The static methods compare a shared
 * verbosity, mDebuggable, against the LEVEL constants and log under one shared tag. msgStartTime
 * and elapsed share mTimestamp to time intervals between calls. Instances carry their own tag,
 * prefixed with "WM", and are gated by the static showLog flag. They split long messages into
 * 2000-character chunks, capped at 100 chunks, and swallow any exception.
 */
package com.dorrodor.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class LogUtils {

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_VERBOSE = 1;
    public static final int LEVEL_DEBUG = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_WARN = 4;
    public static final int LEVEL_ERROR = 5;

    private static String mTag = "sampledev";
    /**
     * Each static method logs only when this reaches its level: at 3, v, d and i log while w and e
     * do not. At the current 5, all of them log.
     */
    private static int mDebuggable = 5;
    /**
     * Shared start point for elapsed; it is 0 until msgStartTime or elapsed sets it.
     */
    private static long mTimestamp = 0;
    private static final Object mLogLock = new Object();

    public static void v(String msg) {
        if (mDebuggable > LEVEL_NONE) {
            Log.v(mTag, msg);
        }
    }

    public static void d(String msg) {
        if (mDebuggable >= LEVEL_DEBUG) {
            Log.d(mTag, msg);
        }
    }

    public static void i(String msg) {
        if (mDebuggable >= LEVEL_INFO) {
            Log.i(mTag, msg);
        }
    }

    public static void w(String msg) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(mTag, msg);
        }
    }

    public static void w(Throwable tr) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(mTag, "", tr);
        }
    }

    public static void w(String msg, Throwable tr) {
        // A null message skips logging entirely, while w(Throwable) always passes an empty
        // message.
        if (mDebuggable >= LEVEL_WARN && msg != null) {
            Log.w(mTag, msg, tr);
        }
    }

    public static void e(String msg) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(mTag, msg);
        }
    }

    public static void e(Throwable tr) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(mTag, "", tr);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (mDebuggable >= LEVEL_ERROR && msg != null) {
            Log.e(mTag, msg, tr);
        }
    }

    /**
     * The timestamp is reset even when msg is empty; only the log line is skipped. The line goes
     * through e, so it needs LEVEL_ERROR.
     */
    public static void msgStartTime(String msg) {
        mTimestamp = System.currentTimeMillis();
        if (!TextUtils.isEmpty(msg)) {
            e("[Started：" + mTimestamp + "]" + msg);
        }
    }

    /**
     * Started at 1000 and called at 1250, this logs 250 and moves the start to 1250. Called before
     * any start, it logs the full epoch time.
     */
    public static void elapsed(String msg) {
        long now = System.currentTimeMillis();
        long diff = now - mTimestamp;
        mTimestamp = now;
        e("[Elapsed：" + diff + "]" + msg);
    }

    public static <T> void printList(List<T> list) {
        // A null or empty list prints nothing, not even the begin and end markers.
        if (null == list || list.size() <= 0)
            return;
        int length = list.size();
        i("---begin---");
        for (int i = 0; i < length; i++) {
            i(i + ":" + list.get(i).toString());
        }
        i("---end---");
    }

    /**
     * Same format as printList, one "index:value" line per element under i's level check.
     */
    public static <T> void printArray(T[] array) {
        if (null == array || array.length <= 0)
            return;
        int length = array.length;
        i("---begin---");
        for (int i = 0; i < length; i++) {
            i(i + ":" + array[i].toString());
        }
        i("---end---");
    }

    //分割线

    public static final String TAG = "Tag";
    /**
     * Static, so turning it off silences every instance at once; the static v, d, i, w and e
     * methods ignore it.
     */
    public static boolean showLog = true;

    /**
     * Chunk size used by the instance methods' splitting loops.
     */
    private static int LOG_MAXLENGTH = 2000;

    private String tag = TAG;

    public static LogUtils getNewInstance() {
        return new LogUtils();
    }

    public static LogUtils getNewInstance(Object debugObj) {
        return new LogUtils(debugObj);
    }

    public static LogUtils getNewInstance(Class clazz) {
        return new LogUtils(clazz);
    }


    public static LogUtils getNewInstance(String tag) {
        return new LogUtils(tag);
    }

    public static LogUtils getNewInstance(String tag, Class clazz) {
        return new LogUtils(tag, clazz);
    }

    public LogUtils() {
        this(TAG);
    }

    public LogUtils(String tag) {
        this(tag, null);
    }

    /**
     * The tag is "WM" plus the given tag, so null becomes "WMTag".
     */
    public LogUtils(String tag, Class clazz) {
        this.tag = tag == null ? TAG : tag;
        this.tag = "WM" + this.tag;
    }


    /**
     * A null class falls back to LogUtils, giving "WMLogUtils".
     */
    public LogUtils(Class clazz) {
        if (clazz == null)
            clazz = LogUtils.class;
        this.tag = clazz.getSimpleName();
        this.tag = "WM" + this.tag;
    }

    /**
     * A null object falls back to this instance, which also yields "WMLogUtils".
     */
    public LogUtils(Object debugObj) {
        if (debugObj == null)
            debugObj = this;
        this.tag = debugObj.getClass().getSimpleName();
        this.tag = "WM" + this.tag;
    }

    /**
     * For a 4500-character log, chunks [0,2000) and [2000,4000) go out under tag+"0" and tag+"1",
     * and [4000,4500) under the plain tag. After 100 chunks, or 200000 characters, the rest is
     * dropped. A null log throws inside the try and is swallowed.
     */
    public void d(String log, boolean isShowStack) {
        try {
            if (showLog) {
                int i = 0;
                int len = log.length();
                int offset = 0;
                while (i < 100) {
                    int maxLen = offset + LOG_MAXLENGTH;
                    if (len <= maxLen) {
                        Log.d(tag, log.substring(offset, len));
                        break;
                    } else {
                        Log.d(tag + i, log.substring(offset, maxLen));
                    }
                    offset = maxLen;
                    i++;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same chunking as d(String, boolean), at error level.
     */
    public void e(String log, boolean isShowStack) {
        try {
            if (showLog) {
                int i = 0;
                int len = log.length();
                int offset = 0;
                while (i < 100) {
                    int maxLen = offset + LOG_MAXLENGTH;
                    if (len <= maxLen) {
                        Log.e(tag, log.substring(offset, len));
                        break;
                    } else {
                        Log.e(tag + i, log.substring(offset, maxLen));
                    }
                    offset = maxLen;
                    i++;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same chunking as d(String, boolean), at info level.
     */
    public void i(String log, boolean isShowStack) {
        try {
            if (showLog) {
                int i = 0;
                int len = log.length();
                int offset = 0;
                while (i < 100) {
                    int maxLen = offset + LOG_MAXLENGTH;
                    if (len <= maxLen) {
                        Log.i(tag, log.substring(offset, len));
                        break;
                    } else {
                        Log.i(tag + i, log.substring(offset, maxLen));
                    }
                    offset = maxLen;
                    i++;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same chunking as d(String, boolean), at verbose level.
     */
    public void v(String log, boolean isShowStack) {
        try {
            if (showLog) {
                int i = 0;
                int len = log.length();
                int offset = 0;
                while (i < 100) {
                    int maxLen = offset + LOG_MAXLENGTH;
                    if (len <= maxLen) {
                        Log.v(tag, log.substring(offset, len));
                        break;
                    } else {
                        Log.v(tag + i, log.substring(offset, maxLen));
                    }
                    offset = maxLen;
                    i++;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same chunking as d(String, boolean), at warn level.
     */
    public void w(String log, boolean isShowStack) {
        try {
            if (showLog) {
                int i = 0;
                int len = log.length();
                int offset = 0;
                while (i < 100) {
                    int maxLen = offset + LOG_MAXLENGTH;
                    if (len <= maxLen) {
                        Log.w(tag, log.substring(offset, len));
                        break;
                    } else {
                        Log.w(tag + i, log.substring(offset, maxLen));
                    }
                    offset = maxLen;
                    i++;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same chunking and debug level as d(String, boolean), without the flag argument.
     */
    public void dob(String log) {
        try {
            if (showLog) {
                int i = 0;
                int len = log.length();
                int offset = 0;
                while (i < 100) {
                    int maxLen = offset + LOG_MAXLENGTH;
                    if (len <= maxLen) {
                        Log.d(tag, log.substring(offset, len));
                        break;
                    } else {
                        Log.d(tag + i, log.substring(offset, maxLen));
                    }
                    offset = maxLen;
                    i++;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * eob, iob, vob and wob delegate to the chunking methods, which check showLog again.
     */
    public void eob(String log) {
        if (showLog)
            e(log, false);
    }

    public void iob(String log) {
        if (showLog)
            i(log, false);
    }

    public void vob(String log) {
        if (showLog)
            v(log, false);
    }

    public void wob(String log) {
        if (showLog)
            w(log, false);
    }

}
