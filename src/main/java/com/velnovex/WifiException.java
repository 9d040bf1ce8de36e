package com.velnovex;

/**
 * A Wi-Fi failure, as RequestLogCallback tests for it (nothing throws it).
 */
public class WifiException extends Exception {
}
