/*
 * Holds one lazily created instance that pairs native configuration calls with a few JSON files on
 * disk. The constructor runs the native init(), and setBasePath() stores a directory and hands it
 * to the native set(). The save and get methods then write and read String arrays as JSON under
 * that directory, using one general file plus two files per site id. File requests are relayed to
 * a listener through on_make_file and on_remove_file, which turn any failure into -1.
 */
package com.brilaria.core;

import com.brilaria.utils.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ConfigurationManager {
	/**
	 * Read outside the lock on the fast path, so it is volatile; the second null check inside the
	 * synchronized block keeps two threads from each building an instance.
	 */
	private static volatile ConfigurationManager mConfigManager;
	private static Object lock = new Object();
	String basePath;
	private OnPermissionListener onPermissionListener;

    public OnPermissionListener getOnPermissionListener() {
        return onPermissionListener;
    }

    public void setOnPermissionListener(OnPermissionListener onPermissionListener) {
        this.onPermissionListener = onPermissionListener;
    }

    /**
     * Callback supplied from outside; its int results pass straight back to the callers of
     * on_make_file and on_remove_file.
     */
    public interface OnPermissionListener {
	    int onMakeFile(String path, String name);
	    int onRemoveFile(String name);
    }

    /**
     * Logs the arguments to standard output, then delegates. With no listener set, the call throws
     * NullPointerException, which the catch turns into -1 after printing the stack trace.
     */
    public int on_make_file(String path, String name){
        try {
            System.out.println(String.format("path=[%s], name=[%s]", path, name));
            return onPermissionListener.onMakeFile(path, name);
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }
    /**
     * The same relay as on_make_file, but it prints nothing, so a failure shows only as the -1
     * result.
     */
    public int on_remove_file(String name){
		try {
			return onPermissionListener.onRemoveFile(name);
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Private, so getInstance() is the only way to create one; init() runs before any base path is
	 * set.
	 */
	private ConfigurationManager() {
		init();
	}
	
	public static ConfigurationManager sharedConfig() {
		return getInstance();
	}

	public static ConfigurationManager getInstance() {
		if (mConfigManager == null) {
			synchronized(lock) {
				if (mConfigManager == null) {
					mConfigManager = new ConfigurationManager();
				}
			}
		}
		return mConfigManager;
	}
	/**
	 * Must run before the save and get methods: until then basePath is null and their file paths
	 * begin with the text null.
	 */
	public void setBasePath(String path) {
		basePath = path;
		set(basePath);
	}
	/**
	 * Overwrites _setting.json with the array as JSON. Every exception is swallowed, so the caller
	 * cannot tell whether the write happened. Bytes use the platform default charset, which
	 * matches the decoding in the getters.
	 */
	public void saveSetting( String[] set) {
		try {
			String json = JsonUtils.toJson(set);
			FileOutputStream fos = new FileOutputStream(new File(basePath + "/_setting.json"));
			try {
				fos.write(json.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
		}catch(Exception ex) {}
	}

    /**
     * Returns null both when the file is absent and when reading or parsing fails. The buffer is
     * sized from available() and filled by a single read.
     */
    public String[] getSetting() {
        try {
            File mFile = new File(basePath + "/_setting.json");
            if(!mFile.exists()) {
                return null;
            }
            FileInputStream fis = new FileInputStream(mFile);
            byte[] buffer = new byte[fis.available()];
            try {
                fis.read(buffer);
            } finally {
                fis.close();
            }
            return JsonUtils.fromJson(new String(buffer), String[].class);
        } catch(Exception ex) {
            return null;
        }
	}

	/**
	 * Like saveSetting, but the file name is the site id followed by _sale_setting.json, so each
	 * site keeps its own array.
	 */
	public void saveSaleSetting(String siteId, String[] set) {
		try {
			String json = JsonUtils.toJson(set);
			FileOutputStream fos = new FileOutputStream(new File(basePath + "/" + siteId + "_sale_setting.json"));
			try {
				fos.write(json.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
		}catch(Exception ex) {}
	}

    public String[] getSaleSetting(String siteId) {
        try {
            File mFile = new File(basePath + "/" + siteId + "_sale_setting.json");
            if(!mFile.exists()) {
                return null;
            }
            FileInputStream fis = new FileInputStream(mFile);
            byte[] buffer = new byte[fis.available()];
            try {
                fis.read(buffer);
            } finally {
                fis.close();
            }
            return JsonUtils.fromJson(new String(buffer), String[].class);
        } catch(Exception ex) {
            return null;
        }
	}

	public void saveSaleLabelSetting(String siteId, String[] set) {
		try {
			String json = JsonUtils.toJson(set);
			FileOutputStream fos = new FileOutputStream(new File(basePath + "/" + siteId + "_sale_label_setting.json"));
			try {
				fos.write(json.getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
		}catch(Exception ex) {}
	}

    public String[] getSaleLabelSetting(String siteId) {
        try {
            File mFile = new File(basePath + "/" + siteId + "_sale_label_setting.json");
            if (!mFile.exists()) {
                return null;
            }
            FileInputStream fis = new FileInputStream(mFile);
            byte[] buffer = new byte[fis.available()];
            try {
                fis.read(buffer);
            } finally {
                fis.close();
            }
            return JsonUtils.fromJson(new String(buffer), String[].class);
        } catch(Exception ex) {
            return  null;
        }
	}

	/**
	 * Declared native, so these calls run in a native library at run time; init() is called by the
	 * constructor and set() by setBasePath.
	 */
	public native String getConfigurationSiteName(String siteId, int domain);
	public native boolean init();
	public native boolean set(String path);
	public native boolean loadConfiguration();
	public native boolean refreshConfiguration();
	public native boolean isLoadSuccess();
	public native String getConfigurationName(String configId);
	public native String getConfigurationids(String configId);
	public native String findConfiguration(String id);
	public native boolean downloadLogo(String branchId);
	public native boolean getLoginInfo(LoginInfo info);
	public native boolean setLoginInfo(LoginInfo info);
	public native boolean isShowHome(String configId);
	public native String getConfigurationHomeImage(String configId);
	public native boolean download(String url, String path, String name);
	public native boolean downloadFile(String url, String path, String name, boolean can_continue);

	public native String getConfigurationLogo(String configId);
	public native boolean checkVersion(String licence,
			String type, String curVersion,
			Version version);

	public native boolean isSupportLimitBuy(String id);
	public native boolean isSupportLimitSell(String id);
	public native boolean isSupportStopBuy(String id);
	public native boolean isSupportStopSell(String id);
	public native int getShowTrade(String id);
}
