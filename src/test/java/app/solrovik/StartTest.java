/*
 * Starts the launcher, checks it stores 18 page addresses and hands off to the signed-out start
 * screen, and prints that screen's title, text views with hints, and grid labels to standard
 * output. A user row added afterwards makes the launcher open the play screen instead.
 */
package app.solrovik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import sqllite.DatabaseHandler;
import sqllite.UserInfo;

/** The start job; the README runs it to show the screen the app opens on. */
public class StartTest extends AppTestCase {

	@Test
	public void startStoresPagesAndOpensTheSignedOutScreen() {
		AppSettingActivity launcher = start(AppSettingActivity.class);
		DatabaseHandler db = db();
		assertEquals(18, db.getPageUrlCount());
		assertEquals("https://api-host.example/page/dashboard", db.GetPageUrl("dashboard"));

		Intent intent = shadowOf(launcher).getNextStartedActivity();
		assertEquals(DefaultActivity.class.getName(), intent.getComponent().getClassName());
		// The start screen is built from the intent the launcher sent, so it starts with whatever
		// the launcher put in it.
		Activity screen = Robolectric.buildActivity(DefaultActivity.class, intent).setup().get();
		System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
		print(screen.findViewById(android.R.id.content));

		db.addUserInfo(new UserInfo("g", "user", "user123", 6, "17/12/2026"));
		assertEquals("PlayGameActivity", next(start(AppSettingActivity.class)));
	}

	/**
	 * Walks the view tree depth first; GridView is tested before ViewGroup because it is one, and
	 * its cells come from the adapter, while each text view, inputs included, prints its text and
	 * any hint in brackets.
	 */
	private static void print(View view) {
		if (view instanceof GridView) {
			GridView grid = (GridView) view;
			for (int i = 0; i < grid.getAdapter().getCount(); i++)
				print(grid.getAdapter().getView(i, null, grid));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		} else if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getHint() != null ? "[" + text.getHint() + "]" : ""));
		}
	}
}
