/*
 * Application base that prepares the trading runtime at start: onCreate installs the crash
 * handler, calls the subclass init, reads the version name and siteid meta-data, copies two assets
 * into the files directory once, then configures the TraderManager singleton and registers a
 * connectivity receiver that feeds network status into it. Each TraderManager callback it
 * overrides is forwarded to one replaceable listener, or dropped when none is set. setSiteid
 * uploads leftover crash files in the background, and checkVersion downloads a newer build, checks
 * its MD5 and records it in the "version.cfg" preferences that upgrade reads back.
 */
package com.garlefen.trader.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.brilaria.common.Log;
import com.brilaria.core.ConfigurationManager;
import com.brilaria.core.MarketType;
import com.brilaria.core.TraderManager;
import com.brilaria.core.Version;
import com.brilaria.utils.NetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class BaseApplication extends Application implements ConfigurationManager.OnPermissionListener,
		TraderManager.OnTradeBizListener {
	/**
	 * Absolute internal files directory, set in onCreate and used both for the copied asset files
	 * and as the ConfigurationManager base path.
	 */
	private String baseAppPath;
	private TraderManager mTraderManager;
	/**
	 * Single downstream receiver of trade callbacks; while null, the forwarding methods below do
	 * nothing beyond their logging.
	 */
	private TraderManager.OnTradeBizListener onTradeBizListener;

	/**
	 * The two parts are joined without a separator, so path must end with one when fileName is
	 * given. Returns 1 when the file already exists or was created, -1 when creation throws.
	 */
	@Override
	public int onMakeFile(String path, String fileName) {
		File file = StringUtils.isEmpty(fileName) ? new File(path) : new File(path + fileName);
		file.getParentFile().mkdirs();
		if (!file.exists()) {
			try {
				file.createNewFile();
				return 1;
			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 1;
	}

	@Override
	public int onRemoveFile(String fileName) {
		File file = new File(fileName);
		if (file.exists()) {
			return file.delete() ? 1 : 0;
		}
		return 0;
	}

	public abstract String getErroMsg(int errorCode);

	/**
	 * Called in onCreate before version, siteid and mTraderManager are set, so an implementation
	 * sees them still null.
	 */
	public abstract void init();

	/**
	 * Sets net status 1 when an active network is available and 0 otherwise; mTraderManager is
	 * assigned in onCreate before this receiver is registered.
	 */
	private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
				if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
					mTraderManager.setNetStatus(1);
					String name = mNetworkInfo.getTypeName();
					Log.dLog(this, "\u7f51\u7edc\u540d\u79f0=%s", name);
				} else {
					mTraderManager.setNetStatus(0);
					Log.eLog(this, "\u7f51\u7edc\u65ad\u5f00");
				}
			}
		}
	};

	/**
	 * Undoes the registration made in onCreate; Android throws IllegalArgumentException if a
	 * receiver is unregistered twice, so call this at most once.
	 */
	public void destroy() {
		unregisterReceiver(mNetworkReceiver);
		mTraderManager.destroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mTraderManager.recoveryMemory();
	}

	/**
	 * 处理交易返回的消息
	 */
	public TraderManager.OnTradeBizListener getOnTradeBizListener() {
		return onTradeBizListener;
	}

	/**
	 * 处理交易返回的消息
	 */
	public void setOnTradeBizListener(TraderManager.OnTradeBizListener onTradeBizListener) {
		this.onTradeBizListener = onTradeBizListener;
	}

	public TraderManager getTraderManager() {
		return mTraderManager;
	}

	/**
	 * versionName of the installed package, left null when the lookup in onCreate fails; it feeds
	 * TraderManager, crash uploads and update checks.
	 */
	String version = null;
	CrashHandler crashHandler = null;

	public String getVersion() {
		return version;
	}

	private String siteid;
	private boolean showHome;
	/**
	 * Default first view until setSiteid replaces it from the site configuration.
	 */
	private MarketType fristView = MarketType.OTC;

	public boolean isShowHome() {
		return showHome;
	}

	public MarketType getFristView() {
		return fristView;
	}

	public String defaultSiteId() {
		return siteid;
	}

	/**
	 * MarketType.valueOf throws if the configured name matches no constant, in which case no crash
	 * upload starts. Each successful call rescans the crash directory and starts a new upload
	 * thread.
	 */
	public void setSiteid(String siteid) {
		this.siteid = siteid;
		showHome = ConfigurationManager.sharedConfig().isShowHome(siteid);
		fristView = MarketType.valueOf(ConfigurationManager.sharedConfig().getShowTrade(siteid));
		new Thread(new HandlerCrash(Environment.getExternalStorageDirectory() + "/jc/crash/")).start();
	}

	/**
	 * The constructor lists the directory on the calling thread; run does the network work on the
	 * thread it is started on.
	 */
	public class HandlerCrash implements Runnable {
		List<String> files;

		public HandlerCrash(String dir) {
			files = new ArrayList<String>();
			File file = new File(dir);
			String[] fileNames = file.list();
			// list returns null when the directory is missing or is not a directory; files then
			// stays empty and run returns at once.
			if (fileNames == null) {
				return;
			}
			for (int i = 0; i < fileNames.length; i++) {
				// Names are appended directly, so dir must end with a separator, as the
				// "/jc/crash/" argument does.
				files.add(dir + fileNames[i]);
			}
		}

		@Override
		public void run() {
			try {
				if (files == null || files.size() == 0) {
					return;
				}
				String param = "type=crash&appid=" + siteid + "&version=" + version + "&c=android&t=" + System.currentTimeMillis();
				String url = "http://crash.example:8888/crash.php";
				// The URL holds no "?", so the parameters are joined with "?"; the other branch
				// appends them to an existing query string.
				if (url.indexOf("?") >= 0) {
					url += "&" + param;
				} else {
					url += "?" + param;
				}
				for (String file : files) {
					try {
						// A file is deleted only after its upload succeeds, so failed ones stay
						// and are tried again on the next setSiteid; the inner catch keeps one
						// failure from skipping the rest.
						if (NetUtil.uploadFile(url, file)) {
							new File(file).delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void onCreate() {
		super.onCreate();
		baseAppPath = getApplicationContext().getFilesDir().getAbsolutePath();
		crashHandler = CrashHandler.getInstance();
		crashHandler.init(this, Environment.getExternalStorageDirectory() + "/jc/");
		init();
		ActivityManager.getScreenManager();
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// An empty catch leaves version null, which later makes checkVersion do nothing.
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none; the resulting exception is
			// swallowed and siteid stays null.
			siteid = appInfo.metaData.getString("siteid");
		} catch (Exception e) {
		}
		// Copied only when absent, so an existing file is never replaced by a newer asset.
		File file = new File(baseAppPath + "/_client.pem");
		if (!file.exists()) {
			try {
				InputStream mis = getAssets().open("client");
				// The whole asset is read in one call into a buffer sized by available().
				byte[] bResult = new byte[mis.available()];
				mis.read(bResult);
				mis.close();
				FileOutputStream fileOut = new FileOutputStream(file);
				fileOut.write(bResult);
				fileOut.flush();
				fileOut.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		File certFile = new File(baseAppPath + "/_ssmca.cer");
		if (!certFile.exists()) {
			try {
				InputStream mis = getAssets().open("ssmca");
				byte[] bResult = new byte[mis.available()];
				mis.read(bResult);
				mis.close();
				FileOutputStream fileOut = new FileOutputStream(certFile);
				fileOut.write(bResult);
				fileOut.flush();
				fileOut.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Created only after version is read, since the version string is passed to the singleton.
		mTraderManager = TraderManager.getInstance(version);
		ConfigurationManager.sharedConfig().setBasePath(baseAppPath);
		ConfigurationManager.getInstance().setOnPermissionListener(this);
		mTraderManager.setDebug(true);
		// Routes trade callbacks to this object, which relays them through the methods below.
		mTraderManager.setOnTradeBizListener(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkReceiver, mFilter);
	}

	/**
	 * Returns the stored installer path only when a stored version exists, differs from the
	 * running one and a non-blank path was saved; e.g. stored "1.2.0" against running "1.1.9"
	 * yields the path, while equal versions yield null.
	 */
	public String upgrade() {
		SharedPreferences mSharedPreferences = getSharedPreferences("version.cfg", 0);
		String nVersion = mSharedPreferences.getString("version", null);
		String fileName = null;
		if (!StringUtils.isEmpty(nVersion) && !StringUtils.equals(nVersion, version)) {
			fileName = mSharedPreferences.getString("fileName", null);
			if (!StringUtils.isNotBlank(fileName)) {
				fileName = null;
			}
		}
		return fileName;
	}

	/**
	 * Maps the file read-only and digests it; BigInteger drops leading zeros, so a digest starting
	 * 0x0a yields a hex string starting "a" and shorter than 32 characters. Returns null on any
	 * failure, such as a missing file.
	 */
	public String getMd5ByFile(File file) {
		String value = null;
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			BigInteger bi = new BigInteger(1, md5.digest());
			value = bi.toString(16);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	/**
	 * Leading zeros are stripped from both sides to match the output of getMd5ByFile; e.g. "0ABC"
	 * and "abc" compare equal. A null on either side is never a match.
	 */
	private static boolean sameDigest(String expected, String actual) {
		if (expected == null || actual == null) {
			return false;
		}
		return StringUtils.stripStart(expected.trim(), "0").equalsIgnoreCase(StringUtils.stripStart(actual.trim(), "0"));
	}

	public void checkVersion(final String platform, final String siteId) {
		// Nothing runs unless both siteId and version are non-empty; the network work goes to a
		// new thread.
		if (!StringUtils.isEmpty(siteId) && !StringUtils.isEmpty(version)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Version mVersion = new Version();
						boolean flag = ConfigurationManager.sharedConfig().checkVersion(siteId, platform, version, mVersion);
						if (flag && !StringUtils.isBlank(version) && !StringUtils.equals(mVersion.version, version)) {
							String[] nVersions = mVersion.version.split("\\.");
							String[] versions = version.split("\\.");
							boolean isLast = true;
							for (int i = 0; i < 4; i++) {
								int inVer = Integer.parseInt(nVersions.length > i ? nVersions[i] : "0");
								int ioVer = Integer.parseInt(versions.length > i ? versions[i] : "0");
								if (inVer < ioVer) {
									isLast = false;
									break;
								}
								// a higher component already decides that the new version is newer
								if (inVer > ioVer) {
									break;
								}
							}
							if (!isLast) {
								return;
							}
							String basePath = "" + Environment.getExternalStorageDirectory();
							String fileName = siteId + ".tmp";
							// Downloads to a temporary name first, so a partial download never
							// carries the ".apk" name.
							if (ConfigurationManager.sharedConfig().downloadFile(mVersion.url, basePath, fileName, true)) {
								File file = new File(basePath + "/" + fileName);
								// Checked only when the server supplies an MD5; on mismatch the
								// temp file is removed and the throw skips recording, so upgrade
								// keeps returning the previous entry.
								if (StringUtils.isNotBlank(mVersion.md5) && !sameDigest(mVersion.md5, getMd5ByFile(file))) {
									file.delete();
									throw new Exception("文件校验失败");
								}
								String fileName1 = basePath + "/" + siteId + ".apk";
								// Preferences are written only after the rename succeeds, so the
								// stored fileName always names the ".apk" path. The previous
								// packageName stays when the new one is blank.
								if (file.renameTo(new File(fileName1))) {
									SharedPreferences.Editor mEditor = getSharedPreferences("version.cfg", 0).edit();
									mEditor.putString("fileName", fileName1);
									mEditor.putString("url", mVersion.url);
									mEditor.putString("version", mVersion.version);
									mEditor.putInt("start", 0);
									mEditor.putString("md5", mVersion.md5);
									if (StringUtils.isNotBlank(mVersion.packageName)) {
										mEditor.putString("packageName", mVersion.packageName);
									}
									// commit writes synchronously, which is acceptable here
									// because this runs off the main thread.
									mEditor.commit();
								}
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Only this and the next two callbacks also print to standard output before forwarding.
	 */
	@Override
	public void onNetStatusRsp(int type, int status) {
		System.out.println(String.format("on_net_status_notify  type=[%d], status=[%d]", type, status));
		if (onTradeBizListener != null) {
			onTradeBizListener.onNetStatusRsp(type, status);
		}
	}

	@Override
	public void onLoginRsp(int type, int nSeq, int nRet) {
		System.out.println(String.format("on_login_rsp type=[%d], nRet=[%d]", type, nRet));
		if (onTradeBizListener != null) {
			onTradeBizListener.onLoginRsp(type, nSeq, nRet);
		}
	}

	@Override
	public void onLoginProgress(int max, int progress) {
		System.out.println(String.format("on_login_progress max=[%d], progress=[%d]", max, progress));
		if (onTradeBizListener != null) {
			onTradeBizListener.onLoginProgress(max, progress);
		}
	}

	@Override
	public void onKillLogin() {
		if (onTradeBizListener != null) {
			onTradeBizListener.onKillLogin();
		}
	}

	@Override
	public void onKickLogin() {
		if (onTradeBizListener != null) {
			onTradeBizListener.onKickLogin();
		}
	}

	@Override
	public void onRealQuote(String codes) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onRealQuote(codes);
		}
	}

	@Override
	public void onOrderRep(int nSeq, int nRet) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onOrderRep(nSeq, nRet);
		}
	}

	@Override
	public void onModfiyPasswrodRsp(int nSeq, int nRet) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onModfiyPasswrodRsp(nSeq, nRet);
		}
	}

	@Override
	public void onNoticeNotify(long notice) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onNoticeNotify(notice);
		}
	}

	@Override
	public void onTradeotify(long notice) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onTradeotify(notice);
		}
	}

	@Override
	public void onInOutMoneryNotify(long notice) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onInOutMoneryNotify(notice);
		}
	}

	/**
	 * Forwards to the two-argument listener method, separate from the three-argument
	 * onHistoryOrderRsp below.
	 */
	@Override
	public void onHistroyOrderRsp(int nSeq, int nRet) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onHistroyOrderRsp(nSeq, nRet);
		}
	}

	@Override
	public void onExchToBankApplyRsp(int nSeq, int nRet, String url) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onExchToBankApplyRsp(nSeq, nRet, url);
		}
	}

	@Override
	public void onHistroyFundFlowsRsp(int nSeq, int nRet, String ids) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onHistroyFundFlowsRsp(nSeq, nRet, ids);
		}
	}

	@Override
	public void onHistoryOrderRsp(int nSeq, int nRet, String ids) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onHistoryOrderRsp(nSeq, nRet, ids);
		}
	}

	@Override
	public void onHistoryInOutMoneryRsp(int nSeq, int nRet, String exchids) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onHistoryInOutMoneryRsp(nSeq, nRet, exchids);
		}
	}

	@Override
	public void onInOutMoneryRsp(int nSeq, int nRet, String ids) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onInOutMoneryRsp(nSeq, nRet, ids);
		}
	}

	@Override
	public void onNoticesContentRsp(int nSeq, int nRet, long notid, String content) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onNoticesContentRsp(nSeq, nRet, notid, content);
		}
	}

	@Override
	public void onUserNotify() {
		if (onTradeBizListener != null) {
			onTradeBizListener.onUserNotify();
		}
	}

	@Override
	public void onRefreshNotify() {
		if (onTradeBizListener != null) {
			onTradeBizListener.onRefreshNotify();
		}
	}

	/**
	 * All six values pass through unchanged; nothing here interprets decimal, nType or iCount.
	 */
	@Override
	public void onHistroyQuoteRsp(int nSeq, int nRet, String code, short decimal, short nType, int iCount) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onHistroyQuoteRsp(nSeq, nRet, code, decimal, nType, iCount);
		}
	}

	@Override
	public void onOutAllowFundsRep(int nSeq, int nRet, String funds) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onOutAllowFundsRep(nSeq, nRet, funds);
		}
	}

	/**
	 * Like the other forwarders, this reads the listener field once per call, so a listener set
	 * later receives only subsequent callbacks.
	 */
	@Override
	public void onHistoryQuoteNotifyDataSetChanged(String funds) {
		if (onTradeBizListener != null) {
			onTradeBizListener.onHistoryQuoteNotifyDataSetChanged(funds);
		}
	}
}
