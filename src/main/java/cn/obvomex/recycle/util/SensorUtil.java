/*
 * Answers whether the system declares each hardware feature by asking the package manager, one
 * feature flag per method. A true result means the feature is declared; no sensor is opened or
 * read, so these are cheap enough to call from any screen.
 */
package cn.obvomex.recycle.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SensorUtil {

    /**
     * The multitouch feature means at least two simultaneous touch points.
     */
    public static boolean hasMultiTouch(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    public static boolean hasLightSensor(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT);
    }

    public static boolean hasAccelerometer(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
    }

    public static boolean hasProximity(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
    }

    public static boolean hasGyroscope(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
    }

    public static boolean hasCompass(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
    }

}
