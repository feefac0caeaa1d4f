/*
 * Navigation for screens reached through options-menu ids and a six-cell icon grid. Both paths
 * work the same way: start a WaitTask, launch the target with an explicit intent, and finish the
 * current activity. The Close item opens a confirmation whose Yes ends the process. The static
 * menu method needs no instance, while onItemClick reads the instance arrays web and imageId, so
 * grid positions 0 to 5 follow their order: Home, Result Chart, Login, Register, Password, Close.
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

import app.solrovik.ForgotActivity;
import app.solrovik.HomeActivity;
import app.solrovik.LoginActivity;
import app.solrovik.OutRChartActivity;
import app.solrovik.R;
import app.solrovik.RegisterActivity;

import fragment.CustomOutMenuGrid;

import utilities.WaitTask;

public class OutMenuEventHandler extends Activity {

	/**
	 * Only the positive button acts, by ending the process with System.exit(0); the negative
	 * button just closes the dialog.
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
	 * Each id is checked in turn; an id with no branch falls through every check and nothing
	 * happens.
	 */
	public static void onOptionsItemSelected(MenuItem item , final Activity activity) {

		int id = item.getItemId();

		if (id == R.id.action_close) {
			// The dialog uses the passed activity as context; no navigation happens until the user
			// answers.
			new AlertDialog.Builder(activity)
            .setMessage("Are you sure?")
            .setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener).show();
		}
		if (id == R.id.action_home) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), HomeActivity.class);
			activity.startActivity(intnt);
			// Finishing the caller means Back does not return to the screen the item was chosen
			// on.
			activity.finish();
		}
		if (id == R.id.action_rchart) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), OutRChartActivity.class);
			activity.startActivity(intnt);
			activity.finish();
		}
		if (id == R.id.action_login) {
			WaitTask rtask = new WaitTask(activity);
			rtask.execute();
			Intent intnt = new Intent(activity.getBaseContext(), LoginActivity.class);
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
	 * Labels and icons must keep the same length and order, and the position checks below depend
	 * on that order too. For example, inserting a cell at index 1 would make position 2 show
	 * "Result Chart" while still opening LoginActivity.
	 */
	String[] web = {
			"Home", 
			"Result Chart", 
			"Login", 
			"Register", 
			"Password", 
			"Close"
	} ;
	int[] imageId = {
			R.drawable.home,
			R.drawable.result,
			R.drawable.login,
			R.drawable.register,
			R.drawable.forgot,
			R.drawable.exit
	};


	/**
	 * Sets the adapter on the given grid and replaces any earlier item-click listener, so call it
	 * once per grid setup.
	 */
	public void onItemClick(final Activity activity,final GridView grid){

		
		CustomOutMenuGrid adapter = new
	               CustomOutMenuGrid(activity, web, imageId);
	    grid.setAdapter(adapter);
		grid. setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, 
                                    int position, long id) {
                
                
				// Position 5 is the Close cell; it only shows the confirmation, and no other
				// branch uses that value.
				if(position == 5){
					 new AlertDialog.Builder(activity)
				        .setMessage("Are you sure?")
				        .setPositiveButton("Yes", dialogClickListener)
				        .setNegativeButton("No", dialogClickListener).show();
				}
				
				if(position == 0){
					WaitTask rtask = new WaitTask(activity);
					rtask.execute();
					Intent intnt = new Intent(activity.getBaseContext(), HomeActivity.class);
					activity.startActivity(intnt);
					activity.finish();
						
				}
				
				if(position == 1){
					WaitTask rtask = new WaitTask(activity);
					rtask.execute();
					Intent intnt = new Intent(activity.getBaseContext(), OutRChartActivity.class);
					activity.startActivity(intnt);
					activity.finish();
				}
				
				if(position == 2){
					WaitTask rtask = new WaitTask(activity);
					rtask.execute();
					Intent intnt = new Intent(activity.getBaseContext(), LoginActivity.class);
					activity.startActivity(intnt);
					activity.finish();
				}

				if(position == 3){
					WaitTask rtask = new WaitTask(activity);
					rtask.execute();
					Intent intnt = new Intent(activity.getBaseContext(), RegisterActivity.class);
					activity.startActivity(intnt);
					activity.finish();
				}
				
				// Position 4, labelled "Password", opens ForgotActivity.
				if(position == 4){
					WaitTask rtask = new WaitTask(activity);
					rtask.execute();
					Intent intnt = new Intent(activity.getBaseContext(), ForgotActivity.class);
					activity.startActivity(intnt);
					activity.finish();
					
				}

            }
          });
	}
}
