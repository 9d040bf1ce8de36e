/*
 * DefaultNetBuilder compares against GET. Every other value, which here means POST, takes the POST
 * path.
 */
package com.velnovex;

public enum HttpMethod {
    GET, POST
}
