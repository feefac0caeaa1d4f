/*
 * Presents the play room page for the signed-in user in a WebView. After every load, it shows the
 * username in the status text and then checks the page title. A title of "success" keeps the page,
 * "close" ends the process, and any other title loads a bundled image page. onCreate restores user
 * info from the local database when the role is empty, finds the views and calls BindFromServer.
 * BindFromServer installs the callbacks and loads the "playroom" URL with the user's Guid. The
 * options menu follows the numeric role, and BindActivityData can run a blocking web-service call
 * before reloading the page.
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

import sqllite.DatabaseHandler;

import utilities.Animation;

public class PlayGameActivity extends Activity implements View.OnClickListener{

	/**
	 * Filled by doInBackground on the worker thread with the service reply or the exception
	 * message.
	 */
	private String ServiceResponse = "";
	private String ServiceParams = "";
	private String ServiceAction = "";
	private String DrawDate = "";

	/**
	 * Created during field initialisation with this activity as context; used for restoring the
	 * user and looking up page URLs.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	TextView tv_status, tv_loader;
	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is needed before any findViewById lookup.
		setContentView(R.layout.activity_play_game);
		if (AppConstents.RoleIndex.equals("")) // the process was restarted: sign in from the store
			db.GetUserInfo();
		// Unlike the other screens, failures here are swallowed silently, so a missing view leaves
		// the page unloaded with no message.
		try {
			TextView tv_footer = (TextView) findViewById(R.id.tv_footer);
			tv_footer.setText(" © Northwind Play Ltd ");
			tv_status = (TextView) findViewById(R.id.tv_status);
			tv_loader = (TextView) findViewById(R.id.tv_loader);
			// BindFromServer relies on web_view being set first.
			web_view = (WebView) this.findViewById(R.id.web_view);
			BindFromServer();
		} catch (Exception ex) {
		}
	}
	/**
	 * Uses a new task each call, since an AsyncTask executes only once. When offline it does
	 * nothing and gives no message.
	 */
	public ArrayAdapter<String> BindActivityData(){
		List<String> lst_DrawResult= new ArrayList<String>();		
		ArrayAdapter<String> adapter=null;		
		try {
			AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
			if(AsyncWeb_Obj.isConnectingToInternet()){
				try {		
					 // Blocks until the background call finishes; any exception, including
					 // interruption, becomes a toast.
					 AsyncWeb_Obj.execute().get();
					BindFromServer();			
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			}			
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// The adapter is created on every path, even after a caught exception.
		adapter = new ArrayAdapter<String>(this,
				R.layout.grid_layout, lst_DrawResult);
		return adapter;
	}
	
	public void BindFromServer() {
		try {
			
			 // The clients go in before loadUrl so this load's callbacks are delivered to them.
			 web_view.setWebViewClient(new WebViewClient()                 
		             {                             
		               public void onPageStarted(WebView view, String url, Bitmap favicon)                
		               {                 
		               }                                 
		               public void onPageFinished(WebView view,final String url)                  
		               {                             
		                 try                  
		                 {                              
		                   // The status line is shown on every load, before the title check, and
		                   // stays visible in every branch.
		                   tv_status.setVisibility(View.VISIBLE); 
		                   tv_status.setText("USERID: "+AppConstents.username);   
		                   // The title carries the page's result. A null title matches neither and
		                   // brings the bundled image.
		                   if ("success".equals(web_view.getTitle()))                   
		            {                               
		            	web_view.setVisibility(View.VISIBLE);
		            }              
		            else if ("close".equals(web_view.getTitle()))                 
		            {                              
		            	// Exits the whole process.
		            	System.exit(0);               
		            }                        
		            else                           
		            {    
		            	web_view.setVisibility(View.VISIBLE);
		                 // Its title is "success", so when it finishes, the first branch runs and
		                 // no further page is loaded.
		                 String data = "<title>success</title><body><img src=\"444.jpg\" /></body>";                
		                 // The base URL points the relative image path at the app's assets.
		                 web_view.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);              
		            }                                 
		          }                        
		          catch (Exception ex)                  
		          {                                
		          }                                
		              } });
		              web_view.setWebChromeClient(new WebChromeClient()                 
		                {                  
		                  public void onProgressChanged(final WebView view , int progress)                  
		                  {   
		                  // For example, progress 30 shows "Loading : 30%", and 100 clears the
		                  // label.
		                  tv_loader.setText("Loading : "+progress+"%");    	  
		                  	if(progress==100)         		  
		                  		tv_loader.setText("");
		                  }                                                
		                });   
             // The URL stored under "playroom" gets the user's Guid as the UserId query parameter.
             web_view.loadUrl(db.GetPageUrl("playroom")+"?UserId="+AppConstents.Guid);
                      
             web_view.clearCache(true);
             web_view.clearHistory();
             web_view.getSettings().setJavaScriptEnabled(true);                
             web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);                
	             }
			catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		try {
			// The only click action is the shared hover animation on the clicked view.
			view.startAnimation(Animation.HoveringEffect);
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The role string is parsed each time: 6 selects the user menu, 3 to 5 the manager menu, and 2
	 * or less the admin menu. A value of 7 or above leaves the menu empty, and non-numeric text
	 * throws NumberFormatException.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (Integer.parseInt(AppConstents.RoleIndex) == 6)
			getMenuInflater().inflate(R.menu.menuuser, menu);
		else if (Integer.parseInt(AppConstents.RoleIndex) >= 3
				&& Integer.parseInt(AppConstents.RoleIndex) < 6)
			getMenuInflater().inflate(R.menu.menumanager, menu);
		else if (Integer.parseInt(AppConstents.RoleIndex) <= 2)
			getMenuInflater().inflate(R.menu.menuadmin, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Dispatches to the shared handler with this activity, then to the default.
		InMenuEventHandler.onOptionsItemSelected(item,this);
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Wraps one web-service call with a progress dialog that opens before it and closes after it.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {

    	private final ProgressDialog dialog = new ProgressDialog(PlayGameActivity.this);

    	@Override
    	protected void onPreExecute() {
    		this.dialog.setMessage("Please wait...");
    		this.dialog.show();
    	}

    	@Override
    	protected Void doInBackground(final Void... args){
    		try {
    			WebServiceConnector sop = new WebServiceConnector();
    			// The current ServiceParams and ServiceAction are passed unchanged.
    			ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);
    		} catch (Exception e) {
    			// The message stored on failure may be null.
    			ServiceResponse = e.getMessage();
    		} 
    		return null;
    	}

    	@Override
    	protected void onPostExecute(final Void unused) {		
    		// The dialog is only dismissed if it is still showing.
    		if (dialog.isShowing()) {
    			dialog.dismiss();
    		}	
    	}
    	
    	/**
    	 * Returns true when Wi-Fi, or failing that mobile data, is connected; an exception during
    	 * the lookup yields false.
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
