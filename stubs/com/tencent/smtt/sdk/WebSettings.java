// Stand-in for the X5 (Tencent TBS) SDK's WebSettings: wraps the system
// android.webkit.WebSettings; settings the system one no longer has are plain fields; see README.
package com.tencent.smtt.sdk;

public class WebSettings {

    public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

    private final android.webkit.WebSettings settings;
    // No longer in the system WebSettings (app cache removed); kept only as values.
    private String appCachePath;
    private boolean appCacheEnabled;

    public WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public void setDatabasePath(String path) {
        settings.setDatabasePath(path);
    }

    /**
     * App cache settings are only stored in this stub; the X5 SDK applies them.
     */
    public void setAppCachePath(String path) {
        appCachePath = path;
    }

    public void setAppCacheEnabled(boolean enabled) {
        appCacheEnabled = enabled;
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }
}
