/*
 * Resolves which view binder should show an ad and hands it to the caller on the UI thread. run
 * looks up the ad's page in BitmapCacheManager and takes the cached JSON and type for the ad's id,
 * index and onlySymple key. It then picks a binder by exact type string, unless one was passed in.
 * Next it parses the JSON into a fresh ADBean, copies the page and identity fields back onto it,
 * and posts onBinderReady. A missing type, an unmatched type or a failure posts onControlError
 * instead. run replaces its adBean and viewBinder fields, so a second run would start from the
 * parsed bean and the chosen binder.
 */
package com.velnovex;

import android.content.Context;
import android.view.ViewGroup;

import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.YzmgJsonBean;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;

import org.json.JSONObject;

/**
 * 根据缓存的广告数据确定广告类型，创建对应类型的绑定器，并在UI线程把结果传递给回调
 */
public final class AdLoadTask implements java.lang.Runnable {
    /**
     * A non-null baseBindViewTask is used as given and skips the choice by type.
     */
    public AdLoadTask(Context context, AdConfig config, AdEventListener adViewListener, TypeControl.ControlListener controlListener, ADBean adBean, BaseBindViewTask baseBindViewTask, ViewGroup container) {
        this.context = context;
        this.config = config;
        this.adBean = adBean;
        this.eventListener = adViewListener;
        this.viewCallback = controlListener;
        this.viewBinder = baseBindViewTask;
        this.container = container;
    }

