/*
 * Routes options-menu selections of signed-in screens to their target activities; UserListActivity
 * calls the static onOptionsItemSelected with itself as the activity. For each recognised id, it
 * starts a WaitTask on the current activity, starts the target through an explicit intent built on
 * the base context, and finishes the current activity, so each move replaces the screen instead of
 * stacking it. The close id instead shows a Yes/No dialog whose Yes ends the process with
 * System.exit(0). An id that matches no branch does nothing.
 */
package event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;

import app.solrovik.BalanceHistoryActivity;
import app.solrovik.BalanceSummeryActivity;
import app.solrovik.BalanceTransferActivity;
import app.solrovik.CancelTransferActivity;
import app.solrovik.ChangePasswordActivity;
import app.solrovik.DashboardActivity;
import app.solrovik.DrawHistoryActivity;
import app.solrovik.DrawResultActivity;
import app.solrovik.GameSettingActivity;
import app.solrovik.LogoutActivity;
import app.solrovik.NetToPayActivity;
import app.solrovik.NewUserActivity;
import app.solrovik.PlayGameActivity;
import app.solrovik.R;
import app.solrovik.ReceiveBalanceActivity;
import app.solrovik.ResultChartActivity;
import app.solrovik.ReturnBalanceActivity;
import app.solrovik.TicketHistoryActivity;
import app.solrovik.UserListActivity;

import utilities.WaitTask;

/**
 * All members are static, so callers use it without creating an instance.
 */
public class InMenuEventHandler extends Activity {
	
	/**
	 * Yes calls System.exit(0), which ends the whole process at once instead of finishing
	 * activities one by one; No only closes the dialog.
	 */
	static DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	        switch (which){
	        case DialogInterface.BUTTON_POSITIVE:
	            System.exit(0);
	            break;

	        case DialogInterface.BUTTON_NEGATIVE:
	            //No button clicked
	            break;
	        }
	    }
	};

	/**
	 * Ids are tested in a row of independent if statements, and every navigation branch repeats
	 * the same three steps. A new screen needs another block with its own id and class.
	 */
	public static void onOptionsItemSelected(MenuItem item , final Activity activity) {
		
		int id = item.getItemId();

		if (id == R.id.action_close) {
			// The passed activity is the dialog's context, so it must still be a live activity
			// when the menu item fires.
			new AlertDialog.Builder(activity)
			.setMessage("Are you sure?")
			.setPositiveButton("Yes", dialogClickListener)
			.setNegativeButton("No", dialogClickListener).show();
		}
		
		if (id == R.id.action_dashboard) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			// The intent is built from the base context but started through the activity itself,
			// which is then finished.
			Intent intnt = new Intent(activity.getBaseContext(), DashboardActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_play_game) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), PlayGameActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_ticket_history) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), TicketHistoryActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_draw_history) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), DrawHistoryActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_net_to_pay) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), NetToPayActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_balance_summery) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), BalanceSummeryActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_return_balance) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), ReturnBalanceActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_balance_transfer) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), BalanceTransferActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_cancel_transfer) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), CancelTransferActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_receive_balance) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), ReceiveBalanceActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_balance_history) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), BalanceHistoryActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_result_chart) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), ResultChartActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_draw_result) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), DrawResultActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_change_password) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), ChangePasswordActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_new_user) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), NewUserActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		// Chosen from UserListActivity itself, this starts a fresh instance and finishes the
		// current one, so onCreate loads the page from the server again.
		if (id == R.id.action_user_list) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), UserListActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_game_setting) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), GameSettingActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		// Nothing is cleared in this method; this branch only opens LogoutActivity and finishes
		// the current screen.
		if (id == R.id.action_logout) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), LogoutActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
	}
	
}
