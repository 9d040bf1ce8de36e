/*
 * Both callbacks take no arguments. An implementer that needs the view or the ad must capture it
 * when it is created.
 */
package com.velnovex;

/**
 * Clicks on the ad bar: its close button and its menu button.
 */
public interface AdBarClickListener {

    void onCloseClick();

    void onMenuClick();
}
