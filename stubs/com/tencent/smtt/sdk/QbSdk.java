// Stand-in for the X5 (Tencent TBS) SDK's QbSdk: reports the browser view ready once a system
// android.webkit.WebView can be made; no X5 core is downloaded or loaded; see README.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }

    private static boolean downloadWithoutWifi;

    /** Kept as a plain field: nothing is downloaded. */
    public static void setDownloadWithoutWifi(boolean allowed) {
        downloadWithoutWifi = allowed;
    }

    /**
     * Posts to the main looper: tries to make a system WebView, then calls onCoreInitFinished()
     * and onViewInitFinished(whether the WebView could be made).
     */
    public static void initX5Environment(Context context, final PreInitCallback callback) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    android.webkit.WebView probe = new android.webkit.WebView(appContext);
                    probe.destroy();
                    ok = true;
                } catch (RuntimeException | LinkageError e) {
                    ok = false;
                }
                if (callback != null) {
                    callback.onCoreInitFinished();
                    callback.onViewInitFinished(ok);
                }
            }
        });
    }
}
