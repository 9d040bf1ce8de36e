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

    boolean isSecure();

    String getBody();

    List<String> getFiles();

    Map<String, String> getParams();

    int getTimeout();

    int getRetryCount();

    RequestConfig setBody(String body);

    RequestConfig setUrl(String url);

    RequestConfig copy();

    RequestConfig setCharset(String charset);

    RequestConfig setParams(Map<String, String> params);

    RequestConfig setMethod(HttpMethod method);

    RequestConfig setTimeout(int retryCount);
}
