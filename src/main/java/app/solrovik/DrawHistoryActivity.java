/*
 * Shows the draw history page from the server in a WebView. onCreate refills the shared login
 * state from the local store when RoleIndex is empty, finds the views and calls BindFromServer,
 * which loads the URL stored under "drawhistory" with the user's Guid as UserId. When a page
 * finishes, a "success" title keeps it, a "close" title exits the process, and anything else is
 * swapped for a local asset page. Errors while loading are shown as toasts. Clicks only play a
 * hover animation, and the menu follows the user's role index. AsyncWebTaskManager performs a
 * blocking web-service call for BindActivityData.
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
import android.view.MenuInflater;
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

public class DrawHistoryActivity extends Activity implements View.OnClickListener {

	private WebView web_view;
	TextView tv_loader ;
	TextView tv_status ;
	/**
	 * doInBackground fills ServiceResponse from ServiceParams and ServiceAction, and stores an
	 * exception's message in place of a reply.
	 */
	private String ServiceResponse = "";
	private String ServiceParams = "";
	private String ServiceAction = "";
	private String DrawDate = "";
	/**
	 * Constructed with this activity during field initialisation, before onCreate.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_history);
		if (AppConstents.RoleIndex.equals("")) // the process was restarted: sign in from the store
			db.GetUserInfo();
	
		try
		{
			//Load Footer Text
			final TextView tv_footer =(TextView)findViewById(R.id.tv_footer);
	    	tv_footer.setText(" \u00a9 Example Studio ");
	    
	    	//Load Status
	    	tv_status =(TextView)findViewById(R.id.tv_status);
	    	
	    	//Load Loader Status
	    	tv_loader =(TextView)findViewById(R.id.tv_loader);
	    
	    	web_view = (WebView)findViewById(R.id.web_view);
		
	    	// This runs after tv_status, tv_loader and web_view are assigned, because the
	    	// callbacks it installs use all three.
	    	BindFromServer();
	    	
		}catch(Exception ex){
			
			  Toast.makeText(DrawHistoryActivity.this,ex.getMessage() , Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Waits synchronously on get() for the web-service task, then reloads the page. The returned
	 * adapter wraps lst_DrawResult with the grid_layout row.
	 */
	public ArrayAdapter<String> BindActivityData()
	{
		List<String> lst_DrawResult = new ArrayList<String>();
		
		 try
		 {
			 AsyncWebTaskManager AsyncWeb_Obj  = new AsyncWebTaskManager();
			 // With no connected Wi-Fi or mobile network the call is skipped, a toast is shown,
			 // and the adapter is still returned.
			 if(AsyncWeb_Obj.isConnectingToInternet())
			 {
					 try {
						// wait for AsyncTask to finish
						 AsyncWeb_Obj.execute().get();
						 BindFromServer();
						
					    } catch (InterruptedException e) {
						Toast.makeText(DrawHistoryActivity.this,e.getMessage(), Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					     } catch (ExecutionException e) {
						 Toast.makeText(DrawHistoryActivity.this,e.getMessage(), Toast.LENGTH_SHORT).show();
						 e.printStackTrace();
					     }
				
			 }else{
				 Toast.makeText(DrawHistoryActivity.this,"Please connect divce to internet." , Toast.LENGTH_SHORT).show();
			  
			 }
		 }catch(Exception ex){
			 
			 Toast.makeText(DrawHistoryActivity.this,ex.getMessage() , Toast.LENGTH_SHORT).show();
		}
		 
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,R.layout.grid_layout, lst_DrawResult);
		return adapter;
	}
	
	public void BindFromServer()
	{
		try
		{
			
			web_view.setWebViewClient(new WebViewClient(){

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
				
				}
				
				@Override
				public void onPageFinished(WebView view, String url){
					try
					{
					
						tv_status.setVisibility(View.VISIBLE);
						tv_status.setText("USERID: " + AppConstents.username);
						
						// The title decides the branch. The fallback page below is titled
						// "success", so its own finish event keeps it visible rather than
						// reloading again.
						if("success".equals(web_view.getTitle()))
						{
							web_view.setVisibility(View.VISIBLE);
							
						}else if("close".equals(web_view.getTitle())){
							// Terminates the whole process, so every activity in the app goes with
							// it.
							System.exit(0);
						}else{
							web_view.setVisibility(View.VISIBLE);
							String data = "<title>success</title><body><img src=\"444.jpg\" /></body>";
							
							 // The asset base URL makes the relative image source load from the
							 // app's assets folder.
							 web_view.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
						
						}
					
					}catch(Exception ex){}
				}
			});
			
		 web_view.setWebChromeClient(new WebChromeClient() {
		     public void onProgressChanged(WebView view, int newProgress) {
		          tv_loader.setText("Loading : "+newProgress+"%");
		          // A value of 100 means the load is complete, so the progress label is cleared.
		          if (newProgress == 100)
		          {
		        	  tv_loader.setText("");
		          }
		          
		          }
		 });
		 
		 // For a stored URL P and Guid abc, the request is P?UserId=abc.
		 String url = db.GetPageUrl("drawhistory")+"?UserId="+AppConstents.Guid;
		 web_view.loadUrl(url);
		
		
		 web_view.clearCache(true);
		 web_view.clearHistory();
		 // Scripting is enabled for the page, including scripts that open windows on their own,
		 // and this view's cache and history are cleared.
		 web_view.getSettings().setJavaScriptEnabled(true);
		 web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		 ///////////WebView End
		}catch(Exception ex){

			
			Toast.makeText(DrawHistoryActivity.this,ex.getMessage() , Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		try
		{
		   //Animation Click Event
		   view.startAnimation(Animation.HoveringEffect);
		  
		}catch(Exception ex){
			
			 Toast.makeText(DrawHistoryActivity.this,ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu) 
    {
		// parseInt throws if RoleIndex is not numeric. Role 6 gives menuuser, 3 to 5 gives
		// menumanager, and 2 or lower gives menuadmin. Values above 6 get no items, but true is
		// still returned.
		if(Integer.parseInt(AppConstents.RoleIndex) == 6)
		{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menuuser, menu);
				
		}else if(Integer.parseInt(AppConstents.RoleIndex) >= 3 && Integer.parseInt(AppConstents.RoleIndex) < 6){
			
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menumanager, menu);
			
		}else if(Integer.parseInt(AppConstents.RoleIndex) <= 2){
			
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menuadmin, menu);
			
		}

        return true;
   }
     
  public boolean onOptionsItemSelected(MenuItem item) 
  {        
     // The item goes to the shared handler, and the superclass result is returned.
     InMenuEventHandler.onOptionsItemSelected(item,this);
     return super.onOptionsItemSelected(item);
  }
  
