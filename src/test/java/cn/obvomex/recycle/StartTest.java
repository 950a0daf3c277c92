/*
 * Checks the launch path. SplashActivity waits for the browser core, tracked by TbsManager, to
 * report ready and also for a fixed delay, then opens MainActivity once, and it shows a toast when
 * there is no network. Tests vary which of the two comes first by idling the main looper before or
 * after the splash is built.
 */
package cn.obvomex.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.obvomex.recycle.activity.MainActivity;
import cn.obvomex.recycle.activity.SplashActivity;
import cn.obvomex.recycle.application.BaseApplication;
import cn.obvomex.recycle.service.TbsManager;
import cn.obvomex.recycle.util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void launcherStartOpensMainOnceWhenBrowserIsReady() throws Exception {
        // Confirms the test runs under the app's own application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the browser core's answer is posted to the main looper
        shadowOf(Looper.getMainLooper()).idle();
        // The core is ready after the first idle, so MainActivity has already started here without
        // waiting for the delay.
        assertTrue(TbsManager.getInstance().isInitialized());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // after the 2 s delay the first-run flag is set and no second MainActivity is started
        waitFor(() -> PrefsUtil.getBoolean(SplashActivity.SHARED_KEY_READ_GUIDE_PAGE, false));
        // A short wait after the flag is set catches any late second start.
        Thread.sleep(200);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void browserReadyBeforeSplashWaitsForTheDelay() {
        // Idling before the splash exists lets the browser core answer first, so the start must
        // come from the delay instead.
        shadowOf(Looper.getMainLooper()).idle();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing is started straight after setup, and the poll below then waits through the
        // delay.
        assertNull(shadowOf(splash).getNextStartedActivity());
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsToast() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports that there is no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("无网络连接！", ShadowToast.getTextOfLatestToast());
    }
}
