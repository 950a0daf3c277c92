package cn.obvomex.recycle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.obvomex.recycle.notify.CallbackManager;
import cn.obvomex.recycle.service.TbsManager;
import cn.obvomex.recycle.util.PrefsUtil;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import recycleserver.RecycleServer;

/**
 * Starts the recycling server replacement for each test class and points the app at it. The
 * app's singletons outlive each test's Application in Robolectric's sandbox, so they start anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static RecycleServer server;

    /**
     * One server per test class, shared by all its tests.
     */
    @BeforeClass
    public static void startServer() {
        server = RecycleServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        // Clearing instance makes the next getInstance rebuild preferences and editor from the
        // current test's Application.
        clear(PrefsUtil.class);
        clear(TbsManager.class);
        clear(CallbackManager.class);
        // Must precede putString, which writes through the static editor.
        PrefsUtil.getInstance();
        PrefsUtil.putString("network_url", server.getUrl());
    }

    private static void clear(Class<?> type) throws Exception {
        // Each cleared class must declare a static field named instance, or the test fails with
        // NoSuchFieldException.
        Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds: server answers arrive on worker threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs what worker threads have posted to the main looper, then the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
