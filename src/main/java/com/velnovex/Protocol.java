/*
 * Two-value enum naming the scheme a RequestConfig reports through getProtocol.
 */
package com.velnovex;

public enum Protocol {
    HTTP, HTTPS
}
