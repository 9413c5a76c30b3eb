/*
 * Writes an uncaught exception as a UTF-8 text report with the time, app version, device model,
 * Android release and SDK, thread name and stack trace, then passes it on to the handler that was
 * the default before init. init must run before any crash, because saveCrashInfo reads the context
 * and directory that init sets.
 */
package com.garlefen.trader.app;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃处理：未捕获异常的报告写入 dir + "crash/" 下的 crash-时间.log（BaseApplication.HandlerCrash
 * 在设置站点后上传并删除），再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler mCrashHandler;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private String crashDir;

	public static synchronized CrashHandler getInstance() {
		if (mCrashHandler == null) {
			mCrashHandler = new CrashHandler();
		}
		return mCrashHandler;
	}

	public void init(Context context, String dir) {
		mContext = context;
		// dir is joined as it is, so it must already end with a separator.
		crashDir = dir + "crash/";
		// A second init must not make this handler its own predecessor.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存崩溃报告
	 */
	void saveCrashInfo(Thread thread, Throwable ex) {
		try {
			Date now = new Date();
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
			pw.println("version=" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			pw.println("model=" + Build.MODEL);
			pw.println("android=" + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
			pw.println("thread=" + thread.getName());
			ex.printStackTrace(pw);
			pw.flush();
			File dir = new File(crashDir);
			dir.mkdirs();
			// The name carries milliseconds, so two reports in one second get different files. The
			// same Date supplies both the time line and the name.
			File file = new File(dir, "crash-" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(now) + ".log");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(writer.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
