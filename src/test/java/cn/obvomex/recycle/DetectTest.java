/*
 * Drives the detection run of DetectActivity under Robolectric by setting up the host: granted
 * permissions, declared features, registered cameras, known sounds and the top task. Each step
 * that opens a camera screen, a dialog or a permission request is waited for on a moving clock and
 * answered the way the system would. The helpers next, camera, dialog and permission consume
 * started intents in order and feed results back through receiveResult, so a test must answer the
 * steps in the order the run asks. Outcomes are read from the list adapter's result ids, the
 * progress view, the stored result string and the cached result file. The shared state is the
 * players list, ShadowCamera's static camera info and ShadowBusyCamera.busy.
 */
package cn.obvomex.recycle;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import cn.obvomex.recycle.activity.*;
import cn.obvomex.recycle.bean.DetectInfo;
import cn.obvomex.recycle.bean.DetectResult;
import cn.obvomex.recycle.util.FileUtil;
import cn.obvomex.recycle.util.PrefsUtil;
import cn.obvomex.recycle.widget.DetectView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.util.DataSource;

/** The hardware check: DetectActivity's chain of checks, CameraActivity, DetectionDialog. */
public class DetectTest extends AppTestBase {
    /**
     * The extra under which a permission request lists its permission names; permission() reads it
     * and sends it back alongside the answers.
     */
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener set in handset(), in creation order, so get(0) is the first
     * player the run made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Test
    public void wholeRunReachesExactlyHundredSavesAndOpensNext() {
        // Every permission, feature and camera is present, so each check has what it needs to
        // pass.
        shadowOf(app).grantPermissions(CAMERA, CALL_PHONE, ACCESS_FINE_LOCATION);
        features(FEATURE_CAMERA, FEATURE_CAMERA_FRONT, FEATURE_CAMERA_FLASH, FEATURE_WIFI, FEATURE_TOUCHSCREEN_MULTITOUCH,
                FEATURE_SENSOR_LIGHT, FEATURE_SENSOR_ACCELEROMETER, FEATURE_SENSOR_PROXIMITY, FEATURE_SENSOR_COMPASS,
                FEATURE_SENSOR_GYROSCOPE);
        cameras();
        DetectActivity a = start();
        ((AudioManager) a.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ImageView spinner = a.findViewById(R.id.iv_roate);
        // The first camera screen is the back camera, identified by its title, and it is answered
        // qualified.
        assertEquals("后置摄像头-检测", camera(a, R.id.tv_qualified));
        // A nonzero rotation shows the spinner is turning while the run goes on; it is checked
        // again after the run ends.
        assertNotEquals(0f, spinner.getRotation(), 0f);
        // The second camera screen, which is the front camera, is also answered qualified.
        camera(a, R.id.tv_qualified);
        Dialog speaker = dialog("扬声器—检测");
        // The speaker dialog starts playing as soon as it shows, so the first player created is
        // already playing.
        assertTrue(players.get(0).isReallyPlaying());
        speaker.findViewById(R.id.tv_qualified).performClick();
        Dialog call = dialog("通话功能—检测");
        call.findViewById(R.id.iv_picture).performClick();
        // CALL_PHONE is granted, so tapping the picture starts the dial intent at once, with no
        // permission request first.
        assertEquals("tel:112", next(a).intent.getDataString());
        call.findViewById(R.id.tv_qualified).performClick();
        // Answers, with OK and no data, the next activity the run starts for result after the call
        // check.
        shadowOf(a).receiveResult(next(a).intent, Activity.RESULT_OK, null);
        // The clock moves in 100 ms steps until progress reaches 100, for at most 600 steps.
        until(() -> progress(a) == 100);

        // One result id per check in run order, each followed by a comma: sixteen ids in all.
        assertEquals("17100,17120,17130,17140,10100,10110,12100,11100,12110,12120,13100,13110,13120,11110,11120,10120,",
                PrefsUtil.getString("detect_activity_result", null));
        // The cached file holds 22 entries, six more than the ids in the string. The web test
        // shows that an entry with id 0 stays out of the string.
        assertEquals(22, ((DetectResult) FileUtil.readObject(a.getCacheDir() + "/detectResult.file")).getList().size());
        assertEquals("检测完成", ((DetectView) a.findViewById(R.id.detect_view)).getContent());
        float stopped = spinner.getRotation();
        // The rotation is unchanged after a further second of clock, so the spinner stopped at
        // 100.
        idle(1000);
        assertEquals(stopped, spinner.getRotation(), 0f);
        ListView list = a.findViewById(R.id.lv_detect);
        // This is the last row the list has laid out.
        View flash = list.getChildAt(list.getChildCount() - 1);
        assertEquals(R.drawable.ic_blue, drawable(flash.findViewById(R.id.iv_tag)));
        assertEquals(R.drawable.ic_detect_ok, drawable(flash.findViewById(R.id.iv_detect_result)));
        // Next opens DetectScreenActivity and finishes this screen.
        a.findViewById(R.id.button_next).performClick();
        assertEquals(DetectScreenActivity.class.getName(), next(a).intent.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void cameraPermissionDeniedGrantedOrNoBackCamera() {
        // Only the back camera feature is declared; no permission is granted and no camera is
        // registered.
        features(FEATURE_CAMERA);
        DetectActivity denied = start();
        // The camera permission is asked with request code 4. A denial sets the back camera's id
        // with no camera screen opened.
        permission(denied, 4, CAMERA, PERMISSION_DENIED);
        assertEquals(10102, result(denied, "后置摄像头"));
        // The front camera settles on its own id, since its feature is not declared.
        until(() -> result(denied, "前置摄像头") == 10112);

        DetectActivity granted = start();
        // With the permission granted, the camera screen opens and answers as before.
        permission(granted, 4, CAMERA, PERMISSION_GRANTED);
        camera(granted, R.id.tv_qualified);
        assertEquals(10100, result(granted, "后置摄像头"));

        // With the feature off, no request is made and the back camera gets the same id as when
        // denied.
        shadowOf(app.getPackageManager()).setSystemFeature(FEATURE_CAMERA, false);
        DetectActivity none = start();
        until(() -> result(none, "前置摄像头") == 10112);
        assertEquals(10102, result(none, "后置摄像头"));

        // the user has left the run: neither camera screen opens, both steps are counted
        features(FEATURE_CAMERA, FEATURE_CAMERA_FRONT);
        // MainActivity now tops the task, so the run is no longer in front. Neither camera screen
        // is started for result, yet both results are still filled in.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        DetectActivity away = start();
        until(() -> result(away, "前置摄像头") == 10112);
        assertEquals(10102, result(away, "后置摄像头"));
        assertNull(shadowOf(away).getNextStartedActivityForResult());
    }

    @Test
    public void cameraResultCodesAndCancelledCamera() {
        shadowOf(app).grantPermissions(CAMERA);
        features(FEATURE_CAMERA, FEATURE_CAMERA_FRONT);
        cameras();
        DetectActivity a = start();
        // Answered unqualified, which gives a different id than qualified.
        camera(a, R.id.tv_unqualified);
        assertEquals(10101, result(a, "后置摄像头"));
        // A front-camera screen returning CAMERA_NO_PREMISSION maps to the same id as a front
        // camera that is absent.
        shadowOf(a).receiveResult(next(a).intent, Activity.RESULT_OK,
                new Intent().putExtra(CameraActivity.CAMERA_is_QUALIFIED, CameraActivity.CAMERA_NO_PREMISSION));
        assertEquals(10112, result(a, "前置摄像头"));
        // Each camera step moves progress by 8: 48 after the back camera alone, as in the second
        // run below, and 56 after both.
        assertEquals(56, progress(a));

        // With no cameras registered, the camera screen finishes itself before any click, and the
        // back camera gets the id it gets when denied.
        ShadowCamera.clearCameraInfo();
        DetectActivity b = start();
        camera(b, 0);
        assertEquals(10102, result(b, "后置摄像头"));
        assertEquals(48, progress(b));
    }

    @Test
    public void speakerAndCallAnswers() {
        shadowOf(app).grantPermissions(CAMERA);
        DetectActivity a = start();
        Dialog speaker = dialog("扬声器—检测");
        // An unqualified speaker answer records its own id.
        speaker.findViewById(R.id.tv_unqualified).performClick();
        assertEquals(12101, result(a, "扬声器"));
        Dialog call = dialog("通话功能—检测");
        call.findViewById(R.id.iv_picture).performClick();
        // The call permission is asked with code 3. A denial keeps the call dialog open and leaves
        // progress at 60.
        permission(a, 3, CALL_PHONE, PERMISSION_DENIED);
        assertTrue(call.isShowing());
        assertEquals(60, progress(a));
        call.findViewById(R.id.iv_picture).performClick();
        // Once granted, a second tap goes straight on to the dial intent.
        permission(a, 3, CALL_PHONE, PERMISSION_GRANTED);
        assertEquals("tel:112", next(a).intent.getDataString());
        call.findViewById(R.id.tv_unqualified).performClick();
        assertFalse(call.isShowing());
        assertEquals(11101, result(a, "通话功能"));
        // The call answer moves progress from 60 to 68, the same step of 8 a camera answer adds.
        assertEquals(68, progress(a));

        DetectActivity b = start();
        dialog("扬声器—检测").findViewById(R.id.tv_qualified).performClick();
        Dialog failing = dialog("通话功能—检测");
        // With checkActivities on, starting an intent that no activity resolves throws. The dial
        // therefore fails, the dialog closes and the failure id is recorded.
        shadowOf(app).checkActivities(true);
        failing.findViewById(R.id.iv_picture).performClick();
        assertFalse(failing.isShowing());
        assertEquals(11102, result(b, "通话功能"));
        // A failed dial still moves progress to 68, the same as an answered call.
        assertEquals(68, progress(b));
    }

    @Test
    @Config(shadows = ShadowFailingTorch.class)
    public void failingLaterChecksStillLandOnExactlyHundred() {
        shadowOf(app).grantPermissions(CAMERA);
        // The Wi-Fi feature is declared but Wi-Fi is off, and the flash feature is backed by the
        // failing torch shadow.
        features(FEATURE_WIFI, FEATURE_CAMERA_FLASH);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        DetectActivity a = start();
        dialog("扬声器—检测").findViewById(R.id.tv_qualified).performClick();
        dialog("通话功能—检测").findViewById(R.id.tv_qualified).performClick();
        // Answers the step after the call check with a cancel instead of OK.
        shadowOf(a).receiveResult(next(a).intent, Activity.RESULT_CANCELED, null);
        // The location permission is asked twice, first with code 7 and then with code 6; only the
        // second is granted.
        permission(a, 7, ACCESS_FINE_LOCATION, PERMISSION_DENIED);
        permission(a, 6, ACCESS_FINE_LOCATION, PERMISSION_GRANTED);
        until(() -> progress(a) == 100);
        assertEquals(10121, result(a, "闪光灯"));
        // The same sixteen checks appear in the same order as in the whole run. Progress still
        // reaches exactly 100 although many checks fail.
        assertEquals("17101,17121,17131,17141,10102,10112,12100,11100,12110,12120,13102,13112,13120,11111,11121,10121,",
                PrefsUtil.getString("detect_activity_result", null));
    }

    /** A torch that cannot start. */
    @Implements(Camera.class)
    public static class ShadowFailingTorch extends ShadowCamera {
        /**
         * Any preview texture set on a camera throws, so the flash check cannot start its torch
         * and records 10121.
         */
        @Implementation
        protected void setPreviewTexture(SurfaceTexture texture) throws IOException {
            throw new IOException("torch unavailable");
        }
    }

    @Test
    public void backAsksToCancelOrContinue() {
        DetectActivity a = start();
        // The back view in the title bar asks before leaving.
        a.findViewById(R.id.tv_back).performClick();
        Dialog ask = dialog("取消检测提醒");
        assertEquals("检测正在进行，是否取消检测？", text(ask.findViewById(R.id.tv_message)));
        // Positive means continue: the dialog closes, the activity stays, and progress keeps
        // rising over a second of clock.
        ask.findViewById(R.id.button_positive).performClick();
        int before = progress(a);
        idle(1000);
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());
        assertTrue(progress(a) > before);

        // The system back key opens the same dialog, and negative cancels the run.
        a.onBackPressed();
        dialog("取消检测提醒").findViewById(R.id.button_negative).performClick();
        assertEquals(MainActivity.class.getName(), next(a).intent.getComponent().getClassName());
        assertTrue(a.isFinishing());
        int cancelled = progress(a);
        // Ten more seconds of clock start nothing for result and leave progress where it stopped.
        idle(10000);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals(cancelled, progress(a));

        // destroyed by the system mid-run: no queued check runs on it
        ActivityController<DetectActivity> gone = Robolectric.buildActivity(DetectActivity.class).setup();
        gone.pause().stop().destroy();
        idle(11000);
        assertNull(shadowOf(gone.get()).getNextStartedActivityForResult());
    }

    @Test
    public void cameraScreenReopensTheCameraItWasAskedFor() {
        features(FEATURE_CAMERA);
        cameras();
        // Asks the camera screen for the front camera through its extra.
        Intent front = new Intent(app, CameraActivity.class).putExtra(CameraActivity.CAMERA_TYPE, CameraActivity.FRONT_CAMERA);
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class, front).setup();
        // left and back: the front camera again, not the default one
        screen.pause().stop().restart().start().resume();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // heldCamera reads the screen's private field, so the assertion is on the very camera it
        // holds.
        assertTrue(shadowOf(heldCamera(screen.get())).isPreviewing());
    }

    @Test
    @Config(shadows = ShadowBusyCamera.class)
    public void cameraScreenSurvivesRejectedSettingsAndBusyCamera() {
        features(FEATURE_CAMERA);
        cameras();
        // Busy is static and would carry over between tests, so it is reset first. The first open
        // succeeds even though every setParameters call throws, and the screen stays open.
        ShadowBusyCamera.busy = false;
        ActivityController<CameraActivity> screen = Robolectric.buildActivity(CameraActivity.class).setup();
        assertFalse(screen.get().isFinishing());
        // Once busy, reopening throws, and the screen keeps no camera.
        ShadowBusyCamera.busy = true;
        screen.pause().stop().restart().start().resume();
        assertNull(heldCamera(screen.get()));
        // Even without a camera, a qualified tap returns CAMERA_QUALIFIED.
        screen.get().findViewById(R.id.tv_qualified).performClick();
        assertEquals(CameraActivity.CAMERA_QUALIFIED,
                shadowOf(screen.get()).getResultIntent().getIntExtra(CameraActivity.CAMERA_is_QUALIFIED, 0));
    }

    /** A camera that rejects every setting, and that another app may hold. */
    @Implements(Camera.class)
    public static class ShadowBusyCamera extends ShadowCamera {
        /**
         * Read by open(): while true, every open throws.
         */
        static boolean busy;

        @Implementation
        protected static Camera open(int id) {
            if (busy) {
                throw new RuntimeException("in use");
            }
            // When not busy, the stock shadow opens the camera as usual.
            return ShadowCamera.open(id);
        }

        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            // Every parameter change throws, whatever it contains.
            throw new RuntimeException("setParameters failed");
        }
    }

