/*
 * logEnabled starts true, so logging stays on unless it is cleared before init.
 */
package com.velnovex;

/**
 * Base of the SDK's managers; logEnabled feeds LogUtils.showLog at init.
 */
public class BaseManager {
    public boolean logEnabled = true;
}
