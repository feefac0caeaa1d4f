/*
 * Lets a user ask for a forgotten password to be sent to a mobile number. A click on the forgot
 * button reads the login ID and mobile number, joins them into ServiceParams with the
 * "mobrecoverpswd" action, and, when both are filled and a network is up, runs the inner task and
 * blocks until its reply is in ServiceResponse. A reply of "1" moves to the login screen; any
 * other reply is shown as it is.
 */
package app.solrovik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.WebServiceConnector;

import event.DefaultMenuEventHandler;

import java.util.concurrent.ExecutionException;

import sqllite.DatabaseHandler;

import utilities.Animation;
import utilities.WaitTask;

public class ForgotActivity extends Activity implements View.OnClickListener {
	String Username="";
	String Passowrd="";
	private String ServiceResponse="";
	private String ServiceParams="";
	private String ServiceAction="";
	private String DrawDate="";
	DatabaseHandler db=new DatabaseHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// One fixed menu is inflated with no role check, and its items go to
		// DefaultMenuEventHandler.
		getMenuInflater().inflate(R.menu.defaulthome, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	
		DefaultMenuEventHandler.onOptionsItemSelected(item, this);
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View view) {
		try
		{
		// Only the forgot button is handled; clicks on other views do nothing.
		if(view.getId()==R.id.bt_forgot)
		{
			view.startAnimation(Animation.HoveringEffect);
			
			// WaitTask starts before the input is read, so it runs even when the check below
			// rejects the input.
			WaitTask rtask=new WaitTask(this);
			rtask.execute();
			TextView message=(TextView)findViewById(R.id.tv_message);
	
			EditText ed_loginid=(EditText)findViewById(R.id.ed_loginid);
			EditText ed_mobile=(EditText)findViewById(R.id.ed_mobile);
			Username=ed_loginid.getText().toString();
			String mobile=ed_mobile.getText().toString();
			// Both fields are set before validation; for example, login "ab12" and mobile "98765"
			// give ServiceParams "ab12,98765", and a comma typed in either field ends up inside
			// the joined text.
			ServiceParams=Username+","+mobile;
			ServiceAction="mobrecoverpswd";
			// If either field is empty, a toast is shown and no service call is made.
			if(Username.equals("")||mobile.equals(""))
			{
					Toast.makeText(this, "LoginID and Mobile are required", Toast.LENGTH_SHORT).show();
			}
			else
			{
				
				
				AsyncWebTaskManager AsyncWeb_Obj=new AsyncWebTaskManager();
				if(AsyncWeb_Obj.isConnectingToInternet())
				{
					
					try {
						// get() returns once doInBackground has stored ServiceResponse; if it
						// throws, the error goes to tv_message and the current ServiceResponse is
						// still checked below.
						AsyncWeb_Obj.execute().get();
					} catch (InterruptedException e) {
						message.setText(e.getMessage());
						e.printStackTrace();
					} catch (ExecutionException e) {
						message.setText(e.getMessage());
						e.printStackTrace();
					}
					// Only the exact reply "1" counts as success; finish() removes this screen so
					// Back does not return to it.
					if(ServiceResponse.equals("1"))
					{
						Toast.makeText(this, "Your password has sent on given mobile number", Toast.LENGTH_LONG).show();
						Intent intnt=new Intent(getBaseContext(), LoginActivity.class);
				    	startActivity(intnt);
				    	finish();
					}
					else
					{
					
					// Any other reply, including an exception message stored by the task, is shown
					// to the user as it is.
					Toast.makeText(this, ServiceResponse, Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(this, "Please connect divce to internet.", Toast.LENGTH_SHORT).show();
				}
			}
			 
		}
	}
		catch(Exception ex)
		{
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	
		/**
		 * Shows a progress dialog around one service call whose reply, or the exception message,
		 * is stored in the activity's ServiceResponse.
		 */
		private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {

			private final ProgressDialog dialog = new ProgressDialog(ForgotActivity.this);
			@Override
			protected void onPreExecute() {
				dialog.setMessage("Please wait...");
				dialog.show();
			}
			@Override
			protected Void doInBackground(Void... unused) {
				try {
					WebServiceConnector sop=new WebServiceConnector();
					ServiceResponse=sop.GetServiceResponse(ServiceParams ,ServiceAction);
				} catch (Exception ex) {
					ServiceResponse=ex.getMessage();
				}
				return (null);
			}
			@Override
			protected void onPostExecute(Void unused) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
			}
			public boolean isConnectingToInternet()
			{
				boolean netflage=false;
				try
				{
					// Wi-Fi is checked before mobile; if either lookup throws, the method returns
					// false.
					ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (wifiNetwork != null && wifiNetwork.isConnected()) {
						System.out.println("wifiNetwork");
						netflage=true;
					}
					else
					{
						NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						if (mobileNetwork != null && mobileNetwork.isConnected()) {
							System.out.println("mobileNetwork");
							netflage=true;
						}
					}
				}
				catch(Exception ex)
				{
				}
				return netflage;
			}
		}
}
