// Stand-in for the support library's (support-v4 23+) ActivityCompat.requestPermissions, which
// no served version has (r7's ActivityCompat lacks it; this class replaces r7's): hands on to
// the framework's Activity.requestPermissions; see README.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * Asks for the permissions; the answer arrives in the activity's onRequestPermissionsResult.
     * Needs API 23+ (the app calls it only there).
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike support-v4, no fallback below 23.
        activity.requestPermissions(permissions, requestCode);
    }
}
