/*
 * Holds one AdConfig, which setConfig can replace, and execute picks the sender by the request
 * method. The callback is passed on unchanged, so results arrive however the chosen sender
 * delivers them.
 */
package com.velnovex;

import com.dorrodor.activity.AdUtils;

import java.lang.reflect.Proxy;

/**
 * Runs a request by its method. GET goes through AdUtils.sendRequest, POST through
 * HttpPostRequest, and a POST with files through MultipartUploadRequest.
 */
public final class DefaultNetBuilder implements NetBuilder {
    private AdConfig config;

    public DefaultNetBuilder(AdConfig config) {
        this.config = config;
    }

    @Override
    public final AdConfig getConfig() {
        return this.config;
    }

    @Override
    public final void setConfig(AdConfig config) {
        this.config = config;
    }

    @Override
    public final void execute(ResponseCallback callback) {
        // getParams() must not be null. A GET returns straight after handing off, and any other
        // method is treated as a POST.
        if (config.getParams().getMethod() == HttpMethod.GET) {
            AdUtils.sendRequest(config, callback);
            return;
        }
        // getFiles() must not be null, since isEmpty is called on it. An empty list means a plain
        // POST, and one or more files means a multipart upload.
        AdRequestCallback sender = config.getParams().getFiles().isEmpty()
                ? new HttpPostRequest() : new MultipartUploadRequest();
        // The sender is wrapped in a pass-through proxy loaded by the sender's own class loader,
        // so onRequest reaches the sender unchanged.
        AdRequestCallback proxy = (AdRequestCallback) Proxy.newProxyInstance(sender.getClass().getClassLoader(),
                new Class[]{AdRequestCallback.class}, new AdRequestCallbackHandler(sender));
        proxy.onRequest(config, callback);
    }
}
