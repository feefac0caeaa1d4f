/*
 * Shows a server-hosted new-user page in a WebView, and lets the page's title decide what happens
 * after each load. A title of "success" reveals the page and hides the status text, and "close"
 * ends the process. Any other title shows the status text and swaps in a bundled image page.
 * onCreate restores the user from the local database when the shared role is empty, looks up the
 * views and calls BindFromServer. BindFromServer installs the page and progress callbacks, then
 * loads the URL stored under "newuser" with the user's Guid appended. The options menu shown
 * depends on the numeric role.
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

public class NewUserActivity extends Activity implements View.OnClickListener {
	/**
	 * Result text of the background web-service call, or the exception message when the call
	 * fails; it is written from the worker thread in doInBackground.
	 */
	private String ServiceResponse = "";  
	private String ServiceParams = "";
	private String ServiceAction = "";
	/**
	 * Created during field initialisation with this activity as context; used to restore user info
	 * and to look up page URLs by key.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	TextView tv_status, tv_loader;
	private WebView web_view;
	private String DrawDate = "";
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, otherwise they find no
		// views.
		setContentView(R.layout.activity_new_user);
		if (AppConstents.RoleIndex.equals("")) // the process was restarted: sign in from the store
			db.GetUserInfo();
		// Any failure while finding views or binding the page is caught here and shown as a short
		// toast, so the activity stays open.
		try {
			TextView tv_footer = (TextView) findViewById(R.id.tv_footer);
			 tv_footer.setText(" © Northwind Play Ltd ");
			tv_status = (TextView) findViewById(R.id.tv_status);
			tv_loader = (TextView) findViewById(R.id.tv_loader);
			// web_view must be assigned before BindFromServer, because both the callbacks and
			// loadUrl use it.
			web_view = (WebView) this.findViewById(R.id.web_view); 
			BindFromServer();
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Checks connectivity through a fresh task and, when online, runs the web-service call and
	 * waits for it before reloading the page; an AsyncTask instance can run only once, so each
	 * call builds its own.
	 */
	public ArrayAdapter<String> BindActivityData(){
		List<String> lst_DrawResult= new ArrayList<String>();		
		ArrayAdapter<String> adapter=null;		
		try {
			AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
			if(AsyncWeb_Obj.isConnectingToInternet()){
				try {		
					// get() shows the dialog via onPreExecute, then blocks the caller until
					// doInBackground returns; interruption or a failed execution is reported as a
					// toast.
					AsyncWeb_Obj.execute().get();
					BindFromServer();					
				} catch (InterruptedException e) {
					Toast.makeText(this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (ExecutionException e) {
					Toast.makeText(this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}else{
				// With neither Wi-Fi nor mobile data connected, no call is made and only this
				// toast appears.
				Toast.makeText(this,"Please connect divce to internet." , Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception ex) {			
		}
		// Reached on every path, including after an exception that the outer catch swallows.
		adapter = new ArrayAdapter<String>(this, R.layout.grid_layout, lst_DrawResult);			
		return adapter;
	}
	
	/**
	 * The clients are set before loadUrl so that callbacks for this first load reach them; calling
	 * again replaces the earlier clients.
	 */
	public void BindFromServer(){
		try
        {             
            web_view.setWebViewClient(new WebViewClient()
            {                             
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                { 
                }
                
                public void onPageFinished(WebView view,final String url)                     
                {                             
                  try
                  {                	  
                	  // The loaded page signals its state through its title. A null title matches
                	  // neither and brings the bundled image.
                	  if ("success".equals(web_view.getTitle()))
                    {
                		web_view.setVisibility(View.VISIBLE);
                		tv_status.setVisibility(View.INVISIBLE);
                    }
                    else if ("close".equals(web_view.getTitle()))
                    {
                    	// Ends the whole process, not only this activity.
                    	System.exit(0);
                    }                            
                    else                          
                    {   
                    	tv_status.setVisibility(View.VISIBLE);  
                    	web_view.setVisibility(View.VISIBLE);
                        // The replacement page is itself titled "success", so when it finishes
                        // loading the next onPageFinished takes the first branch, hides tv_status
                        // again and does not reload.
                        String data = "<title>success</title><body><img src=\"444.jpg\" /></body>";
                        // The asset base URL makes the relative 444.jpg resolve inside the app's
                        // assets folder.
                        web_view.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
                    }                         
                  }
                  catch (Exception ex)
                  {                                 
                  }                            
                }                                 
            });
            
            web_view.setWebChromeClient(new WebChromeClient() 
            {                  
              public void onProgressChanged(final WebView view , int progress)                  
              {   
            	// progress runs from 0 to 100; for example, 40 shows "Loading : 40%", and 100
            	// clears the label.
            	tv_loader.setText("Loading : "+progress+"%");    	  
            	if(progress==100)         		  
            		tv_loader.setText("");
              }
            });  
                      // The page address comes from the local store under the key "newuser", with
                      // the user's Guid passed as the UserId query parameter.
                      web_view.loadUrl(db.GetPageUrl("newuser")+"?UserId="+AppConstents.Guid);    
                      web_view.clearCache(true);
                      web_view.clearHistory();
                      web_view.getSettings().setJavaScriptEnabled(true);         
                      web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
        }
      catch (Exception ex)
      {
    	  Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
      }
	}
	
	
	@Override
	public void onClick(View view) {
		try{
			view.startAnimation(Animation.HoveringEffect);
		}catch(Exception ex){
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Parses RoleIndex on each use: "6" gives the user menu, "3" to "5" the manager menu, and "2"
	 * or below the admin menu. A role of 7 or more inflates nothing, and a non-numeric role throws
	 * NumberFormatException.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if(Integer.parseInt(AppConstents.RoleIndex)==6)
			getMenuInflater().inflate(R.menu.menuuser, menu);
		else if(Integer.parseInt(AppConstents.RoleIndex)>=3&&Integer.parseInt(AppConstents.RoleIndex)<6)
			getMenuInflater().inflate(R.menu.menumanager, menu);
		else if(Integer.parseInt(AppConstents.RoleIndex)<=2)
			getMenuInflater().inflate(R.menu.menuadmin, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The shared handler gets this activity as context, then the default handling runs.
		InMenuEventHandler.onOptionsItemSelected(item,this);
		return super.onOptionsItemSelected(item);
	}


    /**
     * Shows a progress dialog in onPreExecute, calls the web service off the main thread in
     * doInBackground, and dismisses the dialog in onPostExecute.
     */
    private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {

    	private final ProgressDialog dialog = new ProgressDialog(NewUserActivity.this);

    	@Override
    	protected void onPreExecute() {
    		this.dialog.setMessage("Please wait...");
    		this.dialog.show();
    	}

    	@Override
    	protected Void doInBackground(final Void... args){
    		try {
    			WebServiceConnector sop = new WebServiceConnector();
    			ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);
    		} catch (Exception e) {
    			// The exception message replaces the response and can be null if the exception
    			// carries none.
    			ServiceResponse = e.getMessage();
    		} 
    		return null;
    	}

    	@Override
    	protected void onPostExecute(final Void unused) {		
    		// The check keeps the task from dismissing a dialog that is already closed.
    		if (dialog.isShowing()) {
    			dialog.dismiss();
    		}	
    	}
    	
    	/**
    	 * Tries Wi-Fi first and falls back to mobile data; it returns true if either is connected
    	 * and false if the lookup throws.
    	 */
    	public boolean isConnectingToInternet() {
    		  boolean netflage = false;
    		  try {
    			  ConnectivityManager connectivityManager 
    		        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    		        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		        if (wifiNetwork != null && wifiNetwork.isConnected()) {
    		          System.out.println("wifiNetwork");
    		          netflage = true;
    		        } else {
    		          NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		          if (mobileNetwork != null && mobileNetwork.isConnected()) {
    		            System.out.println("mobileNetwork");
    		            netflage = true;
    		          }
    		        }
    		    }
    		    catch(Exception e){
    		    }
    		  return netflage;
    		}

    }
	
}
