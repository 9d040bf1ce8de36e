/*
 * Plain int constants, 1 to 3, one for each connection kind.
 */
package com.velnovex;

/**
 * Kinds of connection NetWorkStatusReceiver tells apart.
 */
public class NetworkType {
    public static final int WIFI = 1;
    public static final int MOBILE_3G = 2;
    public static final int MOBILE_OTHER = 3;
}
