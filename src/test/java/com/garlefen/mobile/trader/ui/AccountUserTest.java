/*
 * Robolectric tests drive the account screens after a login: the notice list and a notice's page,
 * changes to the login and funds passwords, and the about screen. Each test logs in first. It then
 * reaches its screen through the home grid or the OTC drawer, using navigation helpers borrowed
 * from AccountMoneyTest. Two local helpers do the rest. One fills and submits the password form
 * and returns the toast. The other reads what a notice's WebView was given from its Robolectric
 * shadow. Notices and passwords come from the shadow trading engine, which the tests also use to
 * publish new notices.
 */
package com.garlefen.mobile.trader.ui;

import static com.garlefen.mobile.trader.ui.AccountMoneyTest.TODAY;
import static com.garlefen.mobile.trader.ui.AccountMoneyTest.fromDrawer;
import static com.garlefen.mobile.trader.ui.AccountMoneyTest.row;
import static com.garlefen.mobile.trader.ui.AccountMoneyTest.rows;
import static com.garlefen.mobile.trader.ui.AccountMoneyTest.tapGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brilaria.core.Noticetype;
import com.brilaria.core.ShadowTraderManager;
import com.garlefen.mobile.trader.AppTestBase;
import com.garlefen.mobile.trader.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 5-7 of the account screens: notices, password changes, about. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountUserTest extends AppTestBase {

	/** Fills the password form, submits it and gives the toast. */
	static String submit(ModifyPasswordActivity form, String old, String pwd, String confirm) {
		// All three fields are typed before each click, so every call overwrites what the previous
		// submit left. This lets passwordRules reuse one form for a series of wrong inputs.
		type(form, R.id.edittext_old_password, old);
		type(form, R.id.edittext_new_password, pwd);
		type(form, R.id.edittext_confirm_password, confirm);
		click(form, R.id.btnSubmit);
		return toast();
	}

	/** The page a notice shows: loadData's text is a data URL (cut at '#', %XX decoded), loadDataWithBaseURL's is the page. */
	static String page(NoticeActivity notice) {
		WebView web = (WebView) notice.findViewById(R.id.webview_notice_content);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		// If the activity used loadDataWithBaseURL, that raw HTML wins, even if loadData was
		// called later. Splitting before decoding matters: an encoded %23 survives the split and
		// becomes '#' only afterwards, while a raw '#' would end the data URL.
		return page != null ? page.data : Uri.decode(shadowOf(web).getLastLoadData().data.split("#")[0]);
	}

	/** Opens a notice without running the main looper (visible() would run it). */
	static NoticeActivity openNotice(long id) {
		// The id is put as a long extra under "notice". Driving create, start and resume by hand
		// leaves whatever the activity posts queued, so noticeContent can run those tasks itself.
		return Robolectric.buildActivity(NoticeActivity.class, new Intent(app(), NoticeActivity.class).putExtra("notice", id)).create().start().resume().get();
	}

	/** Job 5: system notices from the grid, a row's content loaded on demand; all notices from the drawer. */
	@Test
	public void notices() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		tapGrid(home, R.string.string_sale_main_notice);
		NoticeListActivity list = next(NoticeListActivity.class);
		// The grid opens only the system notices, two of them. The drawer at the end of this test
		// lists all three.
		assertEquals(2, rows(list, R.id.jc_listview));
		assertEquals("系统升级公告", text(row(list, R.id.jc_listview, 0), R.id.textview_notice_title));
		assertEquals("交易时间调整通知", text(row(list, R.id.jc_listview, 1), R.id.textview_notice_title));
		((ListView) list.findViewById(R.id.jc_listview)).performItemClick(null, 1, 1);
		NoticeActivity notice = next(NoticeActivity.class);
		// The content is loaded on demand after the row is opened, so the looper must run before
		// the title, time and page are read.
		idle();
		assertEquals("交易时间调整通知", text(notice, R.id.textview_notice_title));
		// The expected time is relative to TODAY, which is computed in the Asia/Shanghai zone, so
		// it matches the engine's seeded notice on any host clock.
		assertEquals(TODAY.minusDays(1) + " 09:00:00", text(notice, R.id.textview_notice_time));
		String html = page(notice);
		assertTrue(html, html.contains("<body><p>自下周一起，场内交易时间调整为每日09:00至次日04:00。</p></body>"));

		list = fromDrawer(home, R.id.leftmenu_notice, NoticeListActivity.class);
		assertEquals(3, rows(list, R.id.jc_listview));
		assertEquals("您的入金已到账", text(row(list, R.id.jc_listview, 2), R.id.textview_notice_title));
	}

	/** Job 5: a notice with '%' and '#' shows whole; one whose content comes back empty is asked for once. */
	@Test
	public void noticeContent() {
		loginTo("demo", "demo01", MainActivity.class);
		// publishNotice returns the new notice's id, which feeds straight into the intent. The
		// text holds '%' and '#' to show that neither cuts or garbles the page.
		NoticeActivity notice = openNotice(ShadowTraderManager.publishNotice(Noticetype.Ordinary, "费率调整", "<p>费率降至0.5%，见#3号公告</p>"));
		idle();
		assertTrue(page(notice), page(notice).contains("<body><p>费率降至0.5%，见#3号公告</p></body>"));

		notice = openNotice(ShadowTraderManager.publishNotice(Noticetype.Ordinary, "空公告", ""));
		// At most ten tasks run, one at a time. If the activity kept asking again for content that
		// stays empty, the looper would still be busy after ten tasks and the idle check below
		// would fail.
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 10 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		assertTrue(looper.isIdle());
		assertTrue(page(notice), page(notice).contains("<body></body>"));
	}

	/** Job 6: a new login password from the grid; the next login needs it. */
	@Test
	public void changeLoginPassword() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		tapGrid(home, R.string.string_sale_main_modfiy);
		ModifyPasswordActivity form = next(ModifyPasswordActivity.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.linearlayout_password_type).getVisibility());
		assertEquals("登录密码", text(form, R.id.textview_password_type));
		// The old password is the demo login's abc123 and the new one is abc456. The form should
		// close on success.
		assertEquals("修改密码成功!", submit(form, "abc123", "abc456", "abc456"));
		assertTrue(form.isFinishing());

		LoginActivity login = startToLogin();
		type(login, R.id.edittext_loginuserid, "demo01");
		type(login, R.id.edittext_loginpassword, "abc123");
		type(login, R.id.edittext_logincode, captcha());
		click(login, R.id.btnLogin);
		// After the change, the old password is refused and started() shows that no screen opened.
		// The new password then reaches MainActivity.
		assertEquals("用户名或密码错误", toast());
		assertFalse(started());
		logIn(login, "demo01", "abc456");
		next(MainActivity.class);
	}

	/** Job 6 with mistakes: the form's rules for funds and login passwords, then a wrong old password. */
	@Test
	public void passwordRules() {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		ModifyPasswordActivity form = fromDrawer(home, R.id.leftmenu_update_funds_password, ModifyPasswordActivity.class);
		// Opened from the drawer, the form hides the type row and is fixed to the funds password.
		assertEquals(View.GONE, form.findViewById(R.id.linearlayout_password_type).getVisibility());
		assertEquals("资金密码", text(form, R.id.textview_password_type));
		// The checks fire in this order: empty old password, then length below 6, then length
		// above 10. Next comes the six-digit funds rule; "6543210" has 7 characters, so it passes
		// both length checks and fails only there. Then comes the mismatch check, and last the
		// engine's wrong-old-password reply.
		assertEquals("旧资金密码不能为空！", submit(form, "", "654321", "654321"));
		assertEquals("新密码长度不能少于6！", submit(form, "123456", "65432", "65432"));
		assertEquals("新密码长度不能大于10位！", submit(form, "123456", "65432109876", "65432109876"));
		assertEquals("资金密码必须为6位数字", submit(form, "123456", "65432a", "65432a"));
		assertEquals("资金密码必须为6位数字", submit(form, "123456", "6543210", "6543210"));
		assertEquals("新密码与确认密码不一致！", submit(form, "123456", "654321", "654322"));
		assertEquals("原密码错误", submit(form, "000000", "654321", "654321"));
		assertFalse(form.isFinishing());

		tapGrid(home, R.string.string_sale_main_modfiy);
		form = next(ModifyPasswordActivity.class);
		// "1234567" passes both length checks, so only the login-password rule against all digits
		// refuses it.
		assertEquals("登录密码不能全为数字", submit(form, "abc123", "1234567", "1234567"));
	}

	/** Job 7: the about screen shows the app's version. */
	@Test
	public void about() throws Exception {
		MainActivity home = loginTo("demo", "demo01", MainActivity.class);
		tapGrid(home, R.string.string_sale_main_about);
		AboutActivity about = next(AboutActivity.class);
		// The version is read from the package manager rather than written as a literal, so the
		// test follows whatever versionName the build carries.
		String version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
		assertEquals(version, text(about, R.id.textview_about_version));
	}
}
