/*
 * Displays a results chart page, stored under the key "dailyresultchart", in a WebView. The title
 * of each loaded page drives what happens next: "success" shows the page and hides the status
 * text, and "close" ends the process. Any other title shows the status text and loads a bundled
 * image page instead. onCreate looks up the views and calls BindFromServer, which installs the
 * callbacks before starting the load. The menu is always the default one, whatever the user's
 * role. BindActivityData can run a blocking web-service call through the inner task and then
 * rebind the page.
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

import api.WebServiceConnector;

import event.DefaultMenuEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import sqllite.DatabaseHandler;

public class OutRChartActivity extends Activity {
	/**
	 * Holds the background call's result, or the exception message on failure; it is set from the
	 * worker thread.
	 */
	private String ServiceResponse = "";  
	private String ServiceParams = "";
	private String ServiceAction = "";
	private String DrawDate = "";
	/**
	 * Built during field initialisation with this activity as context; BindFromServer uses it to
	 * look up the chart URL.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	private WebView web_view;
	TextView tv_status, tv_loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views exist only after the layout is set, so this must precede the lookups.
		setContentView(R.layout.activity_out_rchart);
		try {
			tv_status = (TextView) findViewById(R.id.tv_status);
			tv_loader = (TextView) findViewById(R.id.tv_loader);
			// Must be assigned before BindFromServer, whose callbacks and load call use web_view.
			web_view = (WebView) this.findViewById(R.id.web_view); 
			// A failure here is shown as a toast instead of closing the activity.
			BindFromServer();			
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
		
	/**
	 * Creates a new task because an AsyncTask runs only once. It checks connectivity, then waits
	 * with get() for the service call before reloading the chart.
	 */
	public ArrayAdapter<String> BindActivityData(){
		List<String> lst_DrawResult= new ArrayList<String>();		
		ArrayAdapter<String> adapter=null;		
		try {
			 AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
			if(AsyncWeb_Obj.isConnectingToInternet()){
				try {		
					// Blocks the caller until doInBackground finishes; the progress dialog appears
					// first through onPreExecute.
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
				// Without any connected network, no call is made.
				Toast.makeText(this,"Please connect divce to internet." , Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception ex) {			
		}
		// Built on every path, including after exceptions that the outer catch swallows.
		adapter = new ArrayAdapter<String>(this, R.layout.grid_layout, lst_DrawResult);			
		return adapter;
	}
	
	/**
	 * Setting the clients before loadUrl ensures this load's progress and completion reach them.
	 */
	public void BindFromServer(){
		try{	
			 web_view.setWebViewClient(new WebViewClient()                 
             {                             
               public void onPageStarted(WebView view, String url, Bitmap favicon)                
               {                 
            	                     
               }                                  
               // Runs after each page load, including the bundled image page loaded below.
               public void onPageFinished(WebView view,final String url)                  
               {                             
                 try                  
                 {                              
                   // The page title drives the outcome. A null title matches neither and brings
                   // the bundled image.
                   if ("success".equals(web_view.getTitle()))                  
                   { 
                	 web_view.setVisibility(View.VISIBLE);
                	 tv_status.setVisibility(View.INVISIBLE);
            }              
            else if ("close".equals(web_view.getTitle()))                  
            {                              
            	// Terminates the entire process, not only this screen.
            	System.exit(0);                 
            }                        
            else                           
            {                       
            	tv_status.setVisibility(View.VISIBLE); 
            	web_view.setVisibility(View.VISIBLE);
                 // This page has the title "success", so its own completion hides tv_status and
                 // stops further replacement.
                 String data = "<title>success</title><body><img src=\"444.jpg\" /></body>";                
                 // The relative image path resolves against the app's assets folder through this
                 // base URL.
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
                	   
                  // For example, progress 75 shows "Content loading : 75%", and 100 clears the
                  // label.
                  tv_loader.setText("Content loading : "+progress+"%");    	  
                  	if(progress==100)         		  
                  		tv_loader.setText("");
                  }                             
                });   
              // Unlike the other pages, no user id is appended; the chart URL is used exactly as
              // stored.
              web_view.loadUrl(db.GetPageUrl("dailyresultchart"));    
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
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.defaulthome, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu handler receives this activity, then the framework's default runs.
		DefaultMenuEventHandler.onOptionsItemSelected(item,this);
		return super.onOptionsItemSelected(item);
	}


    /**
     * Shows a dialog before the call, calls the service in the background, and closes the dialog
     * afterwards; the result goes to the outer ServiceResponse.
     */
    private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {

    	private final ProgressDialog dialog = new ProgressDialog(OutRChartActivity.this);

    	@Override
    	protected void onPreExecute() {
    		this.dialog.setMessage("Please wait...");
    		this.dialog.show();
    	}

    	@Override
    	protected Void doInBackground(final Void... args){
    		try {
    			WebServiceConnector sop = new WebServiceConnector();
    			// ServiceParams and ServiceAction are sent exactly as they currently stand.
    			ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);
    		} catch (Exception e) {
    			// On failure the message, possibly null, replaces the response.
    			ServiceResponse = e.getMessage();
    		} 
    		return null;
    	}

    	@Override
    	protected void onPostExecute(final Void unused) {		
    		// The check skips dismissing a dialog that is no longer shown.
    		if (dialog.isShowing()) {
    			dialog.dismiss();
    		}	
    	}
    	
    	/**
    	 * Checks Wi-Fi, then mobile data, and reports true for the first one connected; any
    	 * exception leaves the result false.
    	 */
    	public boolean isConnectingToInternet() {
    		  boolean netflage = false;
    		  try {
    			  ConnectivityManager connectivityManager 
    		        = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    		        NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    		        if (wifiNetwork != null && wifiNetwork.isConnected()) {
    		          // Prints which network type was found to standard output.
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
