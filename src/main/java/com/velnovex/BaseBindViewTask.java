/*
 * Binds an ad bean to a reusable view inside a container, loads its images through subclass hooks,
 * and once every expected image reports in, shows the ad, wires clicks and stores the ad. bind
 * sets needsRebind from the page and JSON caches and the expiry time, while bindAsync runs
 * onBindView on an AsyncTask worker and calls showAd when it succeeds. Subclasses fill imageCache
 * and report progress through onImageLoaded; when the count matches getImageCount, a
 * SaveDataRunnable copies the task's state and writes the page, JSON, image records and bytes on
 * its own thread, inside one SQLite transaction. addAdView keeps the container limited to the
 * single ad view.
 */
package com.velnovex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.BitmapKeyBean;
import com.dorrodor.bean.YzmgImageBean;
import com.dorrodor.bean.YzmgJsonBean;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.listener.SplashAdListener;
import com.dorrodor.newthree.FloatAdBeanNew;
import com.dorrodor.util.LogUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseBindViewTask<T extends View, E extends ADBean, F extends ViewGroup> {
    public Context context;
    public F container;
    public T view;
    protected E adBean;
    public BitmapCacheManager dataManager;
    /**
     * Image entries keyed by image type; collectImages turns each entry into an image record and a
     * byte-cache key, and onImageLoaded calls showAd only when the map is non-empty.
     */
    public Map<String, ImageCacheEntry> imageCache;
    //当前已经加载完毕的图片数量
    public int loadedCount = 0;

    /**
     * Number of images the bound bean expects, taken from getImageCount; onImageLoaded compares
     * each reported count against it.
     */
    private int imageCount = 0;
    /**
     * Copied into SaveDataRunnable, where false skips everything after the first page save. bind
     * recomputes it, but bindAsync keeps the last value, which starts as true.
     */
    protected boolean needsRebind = true;

    public boolean enabled = true;

    /**
     * Age in milliseconds after which bind treats a cached JSON record as stale.
     */
    private long cacheExpireMillis = 0;
    private String cacheDir;
    private boolean saveToDisk;

    /**
     * addAdView sends its too-many-children error here first, then to splashListener if this is
     * null.
     */
    public AdEventListener eventListener;

    public SplashAdListener splashListener;

    /**
     * Leaves dataManager and imageCache null, but bind and onImageLoaded both read them, so those
     * calls need the three-argument constructor.
     */
    public BaseBindViewTask() {
    }

    /**
     * Reads the expiry, directory and disk flag from the cache config and takes the
     * BitmapCacheManager instance for that config.
     */
    public BaseBindViewTask(F container, Context context, AdConfig adConfig) {
        this(container, context);
        this.cacheExpireMillis = adConfig.getCacheConfig().getExpireTime();
        this.cacheDir = adConfig.getCacheConfig().getCacheDir();
        this.saveToDisk = adConfig.getCacheConfig().isSaveToDisk();
        this.dataManager = BitmapCacheManager.getInstance(adConfig.getCacheConfig());
        this.container = container;
        this.imageCache = new HashMap<>();
    }

    private BaseBindViewTask(F container, Context context) {
        super();
        this.container = container;
        this.context = context;
    }

    protected abstract T createView();

    protected abstract void loadImage(T view, E data);

    protected abstract void showAd(F container, E data);

    protected abstract void onBindView(T view, E adBean);

    /**
     * 绑定广告数据同步操作
     *
     * @param data
     */
    @SuppressWarnings("unchecked")
    public final void bind(E data) {
        adBean = data;
        // getImageCount runs before the null check, so implementations must accept a null bean.
        imageCount = getImageCount(adBean);
        if (data == null) {
            Logger.error("BaseBindViewTask", "%s%s", new RuntimeException("adbean == null,unable to bindErrorData"), "错误信息", "bind");
            LogUtils.getNewInstance(this).dob("adbean == null,unable to bindData");
            return;
        }
        // Looks up the page by activity name, fragment name and fragment index; -1 means no page
        // is stored, so needsRebind is forced true.
        YzmgPageBean yzmgPageBean = new YzmgPageBean(data.getAcName(), data.getFragmentName(), data.getFragmentIndex());
        long id = dataManager.pageStore.queryPageId(yzmgPageBean);
        if (id == -1) {
            needsRebind = true;
        } else {
            YzmgJsonBean yzmgJsonBean = new YzmgJsonBean();
            yzmgJsonBean.setPage_id(id);
            yzmgJsonBean.setAdId(data.getId());
            yzmgJsonBean.setAdIndex(data.getAdIndex());
            yzmgJsonBean.setAdType(data.getType());
            yzmgJsonBean.setOnlySimple(data.getOnlySymple());
            // Example: with cacheExpireMillis 60000, a record timestamped 90000 ms ago gives 90000
            // > 60000, so needsRebind is true. One timestamped 30000 ms ago sets it false.
            long timestamp = dataManager.jsonCache.queryTime(yzmgJsonBean);
            long now = System.currentTimeMillis();
            needsRebind = (timestamp == -1 || now - timestamp > cacheExpireMillis);
        }

        // The view is created once and reused for later binds; if a subclass returns null, the
        // bind ends here.
        if (view == null) {
            view = createView();
        }
        if (view == null) {
            return;
        }
        // A view already in the container is loaded in place, while one held elsewhere is detached
        // first. addAdView adds only parentless views, so this detach is what lets it be added.
        boolean viewInContainer = view.getParent() == container;
        if (viewInContainer) {
            try {
                loadImage(view, data);
            } catch (Exception e) {
                Logger.error("BaseBindViewTask", "%s%s", e, "错误信息", "bindView" + view);
                e.printStackTrace();
            }
        } else {
            try {
                BaseBindViewTask.removeFromParent(view);
                loadImage(view, data);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error("BaseBindViewTask", "%s%s", e, "错误信息", "bindView" + view);
            }
        }
    }

    /**
     * 绑定广告数据异步操作
     *
     * @param adBean
     */
    @SuppressWarnings("unchecked")
    public final void bindAsync(final E adBean) {
        // Floating ad beans are dropped here with no logging.
        if (adBean instanceof FloatAdBeanNew) {
            return;
        }
        this.adBean = adBean;
        // As in bind, getImageCount is called before the null check.
        imageCount = getImageCount(this.adBean);
        if (adBean == null) {
            Logger.error("BaseBindViewTask", "%s%s", new RuntimeException("adbean == null,unable to bindErrorData"), "错误信息", "bindErr");
            LogUtils.getNewInstance(this).dob("adbean == null,unable to bindErrorData");
            return;
        }
        if (view == null) {
            view = createView();
        }
        if (view == null) {
            return;
        }
        boolean viewInContainer = view.getParent() == container;
        if (viewInContainer) {
            // In this branch onBindView runs on a worker thread, and showAd is never
            // called afterwards.
            new AsyncTask<String, String, String>() {

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        // Locks the task itself, so onBindView is serialized with addAdView and
                        // onImageLoaded, which are synchronized on the same object.
                        synchronized (BaseBindViewTask.this) {
                            onBindView(view, adBean);
                        }
                        return "ok";
                    } catch (Exception e) {
                        Logger.error("BaseBindViewTask", "%s%s", e, "错误信息", "bindErrorView");
                        return null;
                    }
                }
            }.execute("");
        } else {
            new AsyncTask<String, String, String>() {

                @Override
                protected void onPreExecute() {
                    try {
                        // Runs on the UI thread before the background work, so the view is already
                        // detached when onBindView starts.
                        BaseBindViewTask.removeFromParent(view);

                    } catch (Exception e) {
                        Logger.error("BaseBindViewTask", "%s%s", e, "错误信息", "removeSelfFromParent");
                    }
                }

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        synchronized (BaseBindViewTask.this) {
                            onBindView(view, adBean);
                        }
                        return "ok";
                    } catch (Exception e) {
                        Logger.error("BaseBindViewTask", "%s%s", e, "错误信息", "bindErrorView");
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    // The container is bound only when doInBackground returned "ok", meaning
                    // onBindView did not throw. It uses the adBean field, which a later bind
                    // call may have replaced.
                    if (!TextUtils.isEmpty(s)) {
                        showAd(container, BaseBindViewTask.this.adBean);
                    }
                }
            }.execute("");
        }
    }

    /**
     * 添加广告view到viewgroup viewgroup只能存储广告view
     *
     * @param view
     * @param viewGroupContainer
     */
    public final synchronized void addAdView(final View view, final ViewGroup viewGroupContainer) {
        // view must be non-null, because its hashCode is logged before any check.
        LogUtils.getNewInstance(this).dob(viewGroupContainer + " GuangGaoAddView " + view.hashCode());
        if (viewGroupContainer == null) {
            LogUtils.getNewInstance(this).dob("viewgroup为空，不要加载" + "  GuangGaoAddView");
            return;
        }

        LogUtils.getNewInstance(this).dob(viewGroupContainer.getChildCount() + " GuangGaoAddView " + view);
        if (viewGroupContainer != null) {

            // More than one child is reported to eventListener, else to splashListener, else
            // thrown. With zero or one child, the container is cleared and reused.
            if (viewGroupContainer.getChildCount() > 1) {
                if (eventListener != null) {
                    eventListener.threadError(1011, view + "只能存放广告view，请不要添加其他view", new RuntimeException(view + "只能存放广告view，请不要添加其他view"));
                } else if (splashListener != null) {
                    splashListener.threadError(1011, view + "只能存放广告view，请不要添加其他view", new RuntimeException(view + "只能存放广告view，请不要添加其他view"));
                } else {
                    throw new RuntimeException(view + "只能存放广告view，请不要添加其他view");
                }
                return;
            } else {
                // With zero or one child, the container is emptied, so the earlier ad view is
                // replaced by this one.
                viewGroupContainer.removeAllViews();
            }
        }
        // A view still attached elsewhere is not added; bind and bindAsync detach it before
        // loading.
        if (view.getParent() == null) {
            boolean hasView = false;
            for (int i = 0; i < viewGroupContainer.getChildCount(); i++) {
                View childView = viewGroupContainer.getChildAt(i);
                if (view.getClass() == childView.getClass()) {
                    hasView = true;
                }
            }
            if (!hasView) {
                // The view fills the container's width and wraps its content in height.
                viewGroupContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Does nothing for a null or parentless view, and leaves a view whose parent is not a
     * ViewGroup in place.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * bind and bindAsync call this before their null check, so it receives null whenever they do.
     * onImageLoaded finishes when the reported count equals this value.
     */
    public abstract int getImageCount(E adBean);

    /**
     * The constructor copies the bean, flags, directory and manager from the task, so a later bind
     * does not change what this save writes. The image map is shared by reference, not copied.
     */
    public final static class SaveDataRunnable implements Runnable {
        private ADBean adBean;
        private BitmapCacheManager dataManager;
        private String cacheDir;
        private boolean saveToDisk;
        private Map<String, ImageCacheEntry> imageCache;


        /**
         * Held softly so the task can be collected while the save waits; run returns at once if it
         * has been.
         */
        private SoftReference<BaseBindViewTask> outerRef;
        /**
         * 是否需要重新保存数据
         */
        private boolean needsSave = true;

        /**
         * Must receive a live reference, because the task's fields are read through it right away.
         */
        public SaveDataRunnable(SoftReference<BaseBindViewTask> outerRef) {
            this.outerRef = outerRef;
            BaseBindViewTask outer = outerRef.get();
            this.adBean = outer.adBean;
            this.needsSave = outer.needsRebind;
            this.cacheDir = outer.cacheDir;
            this.dataManager = outer.dataManager;
            this.saveToDisk = outer.saveToDisk;
            this.imageCache = outer.imageCache;
        }

        @Override
        public void run() {
            if (outerRef.get() == null) {
                return;
            }
            List<YzmgImageBean> imgBeans = null;
            List<BitmapKeyBean> keyBeans = null;
            // 保存数据

            long now = System.currentTimeMillis();

            // The page is saved outside the transaction before its id is read, then saved again
            // inside the transaction.
            YzmgPageBean pageBean = new YzmgPageBean(adBean.getAcName(), adBean.getFragmentName(), adBean.getFragmentIndex());
            dataManager.savePageBean(pageBean);

            long pageid = dataManager.pageStore.queryPageId(pageBean);

            // The JSON record is stamped with the current time; bind's expiry check reads a time
            // back through jsonCache.queryTime.
            YzmgJsonBean jsonBean = new YzmgJsonBean(adBean.getId(), adBean.getJson(), now, adBean.getAdIndex());
            jsonBean.setAdType(adBean.getType());
            jsonBean.setPage_id(pageid);
            jsonBean.setOnlySimple(adBean.getOnlySymple());

            LogUtils.getNewInstance("baseBindViewTask").eob("开始保存" + jsonBean.toString());

            imgBeans = new ArrayList<>();
            keyBeans = new ArrayList<>();


            if (needsSave) {//需要重新保存数据的时候清除之前的缓存
                YzmgImageBean imageBean = null;
                BitmapKeyBean bitmapKeyBean = null;
                try {
                    // Runs before the transaction begins, so its disk writes are not part of it.
                    collectImages(pageid, imgBeans, keyBeans);

                    // Any false result below throws, which skips setTransactionSuccessful, so
                    // endTransaction in finally rolls back the page, JSON and image records
                    // together.
                    AdDatabaseHelper.getInstance().getWritableDatabase().beginTransaction();
                    boolean isSavePageSuccess = dataManager.savePageBean(pageBean);
                    boolean isSaveJsonSuccess = dataManager.saveJsonBean(jsonBean);

                    if (!isSavePageSuccess) {
                        throw new RuntimeException("页面数据库信息保存失败");
                    }
                    if (!isSaveJsonSuccess) {
                        throw new RuntimeException("json数据库信息保存失败");
                    }

                    for (int i = 0; i < imgBeans.size(); i++) {
                        imageBean = imgBeans.get(i);
                        boolean isSaveImageSuccess = dataManager.savePictrue(imageBean);
                        if (!isSaveImageSuccess) {
                            throw new RuntimeException("图片数据库信息保存失败");
                        }
                    }

                    // Bytes are cached only after every image record has saved, and the result of
                    // cacheBitmap is not checked.
                    for (int i = 0; i < keyBeans.size(); i++) {
                        bitmapKeyBean = keyBeans.get(i);
                        dataManager.cacheBitmap(bitmapKeyBean, bitmapKeyBean.getArr());
                    }

                    AdDatabaseHelper.getInstance().getWritableDatabase().setTransactionSuccessful();
                    LogUtils.getNewInstance("保存数据").dob("保存成功");
                } catch (Exception e) {
                    Logger.error("SaveDataRunnable", "%s%s", e, "保存数据失败", "bindView");
                    e.printStackTrace();
                    LogUtils.getNewInstance(this).eob(e.getMessage());
                } finally {
                    // A failure in collectImages comes before the transaction begins, so there is
                    // none to end.
                    if (AdDatabaseHelper.getInstance().getWritableDatabase().inTransaction()) {
                        AdDatabaseHelper.getInstance().getWritableDatabase().endTransaction();
                    }
                }
            }
        }

        /**
         * Builds one image record and one cache key per usable entry, both pointing at
         * cacheDir/<time>.gif or .jpg. Example: a non-GIF entry with time 42 and a 300x250 bitmap
         * gives cacheDir/42.jpg with width 300 and height 250.
         */
        private void collectImages(long pageId, List<YzmgImageBean> imgBeans, List<BitmapKeyBean> keyBeans) {
            if (imageCache == null) {
                return;
            }
            for (Map.Entry<String, ImageCacheEntry> entry : imageCache.entrySet()) {
                String type = entry.getKey();
                ImageCacheEntry imageCacheEntry = entry.getValue();
                Bitmap bm = imageCacheEntry.bitmap;
                boolean isGif = imageCacheEntry.isGif;
                // GIF entries carry no bitmap; any other entry without one is skipped.
                if (null == bm && !isGif) {
                    continue;
                }
                byte[] imageBytes = imageCacheEntry.bytes;
                Rect rect = imageCacheEntry.rect;

                YzmgImageBean imageBean = new YzmgImageBean();
                imageBean.setImageType(type);
                imageBean.setPage_id(pageId);
                imageBean.setAdType(adBean.getType());
                imageBean.setIdIndex(adBean.getAdIndex());
                imageBean.setTime(imageCacheEntry.time);
                imageBean.setOnlySimple(adBean.getOnlySymple());
                File imagePath = new File(cacheDir, imageBean.getTime() + (isGif ? ".gif" : ".jpg"));
                imageBean.setDiskCacheLocation(imagePath.getAbsolutePath());
                // GIF size comes from rect, which must therefore be set; other images use the
                // bitmap's own size.
                int width = isGif ? rect.width() : bm.getWidth();
                int height = isGif ? rect.height() : bm.getHeight();
                imageBean.setWidth(width);
                imageBean.setHeight(height);
                imgBeans.add(imageBean);

                BitmapKeyBean key = new BitmapKeyBean();
                key.setGif(isGif);
                key.setAdType(adBean.getType());
                key.setLocation(imagePath.getAbsolutePath());
                key.setImageType(type);
                key.setIndex(adBean.getAdIndex());
                key.setPage_Id(String.valueOf(pageId));
                key.setArr(imageBytes);
                key.setOnlySimple(adBean.getOnlySymple());
                keyBeans.add(key);
            }

            // Disk writes start only after the whole map has been walked, one per key in map
            // order.
            if (saveToDisk) {
                //彻底遍历完成，开始存入本地
                BitmapKeyBean bitmapKeyBean = null;
                for (int i = 0; i < keyBeans.size(); i++) {
                    bitmapKeyBean = keyBeans.get(i);
                    dataManager.fileCache.writeFile(bitmapKeyBean, bitmapKeyBean.getArr());
                }
            }
        }
    }

    /**
     * 记录已加载完成的图片数量，全部加载完成后绑定视图，并异步将数据存入数据库以及本地
     *
     * @param loadedCount 已加载完成的图片数量
     */
    public final synchronized void onImageLoaded(int loadedCount) {
        // Example: with imageCount 3, reports of 1 and 2 only record the count. The report of 3
        // shows the ad, binds clicks, signals success and starts the save. The check is exact
        // equality, so a count that skips 3 starts nothing.
        this.loadedCount = loadedCount;
        if (loadedCount == imageCount) {//当图片加载完毕后才开始存入数据库
            LogUtils.getNewInstance(BaseBindViewTask.class).dob(adBean.toString() + "所有图片加载完成");
            // With no cached images, showAd is skipped, but click binding, the success callback
            // and the save still run.
            if (imageCache.size() > 0) {
                showAd(container, adBean);
            }

            bindClickListener(view, adBean);

            onShowSuccess(view, adBean);
            // Each completion starts a new single-thread executor, shut down so that its thread
            // ends after the save. The soft reference lets the task be collected before the save
            // runs.
            ExecutorService saver = Executors.newSingleThreadExecutor();
            saver.execute(new SaveDataRunnable(new SoftReference<BaseBindViewTask>(this)));
            saver.shutdown();
        }
    }

    public abstract void bindClickListener(T view, E adBean);

    public abstract void onShowSuccess(T view, E adBean);


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LogUtils.getNewInstance(BaseBindViewTask.class.getSimpleName()).dob("开始回收" + getClass().getSimpleName());
    }

    /**
     * Per-image data: bitmap for still images, rect for GIF size, bytes for cache writes, and time
     * for the file name.
     */
    public final static class ImageCacheEntry {
        public Bitmap bitmap;
        public byte[] bytes;
        public boolean isGif;
        public long time;
        public Rect rect;
    }
}
