package com.velnovex;

/**
 * A module slot of AbstractRequestConfig; no caller uses a member.
 */
public interface ImageLoader {
}
