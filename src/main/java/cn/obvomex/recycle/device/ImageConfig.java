package cn.obvomex.recycle.device;

import android.content.Context;
import android.graphics.Bitmap;

import cn.obvomex.recycle.R;
import cn.obvomex.recycle.common.StoragePaths;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

import java.io.File;

/**
 * 配置图片信息
 * ======================================
 */
public class ImageConfig {

    /**
     * Created on the first getInstance call, never earlier.
     */
    private static ImageConfig instance;

    private ImageConfig() {
    }

    /**
     * Synchronized so that threads racing on the first call still get a single instance.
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
    public c_2 createDisplayOptions() {
        // A new options object is built on every call, so no two callers share one.
        c_2 options = new c_2.a_2()
                .a(R.drawable.ic_default_avatar)
                .b(R.drawable.ic_default_avatar)
                .a(true)
                .b(true)
                .a();
        return options;
    }

    /**
     * 初始化图片加载器
     */
    public void init(Context context) {
        // 初始化磁盘缓存
        File storagePath = com.a.a.c.e.b(context, StoragePaths.IMAGE_DIR);
        // 初始化加载图片配置
        c_2 defaultOptions = new c_2.a_2()
                .a(Bitmap.Config.RGB_565)
                .a(com.a.a.b.a.d.IN_SAMPLE_INT)
                .a();
        // 创建ImageLoader的Builder
        e_2.a_2 builder = new e_2.a_2(context)
                .a(480, 480)
                .a(10)
                .b(5)
                .a()
                .a(new com.a.a.a.a.b.c())
                .a(new com.a.a.a.b.a.c(4 * 1024 * 1024))
                .c(4 * 1024 * 1024)
                .d(512 * 1024 * 1024)
                .a(com.a.a.b.a.g.LIFO)
                .a(defaultOptions)
                .a(new com.a.a.a.a.a.b(storagePath))
                .a(new com.a.a.b.d.a_2(context, 5000, 30000));
        // Initialize ImageLoader with configuration.
        d_2.a().a(builder.b());
    }

}
