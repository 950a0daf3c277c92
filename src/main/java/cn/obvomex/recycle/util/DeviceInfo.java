/*
 * Static helpers that report device facts: storage and memory size, screen resolution, hardware
 * features, camera permission, the foreground activity and the maker. Sizes pass through three
 * steps. First, a byte count from StatFs or /proc/meminfo becomes a short string with a one-letter
 * unit in formatSize. Next, the ...Value methods parse that string back into a gigabyte float.
 * Last, getExternalStorageBucket rounds the float up to a capacity tier. The other checks query
 * the system on each call; the only shared state is the two formatters.
 */
package cn.obvomex.recycle.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Formatters shared by every formatSize call: "#0" prints a whole number and "#0.#" keeps at
     * most one decimal, both rounding half-even.
     */
    private static DecimalFormat integerFormat = new DecimalFormat("#0");
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");

    /**
     * Return whether external storage exists
     */
    public static boolean isExternalStorageMounted() {
        // MEDIA_MOUNTED means mounted with read and write access, so a read-only or absent volume
        // returns false.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Formatting file size
     */
    public static String formatSize(long size, boolean isIntegerFormat) {
        String sizeString = "";
        DecimalFormat format;

        if (isIntegerFormat) {
            format = integerFormat;
        } else {
            format = decimalFormat;
        }

        // Units step by powers of 1024. Zero and negative sizes fail the first test and land in
        // the K branch, so 0 prints as "0K".
        if (size < 1024 && size > 0) {
            sizeString = format.format((double) size) + "B";
        } else if (size < 1048576) {
            // For 1536 bytes the quotient is 1.5, printed "1.5K" with the decimal format and "2K"
            // with the integer one.
            sizeString = format.format(((double) size) / 1024) + "K";
        } else if (size < 1073741824) {
            sizeString = format.format(((double) size) / (1024 * 1024)) + "M";
        } else {
            // 1024 * 1024 * 1024 is 1073741824 and still fits in an int; G is the largest unit, so
            // sizes of a terabyte or more print as thousands of G.
            sizeString = format.format(((double) size) / (1024 * 1024 * 1024)) + "G";
        }

        return sizeString;
    }

    public static String getExternalStorageSize() {
        long fs = 0;
        // Stays "0", with no unit letter, when storage is not mounted; the Value method turns that
        // into 0.
        String totalSize = "0";

        if (isExternalStorageMounted()) {
            File path = android.os.Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(path.getPath());
            long blockSize = statFs.getBlockSize();
            long count = statFs.getBlockCount();
            // Total capacity of the volume in bytes, used and free space together, computed in
            // long.
            fs = blockSize * count;
            totalSize = formatSize(fs, false);
        }

        return totalSize;
    }

    public static float getExternalStorageSizeValue() {
        String size = getExternalStorageSize();
        float ret = 0f;

        StringBuilder builder = new StringBuilder(size);
        // Drops the one-letter unit; for the unmounted "0" this leaves an empty builder, which
        // yields 0.
        builder.deleteCharAt(builder.length() - 1);
        if (builder.length() > 0) {
            // M sizes become gigabytes rounded half-up to two places, e.g. "900M" gives 900 / 1024
            // = 0.8789 and so 0.88; other units are parsed unchanged, e.g. "29.1G" gives 29.1.
            if (size.endsWith("M")) {
                ret = new BigDecimal(Float.valueOf(builder.toString()).floatValue() / 1024.0f)
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .floatValue();
            } else {
                ret = Float.valueOf(builder.toString()).floatValue();
            }
        } else {
            ret = 0;
        }

        return ret;
    }

    /**
     * Get the total memory capacity
     */
    public static String getTotalMemory(Context context) {
        String memInfoPath = "/proc/meminfo";// Represents the system memory information file
        String line;
        long initialMemory = 0;
        String totalSize = "0";

        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
            // Only the first line is read, and the code expects it to contain the MemTotal entry.
            line = bufferedReader.readLine();// Read the first line of information

            line = line.substring(line.indexOf("MemTotal:"));// Query the numbers that contain "MemTotal:"
            bufferedReader.close();

            // Keeps only the digits, e.g. "MemTotal:  3950000 kB" becomes "3950000".
            line = line.replaceAll("\\D+", "");
            // The 1024L operand makes the product long, so large kB counts do not overflow int.
            initialMemory = Integer.parseInt(line) * 1024L;// Get the system memory size, the unit is KB, so to convert to byte
            // Continuing the example, 3950000 kB is 4044800000 bytes, which divided by 1073741824
            // is about 3.77 and prints as "3.8G".
            totalSize = formatSize(initialMemory, false);
        } catch (IOException e) {
            // On a read failure the method still returns "0".
            e.printStackTrace();
        }
        return totalSize;//Byte conversion, memory size
    }

    public static float getTotalMemoryValue(Context context) {
        float ret = 0f;
        String totalSize = getTotalMemory(context);

        // Parsed exactly like getExternalStorageSizeValue: unit dropped, M converted to gigabytes,
        // "0" giving 0, e.g. "3.8G" gives 3.8.
        StringBuilder builder = new StringBuilder(totalSize);
        builder.deleteCharAt(builder.length() - 1);
        if (builder.length() > 0) {
            if (totalSize.endsWith("M")) {
                ret = new BigDecimal(Float.valueOf(builder.toString()).floatValue() / 1024.0f)
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                                .floatValue();
            } else {
                ret = Float.valueOf(builder.toString()).floatValue();
            }
        } else {
            ret = 0f;
        }

        return ret;
    }

    /**
     * Always reports support.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Always reports availability.
     */
    public static boolean isAvailable() {
        return true;
    }

    /*get screen resolution*/
    public static String getScreenResolution(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Width comes first, in pixels of the default display, e.g. "1080*1920".
        return metric.widthPixels + "*" + metric.heightPixels;
    }

    /**
     * Check whether the device supports wifi
     */
    public static boolean hasWifi(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    /**
     * Check whether the device has gps provider
     */
    public static boolean hasGpsProvider(Context context) {
        // Stays false if the location service or its provider list is unavailable.
        boolean hasGpsProvider = false;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            List<String> providers = locationManager.getAllProviders();
            if (providers != null) {
                // getAllProviders also lists disabled providers, so this reports that GPS exists,
                // not whether it is switched on.
                hasGpsProvider = providers.contains(LocationManager.GPS_PROVIDER);
            }
        }

        return hasGpsProvider;
    }

    /**
     * Check whether the device has front camera
     */
    public static boolean hasFrontCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Check whether the device has camera
     */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Check whether the app has been given the camera permission.
     */
    public static boolean hasCameraPermission(Context context) {
        // Checks the runtime grant for CAMERA, so it can be false even when the device has a
        // camera.
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check whether the device has flash
     */
    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Check whether the device has bluetooth
     */
    public static boolean hasBluetooth(Context context) {
        // A null default adapter means the device has no Bluetooth; the context argument is not
        // read.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Determine whether the top layer of the stack is the specified class
     */
    public static boolean isTopActivity(Context context, String className) {
        ActivityManager manager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most the foreground task, and the code expects at least
        // one entry. The compared name is fully qualified, so className must include the package.
        ComponentName componentName = manager.getRunningTasks(1).get(0).topActivity;
        return componentName.getClassName().equals(className);
    }

    public static int getExternalStorageBucket() {
        int externalStorageBucket = 0;
        float externalStorageSize = getExternalStorageSizeValue();

        // Rounds the gigabyte size up to the next power-of-two tier, e.g. 0.88 gives 4 and 29.1
        // gives 32; 0 and anything above 512 leave the bucket at 0.
        if (externalStorageSize > 0 && externalStorageSize <= 4) {
            externalStorageBucket = 4;
        } else if (externalStorageSize > 4 && externalStorageSize <= 8) {
            externalStorageBucket = 8;
        } else if (externalStorageSize > 8 && externalStorageSize <= 16) {
            externalStorageBucket = 16;
        } else if (externalStorageSize > 16 && externalStorageSize <= 32) {
            externalStorageBucket = 32;
        } else if (externalStorageSize > 32 && externalStorageSize <= 64) {
            externalStorageBucket = 64;
        } else if (externalStorageSize > 64 && externalStorageSize <= 128) {
            externalStorageBucket = 128;
        } else if (externalStorageSize > 128 && externalStorageSize <= 256) {
            externalStorageBucket = 256;
        } else if (externalStorageSize > 256 && externalStorageSize <= 512) {
            externalStorageBucket = 512;
        }

        return externalStorageBucket;
    }

    /**
     * Determine manufacturer
     */
    public static boolean isSamsung() {
        String manufacturer = Build.MANUFACTURER;
        // Case-insensitive substring match, lowercased with the default locale; an empty or null
        // manufacturer gives false.
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase(Locale.getDefault()).contains("samsung")) {
            return true;
        } else {
            return false;
        }
    }

}
