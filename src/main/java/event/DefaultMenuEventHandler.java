/*
 * Handles navigation from menu items and from a three-cell icon grid. The static
 * onOptionsItemSelected maps menu ids to screens: each target starts a WaitTask, launches the
 * activity and finishes the caller. The close item asks for confirmation through a shared dialog
 * listener that ends the process on Yes. onItemClick must be called on an instance, because it
 * reads the instance arrays web and imageId to build the grid adapter, and its positions 0 to 2
 * follow their order.
 */
package event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.solrovik.DefaultActivity;
import app.solrovik.ForgotActivity;
import app.solrovik.OutRChartActivity;
import app.solrovik.R;
import app.solrovik.RegisterActivity;

import fragment.CustomOutMenuGrid;

import utilities.WaitTask;

public class DefaultMenuEventHandler extends Activity {



	public static void onOptionsItemSelected(MenuItem item , final Activity activity) {

		int id = item.getItemId();

		if (id == R.id.action_close) {
			// The dialog is built on the passed activity. Yes reaches System.exit(0) through
			// dialogClickListener, and No only closes the dialog.
			new AlertDialog.Builder(activity)
			.setMessage("Are you sure?")
			.setPositiveButton("Yes", dialogClickListener)
			.setNegativeButton("No", dialogClickListener).show();
		
		}
				
		if (id == R.id.action_login) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), DefaultActivity.class);
			// Finishing the caller removes it from the back stack, so Back does not return to it.
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_rchart) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), OutRChartActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_register) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), RegisterActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_forgot) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), ForgotActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		 
	}
	
	/**
	 * Shared by the menu path and the grid path; only BUTTON_POSITIVE does anything.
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
	 * web and imageId are parallel arrays: index i gives the label and icon of grid cell i. The
	 * click handler uses the same order: 0 Result Chart, 1 Register, 2 Close.
	 */
	String[] web = {
			"Result Chart", 
			"Register", 
			"Close"
	} ;
	int[] imageId = {
			R.drawable.result,
			R.drawable.register,
			R.drawable.exit
	};


	/**
	 * Sets the adapter on the given grid and replaces any earlier item-click listener on it.
	 */
	public void onItemClick(final Activity activity,final GridView grid){


		CustomOutMenuGrid adapter = new
				CustomOutMenuGrid(activity, web, imageId);
		grid.setAdapter(adapter);
		grid. setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, 
					int position, long id) {


				// Position 2 is the Close cell, so it asks before ending the process rather than
				// navigating.
				if(position == 2){
					new AlertDialog.Builder(activity)
					.setMessage("Are you sure?")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
				}

				if(position == 0){
					WaitTask rtask = new WaitTask(activity);
					rtask.execute();
					Intent intnt = new Intent(activity.getBaseContext(), OutRChartActivity.class);
					activity.startActivity(intnt);
					activity.finish();

				}

				if(position == 1){
					WaitTask rtask = new WaitTask(activity);
					rtask.execute();
					Intent intnt = new Intent(activity.getBaseContext(), RegisterActivity.class);
					activity.startActivity(intnt);
					activity.finish();
				}

			}
		});
	}
}
