/*
 * Fluent request description: getters expose the request's fields, and each setter returns a
 * RequestConfig so calls can be chained. RequestConfigProxy keeps such chains on the proxy.
 */
package com.velnovex;

import java.util.List;
import java.util.Map;

/**
 * Url, body, params and mode of one request.
 */
public interface RequestConfig {
    String getCharset();

    Map<String, String> getHeaders();

    HttpMethod getMethod();

    Protocol getProtocol();

    String getUrl();

    boolean isImageRequest();

    String getBody();

    List<String> getFiles();

    Map<String, String> getParams();

    /**
     * Two separate values: getMaxRetries is the limit and getRetryCount the count, and only the
     * count has a setter here.
     */
    int getMaxRetries();

    int getRetryCount();

    RequestConfig setBody(String body);

    RequestConfig setUrl(String url);

    RequestConfig markImageRequest();

    RequestConfig setCharset(String charset);

    RequestConfig setParams(Map<String, String> params);

    RequestConfig setMethod(HttpMethod method);

    RequestConfig setRetryCount(int retryCount);
}
