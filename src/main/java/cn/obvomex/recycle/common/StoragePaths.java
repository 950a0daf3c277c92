/*
 * Directory paths under an obvomex folder at the external storage root, computed once when the
 * class loads; the directories are not created here.
 */
package cn.obvomex.recycle.common;

import android.os.Environment;

import java.io.File;

public class StoragePaths {
	public final static String ROOT_DIR = 
			Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "obvomex"; //SD卡的根目录
	public final static String IMAGE_DIR = ROOT_DIR + "/image/";
	public final static String CACHE_DIR = ROOT_DIR + "/cache/";
    public final static String EXCEPTION_DIR = ROOT_DIR + "/exception/";
}
