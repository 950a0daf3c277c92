/*
 * Launches the app the way a home-screen tap would, under Robolectric, against a locally started
 * copy of the recycling server, and follows every screen it opens in turn. For each screen it runs
 * the main looper for a while, then prints the visible texts and saves a PNG. After that it opens
 * whatever activity the screen started, and it stops once a screen starts none. The server URL is
 * stored in preferences before the first activity is built, so every request goes to the local
 * server.
 */
package cn.obvomex.recycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.obvomex.recycle.activity.SplashActivity;
import cn.obvomex.recycle.util.PrefsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import recycleserver.RecycleServer;

/**
 * Starts the app as the launcher does, under Robolectric, against the recycling server
 * replacement: prints each screen reached with its visible texts and writes a PNG of each to
 * target/screens/. Not a test: it asserts nothing (see README for the command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The server starts first because its URL must be in preferences before the splash screen
        // makes any request.
        RecycleServer server = RecycleServer.start();
        // the emulated handset, a model the server knows, with 32G of storage mounted
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-G9600");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // At 4096 bytes per block, 7812500 blocks are 32,000,000,000 bytes. That is 29.8 GiB,
        // which the home screen shows as 32G.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 7812500, 0, 0); // 29.8G
        PrefsUtil.putString("network_url", server.getUrl());
        // Same action, category and component as a launcher tap, so the splash screen sees an
        // ordinary cold start.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Screens are numbered from 1 in the order they are reached, and that number prefixes each
        // PNG name.
        for (int screen = 1; activity != null; screen++) {
            // posted work, server answers and images arrive while the looper runs
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            show(screen, activity);
            // Takes the oldest started intent not yet read. If a screen started several
            // activities, only that first one is followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The class is looked up from the intent's component and built with that same intent,
            // so its extras reach the next screen.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        server.stop();
    }

    /**
     * Draws the decor view at its laid-out size. A decor view that was never laid out has width 0,
     * which createBitmap rejects.
     */
    private static void show(int screen, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("Screen " + screen + ": " + activity.getClass().getSimpleName() + " " + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the first screen becomes target/screens/1-SplashActivity.png, relative to
        // the working directory.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file.getPath());
    }

    /**
     * Walks the tree depth-first in drawing order. Any view that is hidden, or has a hidden
     * ancestor, fails isShown, so its whole subtree is skipped. Buttons count because they are
     * TextViews, and empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
