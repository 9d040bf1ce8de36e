/*
 * One shared instance with no setters, so every reader sees the title off and its colour
 * "#FFFFFF".
 */
package com.dorrodor.config;

/**
 * How the ad WebView screens draw their title bar: off by default.
 */
public class WebviewDisplayConfig {
    private static final WebviewDisplayConfig config = new WebviewDisplayConfig();
    private boolean isTitle = false;
    private String titleColor = "#FFFFFF";

    public static WebviewDisplayConfig getWebviewDisplayConfig() {
        return config;
    }

    /**
     * Returns the same object unchanged, so chaining through it has no effect.
     */
    public WebviewDisplayConfig configbuild() {
        return this;
    }

    public boolean getIsTitle() {
        return isTitle;
    }

    public String getTitleColor() {
        return titleColor;
    }
}
