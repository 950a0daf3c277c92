/*
 * Configures the shared Universal Image Loader and supplies per-image display options. init must
 * run once before images are loaded through ImageLoader. It sets up a disk cache in the app's own
 * cache directory with MD5-named files, and a 4 MiB LRU memory cache that keeps one size per image
 * of at most 480 by 480 pixels. It also sets ten loader threads at normal priority serving the
 * newest requests first, and RGB_565 bitmaps decoded with an integer sample size. Downloads time
 * out after 5 seconds to connect and 30 seconds to read.
 */
package cn.obvomex.recycle.util;

import android.content.Context;
import android.graphics.Bitmap;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.common.StoragePaths;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 配置图片信息
 * ======================================
 */
public class ImageConfig {

    private static ImageConfig instance;

    private ImageConfig() {
    }

    /**
     * Created lazily; synchronized so concurrent first calls share one instance. It holds no
     * state, so the instance only groups the two methods.
     */
    public static synchronized ImageConfig getInstance() {
        if (instance == null) {
            instance = new ImageConfig();
        }
        return instance;
    }

    /**
     * 配置图片相关设置
     */
    public DisplayImageOptions createDisplayOptions() {
        // Builds a new options object on each call: the default avatar shows while loading and on
        // failure, and the result is kept in both the memory and disk caches.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .showImageOnFail(R.drawable.ic_default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * 初始化图片加载器
     */
    public void init(Context context) {
        // 初始化磁盘缓存
        File storagePath = StorageUtils.getOwnCacheDirectory(context, StoragePaths.IMAGE_DIR);
        // 初始化加载图片配置
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // 创建ImageLoader的Builder
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 480)
                .threadPoolSize(10)
                .threadPriority(5)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .diskCacheSize(512 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(defaultOptions)
                .diskCache(new UnlimitedDiskCache(storagePath))
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000));
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(builder.build());
    }

}
