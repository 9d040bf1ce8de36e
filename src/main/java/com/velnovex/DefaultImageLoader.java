package com.velnovex;

/**
 * Default ImageLoader, without members.
 */
public final class DefaultImageLoader implements ImageLoader {
}