////////////////////////////////////////////////////////Started ASYNC Call////////////////////////////////////////////////////////////////////////////////
	
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> 
	{
		private final ProgressDialog dialog = new ProgressDialog(DrawHistoryActivity.this);
		
		 protected void onPreExecute()
		 {
			 dialog.setMessage("Please wait...");
		     // The dialog appears before the call and is dismissed in onPostExecute only if it is
		     // still showing.
		     dialog.show();
		 }

		 protected Void doInBackground(Void... params) 
		 {
		    try
		    {
			      WebServiceConnector sop = new WebServiceConnector();
				  // Runs on a worker thread and writes the activity's field, so it is read only
				  // after get() returns.
				  ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);
		    }catch(Exception ex){
		    	
		    	ServiceResponse = ex.getMessage();
		    }
		    
		    return null;
		 }

		 protected void onPostExecute(final Void unused) 
		 {
		    if (dialog.isShowing()) 
		    {
		          dialog.dismiss();
		     }
		  }
		 
		 /**
		  * Wi-Fi takes priority and mobile is checked only as a fallback. Exceptions leave the
		  * flag false.
		  */
		 public boolean isConnectingToInternet(){
		      
		        boolean netflage = false;
		        try
		        {
			        ConnectivityManager connectivity = 
			             (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			        NetworkInfo NetWork;

			         NetWork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			         if (NetWork != null && NetWork.isConnected())
			         { 
			                 netflage = true;
			                 System.out.println("wifiNetwork");
			         }
			         else
			         {
			             NetWork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			             if (NetWork != null && NetWork.isConnected())
			             {
			                     netflage = true;
				                 System.out.println("mobileNetwork");
			             }
			         }
			         
		        }catch(Exception ex){}
				   
		         
			         return netflage;

		    }
		
	}
	

}
