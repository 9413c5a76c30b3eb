package com.garlefen.mobile.trader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brilaria.common.VailCode;
import com.brilaria.core.ShadowTraderManager;
import com.garlefen.mobile.trader.ui.Launcher;
import com.garlefen.mobile.trader.ui.LoginActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user would, from its start: Launcher, the login screen, then the screens the
 * app itself starts. The engine is the stand-in in stubs/engine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** What System.exit becomes in a test: the app's own exit ends the screen, not the JVM. */
	public static class ExitException extends SecurityException {
		public final int status;

		ExitException(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	static volatile Integer exitStatus;

	@SuppressWarnings("removal")
	@BeforeClass
	public static void trapExit() {
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
	}

	@SuppressWarnings("removal")
	@AfterClass
	public static void releaseExit() {
		System.setSecurityManager(null);
	}

	@SuppressWarnings("removal")
	static class ExitTrap extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			exitStatus = status;
			throw new ExitException(status);
		}
	}

	static TimeZone zone;

	/**
	 * A fresh exchange; the device keeps China time, as the exchange does, and before 10:00 the
	 * exchange's clock goes on to 10:00 (markets open, issue window open).
	 */
	@Before
	public void freshExchange() {
		exitStatus = null;
		ShadowTraderManager.reset();
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		ZonedDateTime now = ZonedDateTime.now();
		if (now.getHour() < 10) {
			ShadowTraderManager.advanceClock(Duration.between(now, now.withHour(10).withMinute(0)).toMillis());
		}
	}

	@After
	public void noExit() {
		exitStatus = null;
		TimeZone.setDefault(zone);
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is due on the main looper. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper, giving worker threads real time, until cond holds (10 s at most). */
	protected static void until(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs what ends the app; true when it asked for System.exit. */
	protected static boolean exits(Runnable run) {
		try {
			run.run();
			idle();
		} catch (RuntimeException e) {
			if (exitStatus == null) {
				throw e;
			}
		}
		boolean exited = exitStatus != null;
		exitStatus = null;
		return exited;
	}

	protected static boolean started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
	}

	/** The activity the app started last, of the class it must be, built and shown. */
	protected static <T extends Activity> T next(Class<T> cls) {
		return nextController(cls).get();
	}

	protected static <T extends Activity> ActivityController<T> nextController(Class<T> cls) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Starts the app and waits out Launcher's worker and its 1.5 s delay. */
	protected static LoginActivity startToLogin() {
		Robolectric.buildActivity(Launcher.class).setup();
		return waitForLogin();
	}

	/** Waits out a started Launcher's worker and its 1.5 s delay; gives the login screen. */
	protected static LoginActivity waitForLogin() {
		long end = System.currentTimeMillis() + 10000;
		while (!started() && System.currentTimeMillis() < end) {
			idleFor(100);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		return next(LoginActivity.class);
	}

	/** Saves the site and line that login.cfg keeps, as a user's earlier choice would have. */
	protected static void chooseSite(String site, int line) {
		app().getSharedPreferences("login.cfg", Context.MODE_PRIVATE).edit().putString("login_site", site).putInt("login_site_id", line).commit();
	}

	/** The code the login screen's captcha shows. */
	protected static String captcha() {
		try {
			Field field = VailCode.class.getDeclaredField("code");
			field.setAccessible(true);
			return (String) field.get(VailCode.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Fills the login screen and logs in; returns after the app has left it. */
	protected static void logIn(LoginActivity login, String user, String password) {
		type(login, R.id.edittext_loginuserid, user);
		type(login, R.id.edittext_loginpassword, password);
		type(login, R.id.edittext_logincode, captcha());
		click(login, R.id.btnLogin);
		until(AppTestBase::started);
	}

	/** From the app's start to the first screen after login on the given site (line 1). */
	protected static <T extends Activity> T loginTo(String site, String user, Class<T> first) {
		chooseSite(site, 1);
		logIn(startToLogin(), user, "abc123");
		return next(first);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Each test has a new Application: the screens must take it, not the one an earlier test left. */
	@Before
	public void freshApplication() {
		TraderAbstractActivity.appRuntime = null;
		com.garlefen.mobile.trader.otc.fragment.ui.BaseFragment.appRuntime = null;
	}
}
