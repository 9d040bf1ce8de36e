/*
 * Sends HTTP requests for ad traffic and records which ad and page each request came from. post,
 * get and getWithParams each store the URL, get a NetBuilder from NetBuilderFactory with the SDK
 * context, fill its AdConfig with URL, body or parameter map, method and charset, turn on caching,
 * then call send. send records the visit through recordAdVisit and then executes the builder with
 * an AdJsonRequestCallback built from the url and callback fields. Set callback before calling a
 * request method, because it is read when send builds that wrapper.
 */
package com.velnovex;

import com.dorrodor.bean.ADBean;
import com.dorrodor.bean.YzmgPageBean;
import com.dorrodor.init.SdkInit;
import com.dorrodor.util.LogUtils;

import java.util.Map;

/**
 * 网络请求
 */
public class AdRequest {

    /**
     * Overwritten by each request method and handed to AdJsonRequestCallback, so it holds the URL
     * of the latest request; null until then.
     */
    public String url = null;

    /**
     * Ad whose page and position are recorded; stays null with the charset constructor, and then
     * recordAdVisit stores nothing.
     */
    public ADBean adBean;

    /**
     * Copied into every request's params; only the String constructor changes it from utf-8.
     */
    public String charset = "utf-8";

    /**
     * 请求回调
     */
    public RequestCallback callback;


    public AdRequest(ADBean bean) {
        adBean = bean;
    }

    public AdRequest(String charset) {
        this.charset = charset;
    }


    /**
     * 发送请求
     */
    private void send(NetBuilder request) {

        // Recording happens before execute, so the link entry exists before any response arrives.
        recordAdVisit(adBean, request);

        request.execute(new AdJsonRequestCallback(request, url, callback));
    }

    /**
     * POST请求
     */
    public final void post(String url, final String body) {
        this.url = url;
        NetBuilder request = NetBuilderFactory.create(SdkInit.getContext());
        AdConfig config = request.getConfig();
        config.getParams()
                .setUrl(this.url)
                .setBody(body)
                .setMethod(HttpMethod.POST)
                .setCharset(charset);
        config.getCacheConfig()
                .useCache()
                .apply();

        request.setConfig(config);
        send(request);
    }

    /**
     * GET请求
     */
    public final void get(String url, final String body) {
        this.url = url;
        NetBuilder request = NetBuilderFactory.create(SdkInit.getContext());
        AdConfig config = request.getConfig();
        config.getParams()
                .setUrl(this.url)
                .setBody(body)
                .setMethod(HttpMethod.GET)
                .setCharset(charset);
        config.getCacheConfig()
                .useCache()
                .apply();

        request.setConfig(config);
        if (callback != null) {
            // Only get does this: before sending, it reports code 1005 with a LoadCacheException
            // and the request's config through callback.Error; with a null callback the step is
            // skipped.
            callback.Error(1005, new LoadCacheException("加载缓存"), request.getConfig());
        }
        send(request);
    }

    /**
     * 带参数的GET请求
     */
    public final void getWithParams(String url, Map<String, String> params) {
        this.url = url;
        NetBuilder request = NetBuilderFactory.create(SdkInit.getContext());
        AdConfig config = request.getConfig();
        config.getParams()
                .setUrl(this.url)
                .setParams(params)
                .setMethod(HttpMethod.GET)
                .setCharset(charset);
        config.getCacheConfig()
                .useCache()
                .apply();

        request.setConfig(config);
        send(request);
    }

    /**
     * 记录广告所在页面与请求链接
     */
    public static void recordAdVisit(ADBean adBean, NetBuilder netBuilder) {
        // A null bean records nothing and leaves the link list unchanged.
        if (adBean != null) {
            // The manager is fetched for this request's cache config; its pageStore maps a page
            // description to a stored id.
            BitmapCacheManager pageManager = BitmapCacheManager.getInstance(netBuilder.getConfig().getCacheConfig());
            RequestTag tag = new RequestTag();

            // A page is identified by activity name, fragment name and fragment index; -1 marks
            // "not found yet".
            long pageID = -1;
            //获取Page Id,如果不存在则先插入
            YzmgPageBean pageBean = new YzmgPageBean(adBean.getAcName(),adBean.getFragmentName(),adBean.getFragmentIndex());

            // queryPageId returns -1 for an unknown page. The page is inserted and looked up again,
            // so the tag gets the stored id.
            pageID = pageManager.pageStore.queryPageId(pageBean);

            if (pageID == -1L) {
                pageManager.pageStore.savePage(pageBean);
                pageID = pageManager.pageStore.queryPageId(pageBean);
            }

            tag.pageId = pageID;
            tag.adId = adBean.getId();
            tag.adIndex = adBean.getAdIndex();
            tag.onlySimple = adBean.getOnlySymple();

            Request visitInfo = new Request<>();
            visitInfo.net = netBuilder;
            visitInfo.tag = tag;

            // The link list is shared through the ConfigManager singleton, so every AdRequest adds
            // to the same list.
            LinkRecordList linkRecords = ConfigManager.getInstance().store;
            // A match found by contains is only logged; the entry is still added, so equal entries
            // can appear more than once.
            if (linkRecords.links.contains(visitInfo)) {
                LogUtils.getNewInstance(linkRecords).dob("已经存在了该链接");
            }
            linkRecords.links.add(visitInfo);
        }
    }
}