    @Test
    public void progressViewDrawsWithoutContentAttribute() {
        // Built from code with no attribute set, so the content attribute is absent. The test
        // passes if draw does not throw.
        DetectView bare = new DetectView(app);
        // Layout gives the view a 200 by 200 size before it draws.
        bare.layout(0, 0, 200, 200);
        bare.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void fromWebShowsCachedResultsWithoutChecking() {
        // Two entries cached under the path the run itself writes: one with id 0 and one with a
        // check id.
        DetectResult cached = new DetectResult();
        cached.getList().add(new DetectInfo(R.drawable.ic_yellow, "机器型号", "SM-G9600", R.drawable.ic_detect_ok, 0));
        cached.getList().add(new DetectInfo(R.drawable.ic_blue, "闪光灯", "", R.drawable.ic_detect_error, 10121));
        FileUtil.writeObject(cached, app.getCacheDir() + "/detectResult.file");
        Intent intent = new Intent(app, DetectActivity.class).putExtra(DetectActivity.INTENT_FROM_WEB, true);
        DetectActivity a = Robolectric.buildActivity(DetectActivity.class, intent).setup().get();
        // Eleven seconds of clock, enough for queued checks to run had any been started.
        idle(11000);
        ListView list = a.findViewById(R.id.lv_detect);
        // Only the two cached rows are shown, so no check ran.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("SM-G9600", text(list.getChildAt(0).findViewById(R.id.tv_detect_result)));
        // The id-0 row shows its text and hides its result icon.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_detect_result).getVisibility());
        assertEquals("检测完成", ((DetectView) a.findViewById(R.id.detect_view)).getContent());
        assertTrue(a.findViewById(R.id.button_next).isEnabled());
        // Only the nonzero id goes into the stored string.
        assertEquals("10121,", PrefsUtil.getString("detect_activity_result", null));
    }

    /** The host's player knows only the app's nine sounds; DetectActivity tops the app's task. */
    @Before
    public void handset() {
        // Each of the nine raw sounds is registered under its android.resource URI, so players
        // given those sources can prepare and play.
        for (int raw : new int[] {R.raw.sound_zero, R.raw.sound_one, R.raw.sound_two, R.raw.sound_three,
                R.raw.sound_four, R.raw.sound_five, R.raw.sound_six, R.raw.sound_seven, R.raw.sound_eight}) {
            Uri sound = Uri.parse("android.resource://cn.obvomex.recycle/" + raw);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo());
        }
        // Records every shadow player so the tests can ask whether one is playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // DetectActivity is made the top of the app's task, which is the state the run expects
        // while it is in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, DetectActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** The speaker dialog plays again from its own thread 1 s later: that must end within the test. */
    @After
    public void awaitReplays() throws InterruptedException {
        // Finds the replay threads by a DetectionDialog frame in their stack and waits up to 5 s
        // for each, so none outlives the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (Arrays.toString(thread.getStackTrace()).contains(".DetectionDialog")) {
                thread.join(5000);
            }
        }
    }

    private void features(String... names) {
        for (String name : names) {
            shadowOf(app.getPackageManager()).setSystemFeature(name, true);
        }
    }

    /**
     * Camera id 0 keeps the default facing, which is back; id 1 faces front.
     */
    private static void cameras() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, front);
    }

    private static DetectActivity start() {
        return Robolectric.buildActivity(DetectActivity.class).setup().get();
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward and runs every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the clock on until the condition holds: Bugly's worker thread moves the host's clock too. */
    private static void until(BooleanSupplier condition) {
        // At most 600 steps of 100 ms, which is one minute of clock. The final assert fails if the
        // condition still does not hold.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static IntentForResult next(Activity a) {
        // Peek waits without consuming; the get then takes that same intent off the queue.
        until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        return shadowOf(a).getNextStartedActivityForResult();
    }

    private static Dialog dialog(String title) {
        // Waits until the newest dialog is showing with the given title, so an older dialog that
        // is still open is not matched.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title))));
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the camera screen started next, clicks a button (0: none), hands back its result. */
    private static String camera(DetectActivity a, int button) {
        Intent started = next(a).intent;
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class, started).setup().get();
        if (button != 0) {
            screen.findViewById(button).performClick();
        }
        assertTrue(screen.isFinishing());
        shadowOf(a).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return text(screen.findViewById(R.id.tv_title));
    }

    /** Answers the permission screen opened next, as the system hands the answer back. */
    private void permission(Activity a, int requestCode, String name, int answer) {
        IntentForResult request = next(a);
        assertEquals(requestCode, request.requestCode);
        assertEquals(name, request.intent.getStringArrayExtra(NAMES)[0]);
        if (answer == PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(name);
        }
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(NAMES, new String[] {name})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {answer}));
    }

    private static Camera heldCamera(CameraActivity screen) {
        try {
            Field field = CameraActivity.class.getDeclaredField("camera");
            field.setAccessible(true);
            return (Camera) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static int progress(DetectActivity a) {
        // The float progress is cut down to an int, so only whole percents are compared.
        return (int) ((DetectView) a.findViewById(R.id.detect_view)).getProgress();
    }

    /** The result id the list shows for a check, -1 while it shows none. */
    private static int result(DetectActivity a, String option) {
        ListAdapter list = ((ListView) a.findViewById(R.id.lv_detect)).getAdapter();
        // A list without an adapter also yields -1.
        for (int i = 0; list != null && i < list.getCount(); i++) {
            DetectInfo info = (DetectInfo) list.getItem(i);
            if (info.getDetectOptions().equals(option)) {
                return info.getResultId();
            }
        }
        return -1;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int drawable(View view) {
        // The drawable's source resource id, which lets rows be compared with R.drawable values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }
}
