/*
 * Drives the signed-in screens under Robolectric with PageTitleWebView shadowing each WebView.
 * Every test first signs in through the app, then starts screens and checks the page address each
 * loads, the options menu each role sees, what a screen shows once its page finishes or fails,
 * logging out, and screens started with no user in memory. Screens and PageNames are parallel
 * arrays, so entry i of one belongs with entry i of the other.
 */
package app.solrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import api.AppConstents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * With this shadow, pages loaded as data call onPageFinished at once, so a screen's reaction to
 * its bundled-image page runs inside the test.
 */
@Config(shadows = PageTitleWebView.class)
public class SignedInTest extends AppTestCase {

	/**
	 * Each screen's address is this prefix, the page name, then "?UserId=" and the Guid that
	 * sign-in stored.
	 */
	private static final String Pages = "https://api-host.example/page/";

	@SuppressWarnings("unchecked")
	private static final Class<? extends Activity>[] Screens = new Class[] { DashboardActivity.class,
			PlayGameActivity.class, TicketHistoryActivity.class, DrawHistoryActivity.class, NetToPayActivity.class,
			BalanceSummeryActivity.class, ReturnBalanceActivity.class, BalanceTransferActivity.class,
			CancelTransferActivity.class, ReceiveBalanceActivity.class, BalanceHistoryActivity.class,
			ResultChartActivity.class, DrawResultActivity.class, ChangePasswordActivity.class, NewUserActivity.class,
			UserListActivity.class, GameSettingActivity.class };

	/**
	 * Keys must match the stored page names exactly as spelled here.
	 */
	private static final String[] PageNames = { "dashboard", "playroom", "tickethistory", "drawhistory", "nettopay",
			"balancesummery", "returnuserbalance", "transferbalance", "canceltransfer", "receivebalance",
			"transferhistory", "dailyresultchart", "drawresult", "chnagepassword", "newuser", "userlist",
			"gamesetting" };

