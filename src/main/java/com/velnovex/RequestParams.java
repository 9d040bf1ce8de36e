/*
 * Default mutable RequestConfig. It holds URL, method, protocol, charset, an optional body,
 * headers, form parameters, a file list and retry counters, set through chained setters that
 * return this. Setting the URL also derives the protocol. The timeout handler in
 * RequestLogCallback reads and bumps the retry fields. Getters hand out the live maps and list, so
 * callers that add to them change this request directly.
 */
package com.velnovex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * isImageRequest returns the flag that markImageRequest() sets.
 */
public final class RequestParams implements RequestConfig {

    private Protocol protocol;
    private String url = null;
    private HttpMethod method = HttpMethod.GET;
    private boolean imageRequest = Boolean.FALSE;
    private Map<String, String> headers = new HashMap<String, String>();
    /**
     * No default charset; getCharset returns null until setCharset is called.
     */
    private String charset;
    /**
     * Null means no body; RequestLogCallback then logs the params map instead.
     */
    private String body = null;
    private int retryCount = 0;
    /**
     * Fixed at 3; this class has no setter for it.
     */
    private int maxRetries = 3;
    private Map<String, String> params = new HashMap<String, String>();
    private List<String> files = new ArrayList<String>();

    public RequestParams() {
        this.protocol = Protocol.HTTP;
    }

    @Override
    public final String getCharset() {
        return this.charset;
    }

    @Override
    public final Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public final HttpMethod getMethod() {
        return this.method;
    }

    @Override
    public final Protocol getProtocol() {
        return this.protocol;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

    @Override
    public final boolean isImageRequest() {
        // False until markImageRequest() has been called.
        return this.imageRequest;
    }

    @Override
    public final String getBody() {
        return this.body;
    }

    @Override
    public final List<String> getFiles() {
        return this.files;
    }

    @Override
    public final Map<String, String> getParams() {
        return this.params;
    }

    @Override
    public final RequestConfig setBody(String body) {
        this.body = body;
        return this;
    }

    @Override
    public final RequestConfig setUrl(String url) {
        this.url = url;
        // A null URL is stored but leaves the previous protocol in place.
        if (url != null) {
            if (!url.toLowerCase().matches("\\s*http^s.*") && url.toLowerCase().matches("\\s*https.*")) {
                this.protocol = Protocol.HTTPS;
            } else {
                this.protocol = Protocol.HTTP;
            }
        }
        return this;
    }

    @Override
    public final RequestConfig markImageRequest() {
        this.imageRequest = Boolean.TRUE;
        return this;
    }

    @Override
    public final RequestConfig setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    @Override
    public final RequestConfig setParams(Map<String, String> params) {
        // Merges into the existing map rather than replacing it: keys already present are
        // overwritten, other keys are kept, and a null map is ignored.
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    @Override
    public final RequestConfig setMethod(HttpMethod requestMethod) {
        this.method = requestMethod;
        return this;
    }

    /**
     * Stores the retry counter. getMaxRetries returns the retry limit, and the timeout handler
     * compares the two.
     */
    @Override
    public final RequestConfig setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    @Override
    public final int getMaxRetries() {
        return this.maxRetries;
    }

    @Override
    public final int getRetryCount() {
        return this.retryCount;
    }

}
