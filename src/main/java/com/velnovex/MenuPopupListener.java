/*
 * Callback interface with one no-argument method per menu action.
 */
package com.velnovex;

/**
 * Clicks in the landing page menu: open the page in a browser, or load it again.
 */
public interface MenuPopupListener {

    void onOpenInBrowser();

    void onRefresh();
}
