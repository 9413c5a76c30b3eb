package com.garlefen.mobile.trader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.brilaria.core.ShadowConfigurationManager;
import com.garlefen.mobile.trader.ui.Launcher;
import com.garlefen.mobile.trader.ui.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Set;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import webserver.WebServer;

/** The jobs the app runs after login without a screen: crash report upload, version update (J31, J1). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundJobsTest extends AppTestBase {
	@Rule
	public TemporaryFolder www = new TemporaryFolder();
	WebServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** An uncaught exception leaves a report; the next login sends it to the server and deletes it. */
	@Test
	public void crashReportUploadedAfterLogin() throws Exception {
		server = new WebServer(www.getRoot());
		File report = crash();
		byte[] content = Files.readAllBytes(report.toPath());
		assertTrue(new String(content, "UTF-8").contains("IllegalStateException: 崩溃"));
		loginTo("demo", "demo01", MainActivity.class);
		until(() -> !report.exists());
		assertArrayEquals(content, Files.readAllBytes(new File(server.reports(), report.getName()).toPath()));
	}

	/** With the server not running the report stays for the next login. */
	@Test
	public void crashReportStaysWhenServerDown() throws Exception {
		File report = crash();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		loginTo("demo", "demo01", MainActivity.class);
		joinThreadsSince(before);
		assertTrue(report.exists());
	}

	/** A newer version is downloaded after login and offered at the next start; Yes installs it. */
	@Test
	public void newerVersionOfferedAtNextStart() throws Exception {
		byte[] apk = publish(null);
		loginTo("demo", "demo01", MainActivity.class);
		SharedPreferences cfg = app().getSharedPreferences("version.cfg", 0);
		until(() -> cfg.getString("fileName", null) != null);
		File file = new File(Environment.getExternalStorageDirectory(), "demo.apk");
		assertEquals(file.getPath(), cfg.getString("fileName", null));
		assertEquals("1.0.1", cfg.getString("version", null));
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		idleFor(2000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.string_tip_upgrade), ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
		assertFalse(started());
		dialog.findViewById(R.id.bt_confirm).performClick();
		idle();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(launcher.isFinishing());
		assertFalse(started());
	}

	/** A package whose MD5 does not match is deleted and the next start goes to login. */
	@Test
	public void packageWithBadMd5Dropped() throws Exception {
		publish("0123456789abcdef0123456789abcdef");
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		loginTo("demo", "demo01", MainActivity.class);
		joinThreadsSince(before);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "demo.tmp").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "demo.apk").exists());
		assertNull(app().getSharedPreferences("version.cfg", 0).getString("fileName", null));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		startToLogin();
	}

	/** An uncaught exception on a thread of the started app; its report file. */
	static File crash() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("崩溃");
		});
		thread.start();
		thread.join();
		File[] reports = new File(Environment.getExternalStorageDirectory(), "jc/crash").listFiles();
		assertEquals(1, reports.length);
		return reports[0];
	}

	/** Puts a package on the stub server as demo's version 1.0.1, published with its MD5 or the given one. */
	byte[] publish(String md5) throws Exception {
		byte[] apk = "安装包 1.0.1".getBytes("UTF-8");
		Files.write(new File(www.getRoot(), "demo-1.0.1.apk").toPath(), apk);
		server = new WebServer(www.getRoot());
		String sum = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(apk));
		ShadowConfigurationManager.publishVersion("demo", "1.0.1", "http://crash.example:8888/demo-1.0.1.apk", md5 == null ? sum : md5);
		return apk;
	}

	/** Waits for the app's own threads (new Thread(...), named Thread-N) started since before to end. */
	static void joinThreadsSince(Set<Thread> before) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(5000);
				assertFalse(thread.getName(), thread.isAlive());
			}
		}
	}
}
