/*
 * Process-wide holder of one mutable list of Request objects, reached through a lazily created
 * singleton so every caller shares the same list.
 */
package com.velnovex;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests sent so far (AdRequest records each); cleared by AdUtils.clearList.
 */
public class LinkRecordList {
    public final List<Request> links = new ArrayList<>();

    private static LinkRecordList instance = null;

    /**
     * Checks for null once without the lock and again inside it, so concurrent first callers still
     * create only one instance.
     */
    public static LinkRecordList getInstance() {
        if (instance == null) {
            synchronized (LinkRecordList.class) {
                if (instance == null) {
                    instance = new LinkRecordList();
                }
            }
        }
        return instance;
    }
}
