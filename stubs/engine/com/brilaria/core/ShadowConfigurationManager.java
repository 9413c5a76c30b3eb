package com.brilaria.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Stand-in for the natives of {@link ConfigurationManager} and the configuration (site) and update
 * server behind them: sites, their lines and logos, and the newest version of each site's app, all
 * from the {@link Exchange}'s seed. The class's Java code (settings files) stays.
 */
@Implements(ConfigurationManager.class)
public class ShadowConfigurationManager {

	static Exchange.Site site(String id) {
		return id == null ? null : Exchange.get().sites.get(id);
	}

	static File logo(String id) {
		return new File(Exchange.get().basePath, id + "_logo.png");
	}

	/** Test hook: the newest version the update server offers for a site. */
	public static void publishVersion(String siteId, String version, String url, String md5) {
		Exchange.Site s = site(siteId);
		s.version = version;
		s.url = url;
		s.md5 = md5;
	}

	@Implementation
	protected boolean init() {
		Exchange.get();
		return true;
	}

	/** The app's files directory; a new Application starting means a new run: a fresh exchange. */
	@Implementation
	protected boolean set(String path) {
		Exchange.reset();
		Exchange.get().basePath = path == null ? "" : path;
		return true;
	}

	@Implementation
	protected boolean refreshConfiguration() {
		return Exchange.get().netUp;
	}

	/** Looks a site up in the catalogue: its name, "" when unknown. */
	@Implementation
	protected String findConfiguration(String id) {
		Exchange.Site s = site(id);
		return s == null ? "" : s.name;
	}

	@Implementation
	protected String getConfigurationName(String configId) {
		Exchange.Site s = site(configId);
		return s == null ? "" : s.name;
	}

	@Implementation
	protected String getConfigurationids(String configId) {
		Exchange.Site s = site(configId);
		return s == null ? "" : s.lineIds();
	}

	@Implementation
	protected String getConfigurationSiteName(String siteId, int domain) {
		Exchange.Site s = site(siteId);
		String name = s == null ? null : s.lines.get(domain);
		return name == null ? "" : name;
	}

	@Implementation
	protected String getConfigurationLogo(String configId) {
		return site(configId) != null && logo(configId).exists() ? logo(configId).getAbsolutePath() : "";
	}

	/** Fetches the site's logo (a square in the site's colour) into the files directory. */
	@Implementation
	protected boolean downloadLogo(String branchId) {
		Exchange.Site s = site(branchId);
		if (s == null || !Exchange.get().netUp) {
			return false;
		}
		try {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Integer.parseInt(s.logoColor.substring(1), 16);
			for (int y = 0; y < 48; y++) {
				for (int x = 0; x < 48; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			File f = logo(branchId);
			f.getParentFile().mkdirs();
			return ImageIO.write(img, "png", f);
		} catch (Exception e) {
			return false;
		}
	}

	@Implementation
	protected boolean isShowHome(String configId) {
		Exchange.Site s = site(configId);
		return s != null && s.showHome;
	}

	@Implementation
	protected int getShowTrade(String id) {
		Exchange.Site s = site(id);
		return s == null ? MarketType.OTC.value() : s.showTrade;
	}

	/**
	 * checkVersion(siteId, query, app version, out): the newest version of the site's app, if any; the
	 * server offers it to a query of the mobile platform ("platform=mobile&packageName=..&version=..").
	 */
	@Implementation
	protected boolean checkVersion(String licence, String type, String curVersion, Version version) {
		Exchange.Site s = site(licence);
		if (s == null || s.version == null || version == null || !Exchange.get().netUp || !("&" + type + "&").contains("&platform=mobile&")) {
			return false;
		}
		version.version = s.version;
		version.url = s.url;
		version.md5 = s.md5;
		version.description = s.description;
		return true;
	}

	/** Downloads url into path/name over plain HTTP; can_continue resumes a partly fetched file. */
	@Implementation
	protected boolean downloadFile(String url, String path, String name, boolean can_continue) {
		File f = new File(path, name);
		try {
			long have = can_continue && f.exists() ? f.length() : 0;
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(15000);
			if (have > 0) {
				c.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = c.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				c.disconnect();
				return false;
			}
			f.getParentFile().mkdirs();
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(f, code == HttpURLConnection.HTTP_PARTIAL);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
