/*
 * Exercises the screens reachable without signing in: sign-in from both entry screens, the error
 * toasts, registration and code verification, password recovery, the home screen's draw countdown,
 * the signed-out result chart, and the signed-out menus and grids. Results are read from
 * Robolectric's record of started activities, toasts and dialogs, and from the local store and the
 * AppConstents fields that sign-in fills. next removes started intents one at a time, so each
 * check sees only what was started since the previous read.
 */
package app.solrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.widget.GridView;
import android.widget.TextView;

import api.AppConstents;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class SignedOutTest extends AppTestCase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Converts h:m:s to seconds, as 00:14:59 gives 0*3600 + 14*60 + 59 = 899; the input must have
	 * exactly three numeric fields.
	 */
	private static int seconds(String time) {
		String[] t = time.split(":");
		return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
	}

	/** Registers a new id and returns the code the stand-in "sent" by SMS. */
	private static String register(String loginId) {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.ed_loginid, loginId);
		type(register, R.id.ed_password, "pw1");
		type(register, R.id.ed_mobile, "5550199");
		type(register, R.id.ed_email, loginId + "@example.com");
		// The verification code appears on standard output during the click, so System.out is
		// swapped for a buffer, and the finally puts the real stream back even if the click
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true));
		try {
			click(register, R.id.bt_signup);
		} finally {
			System.setOut(out);
		}
		assertEquals("CodeVerificationActivity", next(register));
		// Keeps only the digits after "verification code is "; (?s) lets .* run across newlines in
		// the captured output.
		return sms.toString().replaceAll("(?s).*verification code is (\\d+).*", "$1");
	}

	@Test
	public void signInFromDefaultAndLoginScreens() {
		DefaultActivity home = start(DefaultActivity.class);
		type(home, R.id.ed_loginid, "user");
		type(home, R.id.ed_password, "user123");
		click(home, R.id.bt_login);
		// Sign-in from the default screen goes straight to the dashboard and stores the user with
		// role 6.
		assertEquals("DashboardActivity", next(home));
		assertTrue(db().GetUserInfo());
		assertEquals("user", AppConstents.username);
		assertEquals("6", AppConstents.RoleIndex);

		// The row is deleted first, so the checks below pass only if signIn stores a new one.
		db().deleteUserInfo();
		signIn("admin", "admin123");
		assertTrue(db().GetUserInfo());
		assertEquals("1", AppConstents.RoleIndex);
		assertEquals("admin", AppConstents.username);
	}

	@Test
	public void signInErrorsEndInTheirToasts() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.bt_login);
		assertEquals("LoginID and Password are required", ShadowToast.getTextOfLatestToast());

		type(login, R.id.ed_loginid, "user");
		type(login, R.id.ed_password, "wrong");
		click(login, R.id.bt_login);
		assertEquals("Invalid LoginID or Password", ShadowToast.getTextOfLatestToast());

		// With both the Wi-Fi and the mobile network entries removed the device has no connection,
		// so sign-in stops at the connection toast and stores nothing.
		ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		DefaultActivity home = start(DefaultActivity.class);
		type(home, R.id.ed_loginid, "user");
		type(home, R.id.ed_password, "user123");
		click(home, R.id.bt_login);
		assertEquals("Please connect divce to internet.", ShadowToast.getTextOfLatestToast());
		assertFalse(db().GetUserInfo());
	}

	@Test
	public void registerOpensVerificationOrSignsIn() {
		// A fresh id for each run, so the new-account path is taken rather than the
		// existing-account one.
		register("new" + System.nanoTime());

		RegisterActivity again = start(RegisterActivity.class);
		type(again, R.id.ed_loginid, "user");
		type(again, R.id.ed_password, "user123");
		type(again, R.id.ed_mobile, "5550101");
		click(again, R.id.bt_signup);
		// An id that already exists, given with its password, is signed in and sent to the
		// launcher rather than to verification, even without an email.
		assertEquals("AppSettingActivity", next(again));
		assertEquals("user", AppConstents.username);

		RegisterActivity empty = start(RegisterActivity.class);
		// Login id, password and mobile are all required; email is not, as the call above shows.
		click(empty, R.id.bt_signup);
		assertEquals("LoginID , Password and Mobile are required", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void verifyCodeSignsTheNewAccountIn() {
		String loginId = "new" + System.nanoTime();
		String code = register(loginId);

		CodeVerificationActivity verify = start(CodeVerificationActivity.class);
		click(verify, R.id.bt_submit);
		assertEquals("Vcode is required", ShadowToast.getTextOfLatestToast());
		// Prefixing the code with x makes it wrong without picking another number.
		type(verify, R.id.ed_vcode, "x" + code);
		click(verify, R.id.bt_submit);
		assertEquals("Invalid v-code.", ShadowToast.getTextOfLatestToast());

		type(verify, R.id.ed_vcode, code);
		click(verify, R.id.bt_submit);
		// The right code signs the new account in with role 6 and moves on to the launcher.
		assertEquals("AppSettingActivity", next(verify));
		assertTrue(db().GetUserInfo());
		assertEquals(loginId, AppConstents.username);
		assertEquals("6", AppConstents.RoleIndex);

		// a sign-in that fails on the phone's state tells the user
		shadowOf((TelephonyManager) verify.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		// Login is called directly once the phone-state permission is withdrawn; the
		// SecurityException's class name becomes the toast and no screen is started.
		verify.Login(loginId, "pw1");
		assertEquals("java.lang.SecurityException", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(verify));
	}

	@Test
	public void recoverPassword() {
		ForgotActivity forgot = start(ForgotActivity.class);
		click(forgot, R.id.bt_forgot);
		assertEquals("LoginID and Mobile are required", ShadowToast.getTextOfLatestToast());

		type(forgot, R.id.ed_loginid, "user");
		type(forgot, R.id.ed_mobile, "5550100");
		click(forgot, R.id.bt_forgot);
		// The mobile number must match the one held for the id; on a mismatch the screen stays
		// open.
		assertEquals("LoginID and Mobile do not match", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next(forgot));

		type(forgot, R.id.ed_mobile, "5550101");
		click(forgot, R.id.bt_forgot);
		assertEquals("Your password has sent on given mobile number", ShadowToast.getTextOfLatestToast());
		assertEquals("LoginActivity", next(forgot));
	}

	@Test
	public void homeShowsTheDrawsAndTicks() throws InterruptedException {
		ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = screen.get();
		// Month names are English, so the expected date is formatted with Locale.ENGLISH.
		assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date()), text(home, R.id.tv_todaydate));
		assertEquals("GAME1", text(home, R.id.tv_lastdrawgame));
		assertTrue(text(home, R.id.tv_lastdrawtime).matches("\\d\\d:\\d\\d"));
		assertTrue(text(home, R.id.tv_lastresult).matches("\\d+"));
		int before = seconds(text(home, R.id.tv_timetodraw));
		// The countdown to the next draw never exceeds 15 minutes.
		assertTrue(before <= 15 * 60);

		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		int after = seconds(text(home, R.id.tv_timetodraw));
		// After just over a second of real time and a looper run the countdown has dropped by one
		// or two seconds; below three seconds it may roll over to the next draw, so any value
		// passes then.
		assertTrue(before + " then " + after, before - after >= 1 && before - after <= 2 || before < 3);

		// After destroy, time passes and the looper runs again but the text stays the same, so the
		// ticking stops with the screen.
		screen.destroy();
		String closed = text(home, R.id.tv_timetodraw);
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(closed, text(home, R.id.tv_timetodraw));

		signIn("user", "user123");
		// With a user signed in, starting the home screen sends the user straight to the play
		// screen.
		assertEquals("PlayGameActivity", next(start(HomeActivity.class)));
	}

	@Test
	public void signedOutResultChartLoadsItsPage() {
		// The launcher runs first because it stores the page addresses the chart screen reads;
		// this page's address has no user id.
		start(AppSettingActivity.class);
		OutRChartActivity chart = start(OutRChartActivity.class);
		assertEquals("https://api-host.example/page/dailyresultchart",
				page(chart));
	}

	/**
	 * Items are picked in turn on the same activity, so the screens they start queue up in that
	 * order.
	 */
	private static void pick(Activity activity, Menu menu, int... ids) {
		for (int id : ids)
			activity.onOptionsItemSelected(menu.findItem(id));
	}

	/** The screens opened, in order (Robolectric hands the latest first). */
	private static void assertOpened(Activity activity, String... screens) {
		List<String> opened = new ArrayList<String>();
		// The loop runs until next returns null, which empties the queue so later checks start
		// clean.
		for (String screen = next(activity); screen != null; screen = next(activity))
			opened.add(0, screen);
		assertEquals(Arrays.asList(screens), opened);
	}

	/**
	 * Reads the newest alert, so callers reset ShadowAlertDialog first when an earlier screen may
	 * have raised one.
	 */
	private static void assertAsksToClose() {
		assertEquals("Are you sure?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void signedOutMenusOpenTheirScreens() {
		LoginActivity login = start(LoginActivity.class);
		Menu home = menu(login);
		// The login screen's menu holds Close plus five screens.
		assertEquals(6, home.size());
		pick(login, home, R.id.action_home, R.id.action_rchart, R.id.action_login, R.id.action_register, R.id.action_forgot);
		assertOpened(login, "HomeActivity", "OutRChartActivity", "LoginActivity", "RegisterActivity", "ForgotActivity");
		pick(login, home, R.id.action_close);
		assertAsksToClose();

		DefaultActivity start = start(DefaultActivity.class);
		Menu defaulthome = menu(start);
		assertEquals(5, defaulthome.size());
		pick(start, defaulthome, R.id.action_login, R.id.action_rchart, R.id.action_register, R.id.action_forgot);
		// On the default screen the login item opens DefaultActivity itself.
		assertOpened(start, "DefaultActivity", "OutRChartActivity", "RegisterActivity", "ForgotActivity");

		AppSettingActivity setting = start(AppSettingActivity.class);
		// The launcher starts the next screen on its own, so that intent is read off first; its
		// menu then holds Close alone.
		next(setting);
		Menu close = menu(setting);
		assertEquals(1, close.size());
		// The reset drops the login screen's dialog, so the check sees only one raised here.
		ShadowAlertDialog.reset();
		pick(setting, close, R.id.action_close);
		assertAsksToClose();
	}

	/**
	 * Checks the cell count and each label through the adapter, then clicks every cell by
	 * position, passing the position as the id as well.
	 */
	private static void clickCells(Activity activity, String... labels) {
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		assertEquals(labels.length, grid.getAdapter().getCount());
		for (int i = 0; i < labels.length; i++) {
			TextView label = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.grid_text);
			assertEquals(labels[i], label.getText().toString());
			grid.performItemClick(null, i, i);
		}
	}

	@Test
	public void signedOutGridsOpenTheirScreens() {
		DefaultActivity start = start(DefaultActivity.class);
		// The last cell, Close, opens no screen and raises the confirmation dialog instead.
		clickCells(start, "Result Chart", "Register", "Close");
		assertOpened(start, "OutRChartActivity", "RegisterActivity");
		assertAsksToClose();

		HomeActivity home = start(HomeActivity.class);
		ShadowAlertDialog.reset();
		clickCells(home, "Home", "Result Chart", "Login", "Register", "Password", "Close");
		assertOpened(home, "HomeActivity", "OutRChartActivity", "LoginActivity", "RegisterActivity", "ForgotActivity");
		assertAsksToClose();
	}
}
