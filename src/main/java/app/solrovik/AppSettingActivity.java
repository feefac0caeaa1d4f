/*
 * Launch screen. On creation it fetches the page-URL list from the service, stores it in the local
 * database and acts on the version entry. It then forwards to the game screen if stored user info
 * exists, or to the default screen otherwise, and finishes itself. Service calls go through the
 * inner AsyncTask, which writes the reply into the ServiceResponse field. The caller blocks on
 * get(), so the field is filled before it is parsed, and ServiceParams and ServiceAction must be
 * set before the task runs. An exception in onCreate is swallowed, and then no forwarding happens.
 */
package app.solrovik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConstents;
import api.WebServiceConnector;

import event.DefaultMenuEventHandler;

import sqllite.DatabaseHandler;

import utilities.MappingTables;

public class AppSettingActivity extends Activity {

	/**
	 * Input and output of the inner task: the caller sets params and action before execute(), and
	 * doInBackground writes the reply here.
	 */
	private String ServiceResponse = "";
	private String ServiceParams = "";
	private String ServiceAction = "";
	
	private String DrawDate = "";
	
	DatabaseHandler db = new DatabaseHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_setting);
		try
		{
							// Runs first so the page URLs are in the database before the next
							// screens look them up with GetPageUrl.
							LoadPageUrl();
							// True when a stored user exists; the other screens also call this to
							// refill the session statics.
							if (db.GetUserInfo())
							{
								Intent intnt= new Intent(getBaseContext(), PlayGameActivity.class);			
								startActivity(intnt);
								finish();
							}
							else
							{
								Intent intnt= new Intent(getBaseContext(), DefaultActivity.class);			
								startActivity(intnt);
								finish();
							}
				
		}catch (Exception ex)
		{
		
		}
	}
	
	private void CheckUpdate()
	{
		try
		{
					
					ServiceParams = AppConstents.AppGameID+","+AppConstents.AppVersion;
					ServiceAction = "mobappversion";
					AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
					if(AsyncWeb_Obj.isConnectingToInternet())
					{
						// get() blocks until doInBackground has stored the reply in
						// ServiceResponse.
						AsyncWeb_Obj.execute().get();
						String[] ResponseArr = ServiceResponse.split("_");
						if (ResponseArr.length >= 3)
						{
							
							// With no local version, the server version and link are stored
							// instead of compared.
							if (AppConstents.AppVersion.equals(""))
							{
								db.addAppInfo(ResponseArr[1], ResponseArr[2]);
							}
							else
							{
								// Status "2", or any version mismatch, opens the link in a viewer
								// and passes status 3 to the mapping.
								if (ResponseArr[0].equals("2") || AppConstents.AppVersion.equals(ResponseArr[1]) == false)
								{
									Toast.makeText(this, "Application ready to update", Toast.LENGTH_LONG).show();
									Uri uri = Uri.parse(ResponseArr[2]);
								    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								    startActivity(intent);
								    
								    MappingTables mp = new MappingTables();
								    mp.AppStatusMapping(3, this);
								}
								else
								{	
									MappingTables mp = new MappingTables();
								    mp.AppStatusMapping(Integer.parseInt(ResponseArr[0]), this);
								}
							}
						}
					}
					else
					{
						((TextView) findViewById(R.id.tv_loader)).setText("No Internet Connection.");
					}
			
		}catch (Exception ex)
		{
		
		}		
	}
	
	private void LoadPageUrl()
	{
		try
		{
						ServiceParams = AppConstents.AppGameID+","+AppConstents.AppVersion;
						ServiceAction = "pageurl";
					
						AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
						
						if(AsyncWeb_Obj.isConnectingToInternet())
						{
							AsyncWeb_Obj.execute().get();
							// A reply without any tilde, such as an error text, keeps the stored
							// URLs.
							if (ServiceResponse.contains("~")) // a reply with pages replaces the stored ones
								db.deletePageUrl();
							String[] ResponseArr = ServiceResponse.split(",");
							for (final String PageEntry : ResponseArr)
							{
								String[] UrlArr = PageEntry.split("~");
								// An entry without a tilde splits into one part and is skipped.
								if (UrlArr.length >= 2)
								{
									if (UrlArr[0].equals("version"))
									{
										// The value must have status, version and link parts; a
										// missing part raises an exception that the outer catch
										// swallows, so the remaining entries are not processed.
										String[] VerArr = UrlArr[1].split("_");
										// With an empty local version the version entry is
										// ignored.
										if (AppConstents.AppVersion.equals("") == false)
										{
											if (VerArr[0].equals("2") || AppConstents.AppVersion.equals(VerArr[1]) == false)
											{
												Toast.makeText(this, "Application ready to update", Toast.LENGTH_LONG).show();
												Uri uri = Uri.parse(VerArr[2]);
											    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
											    startActivity(intent);
											    
											    MappingTables mp = new MappingTables();
											    mp.AppStatusMapping(3, this);
											}
											else
											{
												MappingTables mp = new MappingTables();
											    mp.AppStatusMapping(Integer.parseInt(VerArr[0]), this);
											}
										}
									}
									else
									{
										// Stores the entries the other screens look up by name,
										// such as transferhistory and balancesummery.
										db.addPageUrl(UrlArr[0], UrlArr[1]);
									}
								}
							}
						}
						else
						{
							((TextView) findViewById(R.id.tv_loader)).setText("No Internet Connection.");
						}
			
		}catch (Exception ex)
		{
		
		}
	}
	
	/**
	 * Runs one service call with the current ServiceParams and ServiceAction, then stores the
	 * reply in ServiceResponse.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void>{
		 
		private final ProgressDialog dialog = new ProgressDialog(AppSettingActivity.this);

		@Override
		protected void onPreExecute() {
		
		}
		
		// Call after onPreExecute method
		@Override
		protected Void doInBackground(Void... unused) {
			
		try
		{	
			WebServiceConnector sop = new WebServiceConnector();
			// Any exception's message replaces the reply.
			ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);
		}
		catch (Exception ex)
		{
			ServiceResponse = ex.getMessage();
		}		
		return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
				
		}
		
	/**
	 * True only when the Wi-Fi or mobile network reports connected; other network types, a missing
	 * connectivity service or any exception give false.
	 */
	public boolean isConnectingToInternet(){
	        
	        try
	        {
	        ConnectivityManager connectivity = 
	                             (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	          if (connectivity != null) 
	          {
	              NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	              if (wifiNetwork != null && wifiNetwork.isConnected()) 
	              {
	                  return true;
	              }
	              NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	              if (mobileNetwork != null && mobileNetwork.isConnected()) 
	              {
	                  return true;
	              }
	   
	          }
	        }
	        catch (Exception ex)
	        {
	        }
	          return false;
	    }		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.


		DefaultMenuEventHandler.onOptionsItemSelected(item, this);
		return super.onOptionsItemSelected(item);
	}
}