	/**
	 * Item ids are collected in menu order, so comparing lists also checks their order.
	 */
	private static List<Integer> items(Menu menu) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < menu.size(); i++)
			ids.add(menu.getItem(i).getItemId());
		return ids;
	}

	@Test
	public void everyScreenLoadsItsPageForTheSignedInUser() {
		signIn("user", "user123");
		for (int i = 0; i < Screens.length; i++)
			assertEquals(Pages + PageNames[i] + "?UserId=" + AppConstents.Guid, page(start(Screens[i])));
	}

	@Test
	public void returnBalanceLoadsTheManagersPageBelowRoleSix() {
		// The admin account has a role below six, so the return-balance screen loads the
		// returnbalance page instead of returnuserbalance.
		signIn("admin", "admin123");
		assertEquals(Pages + "returnbalance?UserId=" + AppConstents.Guid, page(start(ReturnBalanceActivity.class)));
	}

	@Test
	public void gameSettingMenuFollowsTheRole() {
		signIn("user", "user123");
		List<Integer> user = Arrays.asList(R.id.action_dashboard, R.id.action_change_password,
				R.id.action_game_setting, R.id.action_logout, R.id.action_close);
		// A role 6 user sees five items on this screen, in this order.
		assertEquals(user, items(menu(start(GameSettingActivity.class))));

		// Setting RoleIndex directly is enough, because the menu reads it when it is built; role 2
		// adds the new-user and user-list items.
		AppConstents.RoleIndex = "2";
		List<Integer> admin = items(menu(start(GameSettingActivity.class)));
		assertEquals(7, admin.size());
		assertTrue(admin.containsAll(user));
		assertTrue(admin.containsAll(Arrays.asList(R.id.action_new_user, R.id.action_user_list)));
	}

	/** What the WebView does when its page has loaded. */
	private static ShadowWebView finish(WebView view) {
		ShadowWebView web = shadowOf(view);
		web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
		return web;
	}

	@Test
	public void pageOutcomeShowsThePageOrTheBundledImage() throws IOException {
		signIn("user", "user123");
		DashboardActivity dashboard = start(DashboardActivity.class);
		// finish replays onPageFinished with the loaded address; for a known user nothing is
		// loaded as data, and the status line shows the user id.
		ShadowWebView web = finish((WebView) dashboard.findViewById(R.id.web_view));
		assertNull(web.getLastLoadDataWithBaseURL());
		assertEquals("USERID: user", ((TextView) dashboard.findViewById(R.id.tv_status)).getText().toString());

		// A Guid the service does not know makes each page fail, so every screen but GameSetting
		// loads an HTML snippet from the asset folder that shows the bundled image.
		AppConstents.Guid = "unknown";
		// the bundled image loads once on each page screen, not again when it has loaded itself
		for (Class<? extends Activity> screen : Screens)
			if (screen != GameSettingActivity.class) {
				web = finish((WebView) start(screen).findViewById(R.id.web_view));
				assertEquals("file:///android_asset/", web.getLastLoadDataWithBaseURL().baseUrl);
				assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<img src=\"444.jpg\" />"));
			}
		// The image the snippet names ships in the app's assets.
		assertTrue(dashboard.getAssets().open("444.jpg").read() >= 0);
	}

	@Test
	public void logOutForgetsTheSignInAndOpensTheSignedOutStart() {
		signIn("user", "user123");
		DashboardActivity dashboard = start(DashboardActivity.class);
		// The logout item only starts LogoutActivity; the sign-out itself happens when that screen
		// is created.
		dashboard.onOptionsItemSelected(menu(dashboard).findItem(R.id.action_logout));
		assertEquals("LogoutActivity", next(dashboard));

		assertEquals("DefaultActivity", next(start(LogoutActivity.class)));
		assertFalse(db().GetUserInfo());
		// With the user row gone, the launcher opens the signed-out start screen rather than the
		// play screen.
		assertEquals("DefaultActivity", next(start(AppSettingActivity.class)));
	}

	@Test
	public void roleMenusOpenEveryScreen() {
		signIn("user", "user123");
		List<Integer> user = items(menu(start(DashboardActivity.class)));
		// A role 6 user gets 15 items and none of the four manager items, so removeAll removes
		// nothing and returns false.
		assertEquals(15, user.size());
		List<Integer> extra = Arrays.asList(R.id.action_new_user, R.id.action_user_list,
				R.id.action_balance_transfer, R.id.action_cancel_transfer);
		assertFalse(user.removeAll(extra));

		// Every other role gets those four items on top, 19 in all.
		for (String role : new String[] { "3", "4", "5", "1", "2" }) {
			AppConstents.RoleIndex = role;
			List<Integer> menu = items(menu(start(DashboardActivity.class)));
			assertEquals(role, 19, menu.size());
			assertTrue(menu.containsAll(user) && menu.containsAll(extra));
		}

		int[] ids = { R.id.action_dashboard, R.id.action_play_game, R.id.action_ticket_history,
				R.id.action_draw_history, R.id.action_net_to_pay, R.id.action_balance_summery,
				R.id.action_return_balance, R.id.action_balance_transfer, R.id.action_cancel_transfer,
				R.id.action_receive_balance, R.id.action_balance_history, R.id.action_result_chart,
				R.id.action_draw_result, R.id.action_change_password, R.id.action_new_user, R.id.action_user_list,
				R.id.action_game_setting };
		// Each item is picked on the next screen in the list, wrapping at the end, so no screen
		// opens itself and all 17 items are tried, each from a different screen.
		for (int i = 0; i < ids.length; i++) {
			Activity screen = start(Screens[(i + 1) % Screens.length]);
			screen.onOptionsItemSelected(menu(screen).findItem(ids[i]));
			assertEquals(Screens[i].getSimpleName(), next(screen));
		}
		Activity screen = start(UserListActivity.class);
		// Close asks for confirmation instead of closing at once.
		screen.onOptionsItemSelected(menu(screen).findItem(R.id.action_close));
		assertEquals("Are you sure?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// a screen brought back after the process was restarted takes the user from the store
		for (Class<? extends Activity> type : Screens) {
			AppConstents.RoleIndex = "";
			AppConstents.Guid = "";
			screen = start(type);
			// With RoleIndex blank, the menu follows the stored user's role 6: 15 items, or 5 on
			// the game setting screen.
			assertEquals(type == GameSettingActivity.class ? 5 : 15, menu(screen).size());
			assertTrue(AppConstents.Guid.length() > 0);
		}
		// screen is now the last one started, GameSettingActivity, so its page carries the Guid
		// read back from the store.
		assertEquals(Pages + "gamesetting?UserId=" + AppConstents.Guid, page(screen));
	}
}
