/*
 * Application subclass that, when the process starts, sets up crash reporting, turns LogUtil
 * output off, starts the X5 web core and then runs AppInitializer, keeping a static reference to
 * itself for code that needs a context.
 */
package cn.obvomex.recycle.application;

import android.app.Application;

import cn.obvomex.recycle.log.LogUtil;
import cn.obvomex.recycle.service.AppInitializer;
import cn.obvomex.recycle.service.TbsManager;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	
	@Override
	public void onCreate() {
		super.onCreate();
		CrashReport.setIsDevelopmentDevice(this, false);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		// Stored here because LogUtil.showToast uses this instance as its Toast context, so it
		// must be set before any toast is posted.
		instance = this;
		LogUtil.setEnabled(false);
		QbSdk.setDownloadWithoutWifi(true);
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
			
			@Override
			public void onViewInitFinished(boolean success) {
				TbsManager.getInstance().setInitialized(success);
			}

			@Override
			public void onCoreInitFinished() {
				
			}
		});
		AppInitializer.getInstance().init();
	}
	
	public static BaseApplication getInstance() {
		return instance;
	}
	
}