    @Override
    public final void run() {
        YzmgPageBean pageBean = new YzmgPageBean(adBean.getAcName(), adBean.getFragmentName(), adBean.getFragmentIndex());

        YzmgJsonBean jsonBean = null;
        BitmapCacheManager cacheManager = BitmapCacheManager.getInstance(config.getCacheConfig());
        long pageId = cacheManager.pageStore.queryPageId(pageBean);
        // A pageId of -1 means there is no cached page, and the bean then keeps its own type and
        // JSON.
        if (pageId != -1) {
            jsonBean = cacheManager.jsonCache.queryJsonBeanByKey(pageId, adBean.getId(), adBean.getAdIndex(), adBean.getOnlySymple());
            if (jsonBean != null) {
                adBean.setType(jsonBean.getAdType());
                // When the cached type is null, the JSON's typeid is used instead. optString gives
                // an empty string if that key is absent, and an empty string matches no binder
                // below. If the JSON does not parse, the type stays null and the missing-type
                // error is reported.
                if (jsonBean.getAdType() == null) {
                    try {
                        JSONObject json = new JSONObject(jsonBean.getJsonString());
                        String typeId = json.optString("typeid");
                        adBean.setType(typeId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.getNewInstance("LoadErrorAdSplashTask").dob("error="+ jsonBean.getJsonString());
                    }
                }
                // The cached JSON replaces the bean's own, and it is what the parser reads further
                // down.
                adBean.setJson(jsonBean.getJsonString());
            }
        }
        /**
         * 如果有需要在这里根据type类型创建不同的类型的绑定器
         * 新增类型修改位置
         */
        if (adBean.getType() != null) {
            // Types are compared as exact strings, so for example 019 matches nothing and falls
            // through to the error below.
            if (viewBinder == null) {
                if ("19".equals(adBean.getType())) {
                    viewBinder = new HengfuAdAdapter(container,context,config);
                } else if ("1009".equals(adBean.getType())) {
                    viewBinder = new PictureTextAdBinder(container,context,config);
                } else if ("1000".equals(adBean.getType())) {
                    viewBinder = new KaipingAdAdapter(container,context,config);
                } else if ("1007".equals(adBean.getType())) {
                    LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
                    viewBinder = new LeftImgBinderAdapter(container,context,config);
                } else if ("1008".equals(adBean.getType())) {
                    LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
                    viewBinder = new LeftTextBinderAdapter(container,context,config);
                } else if ("21".equals(adBean.getType())) {
                    LogUtils.getNewInstance("TypeControl").dob("开始实例化ChapingAdapter");
                    viewBinder = new ChaPingAdAdapter(container,context,config);
                } else if ("1010".equals(adBean.getType())) {
                    LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
                    viewBinder = new TopImgAdBinder(container,context,config);
                } else if ("1011".equals(adBean.getType())) {
                    LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
                    viewBinder = new TopTextBinder(container,context,config);
                } else if ("23".equals(adBean.getType())) {
                    LogUtils.getNewInstance("TypeControl").dob("开始实例化TuwenBinderAdapter");
                    viewBinder = new FloatAdAdapter(container,context,config);
                }

                // An unknown type returns here after reporting the ad through onControlError.
                if (viewBinder == null) {
                    LogUtils.getNewInstance(this).dob("baseBindViewTask == null view will be not bind'");
                    SdkInit.getUiHandle().post(new java.lang.Runnable() {
                        @Override
                        public final void run() {
                            if (viewCallback != null) {
                                viewCallback.onControlError(new RuntimeException("baseBindViewTask == null view will be not bind'"), "baseBindViewTask == null view will be not bind'");
                            }
                        }
                    });
                    return;
                }
            }
            // Only the event listener is passed on here. No splash flag or splash listener is set.
            viewBinder.eventListener = eventListener;

            try {
                // These identity fields are saved first because adBean is replaced by the parser's
                // new bean, and they are copied onto that bean afterward.
                final String id = adBean.getId();
                final int adIndex = adBean.getAdIndex();
                final String onlySymple = adBean.getOnlySymple();
                final String type = adBean.getType();
                final String json = adBean.getJson();
                try {
                    adBean = new AdJsonParser().loadAd(adBean.getJson());
                } catch (Exception e) {
                    Logger.logError("LoadErrorAdTask", "%s", e, "获取splash缓存失败");
                    // Rethrown so that the outer catch posts onControlError with this exception.
                    throw e;
                }
                // The page fields come from pageBean, which was built from the incoming bean
                // before it was replaced.
                adBean.setAcName(pageBean.getAcName());
                adBean.setFragmentName(pageBean.getFragmentName());
                adBean.setFragmentIndex(pageBean.getFragmentIndex());
                adBean.setType(jsonBean == null ? type : jsonBean.getAdType());
                // The JSON saved above, the cached one or the incoming bean's, is put back.
                adBean.setJson(json);
                adBean.setId(id);
                adBean.setOnlySymple(onlySymple);
                adBean.setAdIndex(adIndex);
                // This last setType leaves the type that was held before parsing, whatever the
                // line above set.
                adBean.setType(type);
                //在ui线程回调
                SdkInit.getUiHandle().post(new java.lang.Runnable() {
                    @Override
                    public final void run() {
                        // A null viewCallback means the result is dropped.
                        if (viewCallback != null) {
                            viewCallback.onBinderReady(viewBinder, adBean);
                        }
                    }
                });
            } catch (Exception e) {
                // Copied to a final local so the posted block can read it.
                final Exception failure = e;
                e.printStackTrace();
                //在ui线程回调
                SdkInit.getUiHandle().post(new java.lang.Runnable() {
                    @Override
                    public final void run() {
                        if (viewCallback != null) {
                            viewCallback.onControlError(failure, failure.getMessage());
                        }
                    }
                });
                // This log runs right after posting, before the callback itself runs.
                LogUtils.getNewInstance(this).dob("type:" + adBean.getType() + "   json：" + adBean.getJson() + failure.getMessage());
            }
        } else {
            //在ui线程回调
            SdkInit.getUiHandle().post(new java.lang.Runnable() {
                @Override
                public final void run() {
                    if (viewCallback != null) {
                        viewCallback.onControlError(new RuntimeException("adBean.getType() == null view will be not bind'"), "adBean.getType() == null view will be not bind'");
                    }
                }
            });
            LogUtils.getNewInstance(this).dob("adBean.getType() == null view will be not bind'");
        }
    }

    private Context context;
    ADBean adBean;
    private AdConfig config;
    /**
     * Either the binder passed in or the one chosen in run; the same object is handed to
     * onBinderReady.
     */
    BaseBindViewTask viewBinder;
    private AdEventListener eventListener;
    TypeControl.ControlListener viewCallback;
    private ViewGroup container;
}
