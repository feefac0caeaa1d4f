package app.solrovik;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;

import api.AppConstents;

import javax.net.ssl.HttpsURLConnection;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import sqllite.DatabaseHandler;
import standin.ServiceStandIn;

/** Runs the app under Robolectric against the service stand-in, reached through the proxy setting, trusting its certificate. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	static ServiceStandIn standIn;

	@Before
	public void reachStandIn() throws Exception {
		if (standIn == null) {
			standIn = new ServiceStandIn(0, "stubs/accounts.txt");
			HttpsURLConnection.setDefaultSSLSocketFactory(standIn.Tls.getSocketFactory());
		}
		standIn.Status = "1";
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(standIn.port()));
		AppConstents.LoginFlage = false;
		AppConstents.AppVersion = "1.0.0.1";
		AppConstents.Guid = "";
		AppConstents.username = "";
		AppConstents.RoleIndex = "";
		AppConstents.TodayDate1 = "";
		// as a user grants it in the device's settings
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void clearProxy() {
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	static DatabaseHandler db() {
		return new DatabaseHandler(RuntimeEnvironment.getApplication());
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The simple name of the next activity the given one started, or null. */
	static String next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getShortClassName().replace(".", "");
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The address the screen's page was loaded from. */
	static String page(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
	}

	static Menu menu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		return menu;
	}

	/** Signs in through the app: the start stores the page addresses, then the sign-in screen. */
	static void signIn(String loginId, String password) {
		start(AppSettingActivity.class);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.ed_loginid, loginId);
		type(login, R.id.ed_password, password);
		click(login, R.id.bt_login);
	}
}
