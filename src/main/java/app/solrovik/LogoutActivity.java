/*
 * Signs the user out as soon as the screen is created: it deletes the stored user row, clears the
 * in-memory login flag, opens DefaultActivity and finishes itself so Back cannot return here.
 */
package app.solrovik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import api.AppConstents;

import sqllite.DatabaseHandler;

public class LogoutActivity extends Activity {

	DatabaseHandler db = new DatabaseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logout);

		// Forget the stored sign-in, then go back to the signed-out start
		db.deleteUserInfo();
		AppConstents.LoginFlage = false;
		Intent intnt = new Intent(getBaseContext(), DefaultActivity.class);
		startActivity(intnt);
		finish();
	}
}
