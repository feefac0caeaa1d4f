/*
 * Shows the signed-in user's transfer history as a server page inside a WebView. onCreate refills
 * the session statics from the local store when RoleIndex is empty. BindFromServer then loads the
 * URL stored under "transferhistory" with the user's Guid as the UserId parameter. The page title
 * after loading decides whether to show the page, end the process, or show a local fallback image.
 * BindActivityData runs the inner SOAP task with the ServiceParams and ServiceAction fields,
 * reloads the page and returns an adapter. The options menu depends on RoleIndex.
 */
package app.solrovik;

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

public class BalanceHistoryActivity extends Activity implements View.OnClickListener{

	/**
	 * tv_status shows the user id once a page finishes loading; tv_loader shows the load
	 * percentage.
	 */
	TextView tv_status;
	TextView tv_loader;
	private WebView web_view;
	
	/**
	 * Shared with the inner task: it reads params and action and writes the reply here.
	 */
	private String ServiceResponse = "";
	private String ServiceParams = "";
	private String ServiceAction = "";
	private String DrawDate = "";
	
	DatabaseHandler db = new DatabaseHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_history);
		if (AppConstents.RoleIndex.equals("")) // the process was restarted: sign in from the store
			db.GetUserInfo();
		try
		{
			//Set Footer
			((TextView) findViewById(R.id.tv_footer)).setText(" \u00a9 Example Studio ");
			
			tv_status = (TextView) findViewById(R.id.tv_status);
			tv_loader = (TextView) findViewById(R.id.tv_loader);
			web_view = (WebView) findViewById(R.id.web_view);
			
			// Loads the page directly, with no service call first.
			BindFromServer();
			
		}
		catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Blocks on the task, then reloads the page. The list is never filled, so the returned adapter
	 * is over an empty list.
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
					
					// get() waits until doInBackground has written ServiceResponse.
					AsyncWeb_Obj.execute().get();
					BindFromServer();
					
				}
				catch (InterruptedException e)
				{
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} 
				catch (ExecutionException e) 
				{
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
								
				
			}
			else
			{
				// Without a connection only a message appears, and the page is not reloaded.
				Toast.makeText(this, "Please connect divce to internet.", Toast.LENGTH_SHORT).show();
				
			}
		}
		catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.grid_layout, lst_DrawResult);
		return adapter;
		
	}
	 
	/**
	 * Both clients are set before loadUrl, so the callbacks see this load.
	 */
	public void BindFromServer()
	{
		try
		{		
			  web_view.setWebViewClient(new WebViewClient(){
			  
				   @Override public void onPageStarted(WebView view, String url, Bitmap
				  favicon)
				   { 
					   
				   } 
			   @Override public void onPageFinished(WebView view, String url) 
			   {			   
				   try
				   {				   				   
					   tv_status.setVisibility(View.VISIBLE);
					   tv_status.setText("USERID: " + AppConstents.username);
					   
					   // The fallback HTML also has the title "success", so loading the fallback
					   // ends here and does not loop.
					   if ("success".equals(web_view.getTitle()))
					   {
						   web_view.setVisibility(View.VISIBLE);				   
					   }
					   else if ("close".equals(web_view.getTitle()))
					   {
						   // The title "close" ends the whole process.
						   System.exit(0);   
					   }
					   else
					   {
						   // Any other title, such as an error page, is replaced by a local image;
						   // the asset base URL makes the relative image name resolve to the app's
						   // assets.
						   web_view.setVisibility(View.VISIBLE);
							String data = "<title>success</title><body><img src=\"444.jpg\" /></body>";
							web_view.loadDataWithBaseURL ("file:///android_asset/", data, "text/html",  "utf-8", null);					   
					   }
				   }catch (Exception ex)
				   {
				   }
			   }
		   }); 
			  
		web_view.setWebChromeClient(new WebChromeClient()
		{
			   @Override
			   public void onProgressChanged(WebView view, int progress) 
			   { 
				   tv_loader.setText("Loading : " + progress +"%");
				   
				   // At 100% the progress label is cleared.
				   if (progress == 100)
				   {
					   tv_loader.setText("");
				   }			   
			   } 
		});
		   
		   // With stored URL "U" and Guid "g", this loads "U?UserId=g".
		   web_view.loadUrl(db.GetPageUrl("transferhistory")+"?UserId="+ AppConstents.Guid);
		   // Passing true also removes disk-cached files.
		   web_view.clearCache(true);
		   web_view.clearHistory();
		
		web_view.getSettings().setJavaScriptEnabled(true);
		web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		  
	}catch (Exception ex)
	{
		Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
	}   
}
	  
@Override
public void onClick(View view) {
	
	try
	{
		
	
	view.startAnimation(Animation.HoveringEffect);
	
	}
	catch(Exception ex)
	{
		Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
	
	/**
	 * Shows a "Please wait" dialog during the call and dismisses it in onPostExecute.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void>{
		 
	private final ProgressDialog dialog = new ProgressDialog(BalanceHistoryActivity.this);
	
	@Override
	protected void onPreExecute() {
		// NOTE: You can call UI Element here.
		//Start Progress Dialog (Message)
		
		dialog.setMessage("Please wait...");
		dialog.show();
	}
		
	// Call after onPreExecute method
	@Override
	protected Void doInBackground(Void... unused) {
		try
		{
		
			WebServiceConnector sop = new WebServiceConnector();
			ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);

		} catch (Exception e) 
		{
			// An exception's message replaces the reply.
			ServiceResponse = e.getMessage();
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		// NOTE: You can call UI Element here.
		  
	/*
	 * Close progress dialog here
	 */ 
		
	if (dialog.isShowing()) { 
		dialog.dismiss();
	 } 
		
	}
	
	/**
	 * True only when the Wi-Fi or mobile network reports connected; any exception gives false.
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
	            	  System.out.println("wifiNetwork");
	                  return true;
	              }
	              NetworkInfo mobileNetwork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	              if (mobileNetwork != null && mobileNetwork.isConnected()) 
	              {
	            	  System.out.println("mobileNetwork");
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
	
	/**
	 * For example, "4" gives the manager menu. A value such as 7 inflates no menu, and a
	 * non-numeric RoleIndex throws NumberFormatException.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		
		if (Integer.parseInt(AppConstents.RoleIndex) == 6)
		{
			getMenuInflater().inflate(R.menu.menuuser, menu);
		}
		else if(Integer.parseInt(AppConstents.RoleIndex) >= 3 && Integer.parseInt(AppConstents.RoleIndex) <6)
			//manager roles
		{
			getMenuInflater().inflate(R.menu.menumanager, menu);
		}
		else if (Integer.parseInt(AppConstents.RoleIndex) <= 2)
		{
			getMenuInflater().inflate(R.menu.menuadmin, menu);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		
		InMenuEventHandler.onOptionsItemSelected(item, this);
		// The menu action is delegated to InMenuEventHandler before the default handling.
		return super.onOptionsItemSelected(item);
	}
	
	

}
