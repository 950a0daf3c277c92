/*
 * Drives the screen checks through Robolectric: the colour pages of DetectScreenDisplayActivity,
 * the touch intro, and the timed touch grid of DetectScreenTouchActivity, which ends in the upload
 * that opens WebViewActivity. Results pass between steps through PrefsUtil keys, so each test
 * reads the stored codes rather than the screens. The helpers at the bottom build gestures such as
 * swipes, taps and strokes across a 9x16 cell grid, all timestamped by event() so the views see a
 * believable finger stream. The main looper is idled after each gesture so posted work, such as
 * dialogs and started activities, is visible before the asserts.
 */
package cn.obvomex.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.obvomex.recycle.activity.DetectScreenActivity;
import cn.obvomex.recycle.activity.DetectScreenDisplayActivity;
import cn.obvomex.recycle.activity.DetectScreenTouchActivity;
import cn.obvomex.recycle.activity.ScreenTouchActivity;
import cn.obvomex.recycle.activity.WebViewActivity;
import cn.obvomex.recycle.util.PrefsUtil;
import cn.obvomex.recycle.widget.TouchView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ScreenTest extends AppTestBase {

    @Test
    public void colourCheckStoresAnswerAndOpensTouchCheck() {
        // setup() runs onCreate through onResume, so the start button is wired before it is
        // clicked.
        DetectScreenActivity start = Robolectric.buildActivity(DetectScreenActivity.class).setup().get();
        start.findViewById(R.id.button_show_detect).performClick();
        // The intent the start screen launched is fed into the display screen, so that screen
        // receives any extras it carries.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(DetectScreenDisplayActivity.class.getName(), next.getComponent().getClassName());

        DetectScreenDisplayActivity display = Robolectric.buildActivity(DetectScreenDisplayActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) display.findViewById(R.id.vp_screen);
        // There are five pages, so index 4 is the last, and answer() swipes once more past it to
        // raise the result dialog.
        assertEquals(5, pager.getAdapter().getCount());
        // Jumping straight to the last page skips the swipes, which the next test checks
        // separately.
        pager.setCurrentItem(4);
        answer(display, R.id.tv_qualified);
        // The qualified answer stores 15110, and the activity both finishes and hands over to the
        // touch intro.
        assertEquals(15110, PrefsUtil.getInt("screen_display_result", 0));
        assertTrue(display.isFinishing());
        assertEquals(ScreenTouchActivity.class.getName(),
                shadowOf(display).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resultDialogOnlyPastLastPageAndEachAnswerHasItsCode() {
        DetectScreenDisplayActivity display = Robolectric.buildActivity(DetectScreenDisplayActivity.class).setup().get();
        ViewPager pager = (ViewPager) display.findViewById(R.id.vp_screen);
        // Four left swipes move from page 0 to page 4, and the assertNull below shows that landing
        // on the last page raises no dialog until a further swipe.
        for (int i = 0; i < 4; i++) {
            swipeLeft(pager);
        }
        assertEquals(4, pager.getCurrentItem());
        assertNull(ShadowDialog.getLatestDialog());
        answer(display, R.id.tv_unqualified);
        // Unqualified stores 15111 and bad stores 15112 below, so each of the three answers writes
        // its own code to the same key, and the later answer overwrites the earlier.
        assertEquals(15111, PrefsUtil.getInt("screen_display_result", 0));

        // A fresh activity is needed because the first one finished after it was answered.
        display = Robolectric.buildActivity(DetectScreenDisplayActivity.class).setup().get();
        ((ViewPager) display.findViewById(R.id.vp_screen)).setCurrentItem(4);
        answer(display, R.id.tv_bad);
        assertEquals(15112, PrefsUtil.getInt("screen_display_result", 0));
        assertEquals(ScreenTouchActivity.class.getName(),
                shadowOf(display).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touchCheckOfAllCellsUploadsOnceAndOpensEvaluation() throws Exception {
        // Seeds the results of earlier checks, and the trailing comma matters because the upload
        // appends the screen codes directly, giving 13010,14020,15110,16120 as asserted below.
        PrefsUtil.putString("detect_activity_result", "13010,14020,");
        PrefsUtil.putInt("screen_display_result", 15110);
        ScreenTouchActivity intro = Robolectric.buildActivity(ScreenTouchActivity.class).setup().get();
        // The intro's layout root is the first child of the content frame, and the TouchView is
        // its third child, found by position because no id is used.
        ViewGroup content = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
        TouchView touchView = (TouchView) content.getChildAt(2);
        // A single press on the demo TouchView swaps its image to the touched drawable.
        touchView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5));
        assertEquals(R.drawable.ic_touch_on, shadowOf(touchView.getDrawable()).getCreatedFromResId());
        intro.findViewById(R.id.button_show_detect).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();

        DetectScreenTouchActivity touch = Robolectric.buildActivity(DetectScreenTouchActivity.class, next).setup().get();
        View top = touch.findViewById(R.id.rl_top);
        ImageView pointer = (ImageView) touch.findViewById(R.id.iv_point);
        int[] at = new int[2];
        // Window coordinates are needed because tap() dispatches to the decor view, which works in
        // window space.
        pointer.getLocationInWindow(at);
        // The first tap, on the pointer, hides it, and the second, at any point, hides the top
        // banner, so two taps are needed before the grid is clear.
        tap(touch, at[0] + 5, at[1] + 5);
        assertEquals(View.GONE, pointer.getVisibility());
        tap(touch, 5, 5);
        assertEquals(View.GONE, top.getVisibility());

        View grid = touch.findViewById(R.id.detect_touch_view);
        // Touches all 66 frame cells. The result is judged when the grid draws, hence draw() after
        // the strokes rather than an assert right away.
        touchCells(touch, 66);
        draw(grid);
        draw(grid); // each frame reports 66 again: one upload only
        assertEquals(16120, PrefsUtil.getInt("screen_touch_result", 0));
        // The upload finishes asynchronously, so the test polls until the next activity appears
        // instead of asserting at once.
        waitFor(() -> shadowOf(touch).peekNextStartedActivity() != null);
        Intent web = shadowOf(touch).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        Uri url = Uri.parse(web.getStringExtra("bundle_url"));
        // The evaluation page is the server base URL with /api swapped for /pinggu, and its query
        // carries the device model and all the stored codes.
        assertEquals(server.getUrl().replace("/api", "/pinggu"), url.buildUpon().clearQuery().build().toString());
        assertEquals(Build.MODEL, url.getQueryParameter("model_name"));
        assertEquals("13010,14020,15110,16120", url.getQueryParameter("detect_params"));
        assertTrue(web.getBooleanExtra("show_title_bar", false));
        assertTrue(web.getBooleanExtra("go_detect", false));
        assertTrue(touch.isFinishing());
        // Waits past any late callback and drains the looper to show that no second upload or
        // start followed the first.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(touch).getNextStartedActivity());
    }

    @Test
    public void timerJudgesBelowSixtySixAsFailed() {
        // the timer starts in onCreate; the pointer animation may move the clock during setup
        long created = SystemClock.uptimeMillis();
        // Setup may advance the clock, so the deadline is counted from the time read before
        // building rather than after.
        DetectScreenTouchActivity touch = Robolectric.buildActivity(DetectScreenTouchActivity.class).setup().get();
        touchCells(touch, 65);
        draw(touch.findViewById(R.id.detect_touch_view));
        // Idling to 59 s after creation leaves the timer unfired and the key still at its default
        // of 0.
        ShadowLooper.idleMainLooper(created + 59000 - SystemClock.uptimeMillis(), MILLISECONDS);
        assertEquals(0, PrefsUtil.getInt("screen_touch_result", 0));
        // Two more seconds pass the deadline, and with only 65 of 66 cells touched the result is
        // 16121, not the 16120 a full grid earns.
        ShadowLooper.idleMainLooper(2, SECONDS);
        assertEquals(16121, PrefsUtil.getInt("screen_touch_result", 0));
        waitFor(() -> shadowOf(touch).peekNextStartedActivity() != null);
        Uri url = Uri.parse(shadowOf(touch).getNextStartedActivity().getStringExtra("bundle_url"));
        // This test puts no earlier results in prefs, yet the upload carries 15112 for the colour
        // check ahead of the touch code.
        assertEquals("15112,16121", url.getQueryParameter("detect_params"));
    }

    @Test
    public void exitDialogContinuesOrJudgesAndUploads() {
        DetectScreenTouchActivity touch = Robolectric.buildActivity(DetectScreenTouchActivity.class).setup().get();
        // Ten cells is a partial grid, so ending the check now must count as a failure.
        touchCells(touch, 10);
        // The exit text here and the back key below both open the same confirmation dialog.
        touch.findViewById(R.id.tv_exit_detect).performClick();
        // The positive button dismisses the dialog and leaves the check running with nothing
        // started.
        clickDialogButton(R.id.button_positive, "否，继续检测");
        assertFalse(touch.isFinishing());
        assertNull(shadowOf(touch).getNextStartedActivity());

        touch.onBackPressed();
        // The negative button ends the check early, storing the failed code 16121 and uploading
        // just as a timeout does.
        clickDialogButton(R.id.button_negative, "是");
        assertEquals(16121, PrefsUtil.getInt("screen_touch_result", 0));
        waitFor(() -> shadowOf(touch).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(touch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadErrorShowsToastAndCloses() throws Exception {
        // Binding port 0 lets the OS pick a free port, and closing it right away leaves a port
        // with no listener, so the upload's connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // Points the app's API base at that dead port.
        PrefsUtil.putString("network_url", "http://127.0.0.1:" + port + "/api");
        DetectScreenTouchActivity touch = Robolectric.buildActivity(DetectScreenTouchActivity.class).setup().get();
        // Sixty seconds fires the touch timer with no cells touched, which triggers the failing
        // upload.
        ShadowLooper.idleMainLooper(60, SECONDS);
        // The toast comes only after the network call fails, so the test polls for it.
        waitFor(() -> "网络异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(touch.isFinishing());
        // On failure the activity finishes without starting the evaluation page.
        assertNull(shadowOf(touch).getNextStartedActivity());
    }

    /** Swipes past the last page and answers the dialog that comes up. */
    private static void answer(Activity display, int answerId) {
        // One swipe from the last page raises the dialog, so the caller must already have put the
        // pager on its last page.
        swipeLeft(display.findViewById(R.id.vp_screen));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(answerId).performClick();
    }

    private static void swipeLeft(View pager) {
        // Positions are fractions of the pager's width, so the swipe scales with the emulated
        // screen.
        int w = pager.getWidth();
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, w * 0.8f, 100));
        // Six moves of a tenth of the width each go from 0.8 to 0.2 of the width, a drag of 0.6 w
        // with 20 ms between events, enough for the pager to settle on the next page.
        for (int i = 1; i <= 6; i++) {
            pager.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.1f), 100));
        }
        pager.dispatchTouchEvent(event(MotionEvent.ACTION_UP, w * 0.2f, 100));
        // Idling runs the pager's scroll and any dialog it posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Strokes over the first n of the 66 frame cells: rows 0, 8, 15 and columns 0, 4, 8 of 9x16. */
    private static void touchCells(Activity touch, int n) {
        DisplayMetrics dm = touch.getResources().getDisplayMetrics();
        // Cell sizes use integer division: on a 480x800 screen cells are 53 by 50 pixels, and each
        // event lands at a cell centre, so column 4, row 8 is touched at (238.5, 425).
        int cw = dm.widthPixels / 9;
        int ch = dm.heightPixels / 16;
        View grid = touch.findViewById(R.id.detect_touch_view);
        int done = 0;
        // Cells are visited row by row and interior cells are crossed too, so the stroke is
        // continuous, but only frame cells count towards n.
        for (int row = 0; row < 16 && done < n; row++) {
            for (int col = 0; col < 9 && done < n; col++) {
                // Rows 0, 8 and 15 hold 27 cells, and columns 0, 4 and 8 add 3 in each of the
                // other 13 rows, 39 more, so a full pass counts 66.
                boolean frame = row == 0 || row == 8 || row == 15 || col == 0 || col == 4 || col == 8;
                // The first event is a press and the rest are moves, so the walk is one stroke,
                // and no ACTION_UP is sent.
                int action = done == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                grid.dispatchTouchEvent(event(action, col * cw + cw / 2f, row * ch + ch / 2f));
                if (frame) {
                    done++;
                }
            }
        }
        // Lets any work the grid posts run before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity activity, float x, float y) {
        // Dispatching to the decor view lets the window's own hit-testing pick the target, as a
        // real tap would.
        activity.getWindow().getDecorView().dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        activity.getWindow().getDecorView().dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    /** The frame the system would draw after invalidate(). */
    private static void draw(View view) {
        // Drawing onto a bitmap of the view's laid-out size runs its onDraw, where the grid's
        // touched count is acted on.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickDialogButton(int id, String text) {
        // Idles first so the dialog posted by the click or back key exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Button button = (Button) dialog.getWindow().findViewById(id);
        // The label check guards against clicking the wrong one of the two buttons.
        assertEquals(text, button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Whichever button was chosen, the dialog must be dismissed after the click.
        assertFalse(dialog.isShowing());
    }

    /**
     * Holds the last timestamp issued, so the next event can be spaced from it.
     */
    private static long eventTime;

    /** Events 20 ms apart, as a finger's stream comes. */
    private static MotionEvent event(int action, float x, float y) {
        // Each event falls 20 ms after the previous one, or at the current clock if that is later:
        // with the last at 1000 and the clock at 1005 the next is 1020, and with the clock at 1030
        // it is 1030.
        eventTime = Math.max(eventTime + 20, SystemClock.uptimeMillis());
        // Down time equals event time, and meta state 0 means no modifier keys.
        return MotionEvent.obtain(eventTime, eventTime, action, x, y, 0);
    }
}
