/*
 * Shows a server-hosted balance page inside a WebView, with a status line and a loading
 * percentage. After onCreate finds the views, BindFromServer installs the page callbacks and picks
 * the page by role. Role 6 loads the URL stored under "returnuserbalance" and every other role
 * loads "returnbalance"; either one gets the user's Guid as a query parameter. A finished page's
 * title then decides the outcome: "success" is shown, "close" ends the process, and any other
 * title is swapped for a local asset page. The static role index also chooses the options menu,
 * and the nested task shares the activity's service fields.
 */
package app.solrovik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConstents;
import api.WebServiceConnector;

import event.InMenuEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import sqllite.DatabaseHandler;

import utilities.Animation;

public class ReturnBalanceActivity extends Activity implements View.OnClickListener{
	private String ServiceResponse="",ServiceParams="",ServiceAction="",DrawDate="";
	/**
	 * Receives this activity as its context at construction, before onCreate; it is used again in
	 * BindFromServer to look up page URLs.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	private WebView web_view;
	TextView tv_loader,tv_status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_balance);
		if (AppConstents.RoleIndex.equals("")) // the process was restarted: sign in from the store
			db.GetUserInfo();
		
		try
		{
			// get a reference to views
			TextView ft = (TextView)findViewById(R.id.tv_footer);
			ft.setText(" © Bluefield Play Co ");

			tv_status=(TextView)findViewById(R.id.tv_status);
			tv_loader=(TextView)findViewById(R.id.tv_loader);
			
			web_view=(WebView)findViewById(R.id.web_view);  
			// Has to run after the views are found, because its callbacks write to tv_status and
			// tv_loader and it loads into web_view.
			BindFromServer();
		}catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Tests connectivity, runs the service task and blocks on it, then binds the page again. The
	 * list behind the returned adapter is never added to here, so the adapter is always empty.
	 */
	public ArrayAdapter<String> BindActivityData()
	{
		List<String> lst_DrawResult = new ArrayList<String>();
		try
		{
			AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
			if(AsyncWeb_Obj.isConnectingToInternet())
			{
				try 
				{
					// Waits on the calling thread until the background call has returned and
					// ServiceResponse is set.
					AsyncWeb_Obj.execute().get();
					BindFromServer();
				} catch (InterruptedException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (ExecutionException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}else
			{
				Toast.makeText(this, "Please connect divce to internet.", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.grid_layout, lst_DrawResult);
		return adapter;
	}
	@SuppressLint("SetJavaScriptEnabled") 
	public void BindFromServer()
	{
		try
		{
			web_view.setWebViewClient(new WebViewClient() {
				
				@Override
				public void onPageStarted(WebView view, String url,	Bitmap favicon) {}  
				@Override
				public void onPageFinished(WebView view, String url) {
					// Any exception here is swallowed. The status
					// line may already be updated by then.
					try 
					{
						tv_status.setVisibility(View.VISIBLE);
						tv_status.setText("USERID: "+AppConstents.username);
						// A null title cannot throw here, because equals is called on the literal;
						// a null title goes to the final branch.
						if("success".equals(web_view.getTitle()))
						{
							web_view.setVisibility(View.VISIBLE);
						}
						else if("close".equals(web_view.getTitle()))
						{
							// Stops the entire process, so every activity of the app closes,
							// whenever a page titled "close" finishes loading.
							System.exit(0);
						}
						else
						{
							web_view.setVisibility(View.VISIBLE);
							// The asset base URL below makes this relative image path resolve
							// inside the app's assets folder. Loading it fires onPageFinished
							// again, and its own "success" title ends there.
							String data_TXT = "<title>success</title><body><img src=\"444.jpg\" /></body>";
							web_view.loadDataWithBaseURL( "file:///android_asset/", data_TXT, "text/html", "utf-8", null );
						}
					}catch (Exception e)
					{
					}
				}
			});

			web_view.setWebChromeClient(new WebChromeClient() 
			{  
				@Override
				public void onProgressChanged(WebView view, int newProgress) 
				{
					tv_loader.setText("Loading : "+newProgress + "%");
					// A progress of 100 clears the label, so "Loading : 100%" is replaced at once
					// by empty text.
					if(newProgress == 100)
						tv_loader.setText("");
				}
			});
			// A RoleIndex that does not parse throws here; the catch below shows it as a toast and
			// no page is loaded.
			if(Integer.parseInt(AppConstents.RoleIndex)==6)
			{
				// Role 6 reads the user balance page, for example stored URL base becomes
				// base?UserId=<Guid>; every other role falls to the general balance page below.
				web_view.loadUrl(db.GetPageUrl("returnuserbalance")+"?UserId="+AppConstents.Guid);
			}
			else
			{
				web_view.loadUrl(db.GetPageUrl("returnbalance")+"?UserId="+AppConstents.Guid);
			}
			// true also removes disk-cached files along with memory.
			web_view.clearCache(true);
			web_view.clearHistory();
			// Scripts on the page can run and can open windows on their own.
			web_view.getSettings().setJavaScriptEnabled(true);
			web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		}catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onClick(View view)
	{
		try 
		{
			// Starts the shared hover animation on whichever view was clicked; no other work is
			// done.
			view.startAnimation(Animation.HoveringEffect);
		}catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	@Override 
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Role 6 gets the user menu, 3 to 5 the manager menu, and 2 or below the admin menu. Roles
		// above 6 get no menu but still return true. Non-numeric text throws
		// NumberFormatException, which is not caught here.
		if(Integer.parseInt(AppConstents.RoleIndex)==6)
		{
			getMenuInflater().inflate(R.menu.menuuser, menu);
		}
		else if(Integer.parseInt(AppConstents.RoleIndex)>=3 && Integer.parseInt(AppConstents.RoleIndex)<6)
		{
			getMenuInflater().inflate(R.menu.menumanager, menu);
		}
		else if(Integer.parseInt(AppConstents.RoleIndex)<=2)
		{
			getMenuInflater().inflate(R.menu.menuadmin, menu);
		}
		return true;
	}
	@Override    
	public boolean onOptionsItemSelected(MenuItem item)
	{

		// Dispatch is left to the shared handler; the return value is whatever the superclass
		// reports.
		InMenuEventHandler.onOptionsItemSelected(item, this);			

		return super.onOptionsItemSelected(item);
	}
	/**
	 * A single background web service call bracketed by a progress dialog. Its output is written
	 * to ServiceResponse on the outer activity, and the task's own result is always null.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(ReturnBalanceActivity.this);
		@Override
		protected void onPreExecute() 
		{
			this.dialog.setMessage("Please wait...");
			this.dialog.show();
		}
		@Override
		protected Void doInBackground(Void... params)
		{	
			try
			{
				WebServiceConnector sop = new WebServiceConnector();
				// Uses the current values of ServiceParams and ServiceAction, both of which are
				// initialised to empty strings.
				ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);
			}
			catch (Exception e)
			{
				// An error message overwrites the response field, so readers cannot separate a
				// reply from a failure by the field alone; it is null for an exception with no
				// message.
				ServiceResponse=e.getMessage();
			}
			return null;
		}
		@Override
		protected void onPostExecute(final Void unused)
		{
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		/**
		 * Reports true only if Wi-Fi, or else mobile data, is connected. Any other network type,
		 * or an exception while asking, yields false.
		 */
		public boolean isConnectingToInternet(){
			boolean netflage=false; 
			try{
				ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetwork != null && wifiNetwork.isConnected()) {
					System.out.println("wifiNetwork");
					netflage= true;
				} else{
					NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (mobileNetwork != null && mobileNetwork.isConnected()) {
						System.out.println("mobileNetwork");
						netflage= true;
					}
				}
			}catch(Exception ex)
			{
			}
			return netflage;
		}
	}
}
