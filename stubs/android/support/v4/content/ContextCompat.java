// Stand-in for the support library's (support-v4 23+) ContextCompat, which no served version
// has: only checkSelfPermission, handing on to the framework's permission check; see README.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    /** Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process. */
    public static int checkSelfPermission(Context context, String permission) {
        // Same answer as Context.checkSelfPermission (API 23+), and also available below 23.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
