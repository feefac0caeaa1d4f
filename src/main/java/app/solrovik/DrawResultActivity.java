/*
 * Shows a draw-result web page for the signed-in user and reacts to the title of each page that
 * finishes loading. onCreate reloads the user from the local database when the shared role is
 * blank, finds the views and calls BindFromServer. BindFromServer attaches the page and progress
 * listeners and loads the stored "drawresult" address with the user's Guid. The options menu
 * depends on the role index, and the inner task runs one web service call on a worker thread,
 * writing its reply into ServiceResponse for the code that waits on it.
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

public class DrawResultActivity extends Activity implements View.OnClickListener{

	private WebView web_view;
	TextView tv_loader;
	TextView tv_status;
	/**
	 * Written by the background task and read after it finishes; when the call fails it holds the
	 * exception message instead of a reply.
	 */
	private String ServiceResponse="";
	private String ServiceParams="";
	private String ServiceAction="";
	private String DrawDate="";
	DatabaseHandler db=new DatabaseHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_result);
		if (AppConstents.RoleIndex.equals("")) // the process was restarted: sign in from the store
			db.GetUserInfo();

		try
		{
			TextView tv_footer = (TextView) findViewById(R.id.tv_footer);
			tv_footer.setText(" © Northwind Draws Ltd ");
			tv_status = (TextView) findViewById(R.id.tv_status);
			// The views are looked up before BindFromServer because its listeners write to
			// tv_status and tv_loader.
			tv_loader = (TextView) findViewById(R.id.tv_loader);
			web_view  = (WebView) findViewById(R.id.web_view);
			BindFromServer();

		}
		catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Checks connectivity, runs the service task, blocks on get() until doInBackground has
	 * finished, then reloads the page; offline only a toast is shown. No entries are added to the
	 * list, so the returned adapter is always empty.
	 */
	public ArrayAdapter<String> BindActivityData() {
		List<String> lst_DrawResult = new ArrayList<String>();
		try {
			AsyncWebTaskManager AsyncWeb_Obj=new AsyncWebTaskManager();
			if(AsyncWeb_Obj.isConnectingToInternet())
			{

				try {
					AsyncWeb_Obj.execute().get();
					BindFromServer();

				} catch (InterruptedException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				} catch (ExecutionException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(this, "Please connect divce to internet.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.grid_layout, lst_DrawResult);

		return adapter;

	}
	
	public void BindFromServer(){
		try {

			web_view.setWebViewClient(new WebViewClient() {
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
				}

				public void onPageFinished(WebView view, String url) {
					// The page title decides the outcome: "success" shows the view, "close" ends
					// the process, and any other title loads a local asset page whose own title is
					// "success", so that page's onPageFinished takes the first branch instead of
					// loading the asset again.
					try {
						tv_status.setVisibility(View.VISIBLE);
						// The status line is set on every finished page, including the local asset
						// page.
						tv_status.setText("USERID: " + AppConstents.username);
						if ("success".equals(web_view.getTitle())) {
							web_view.setVisibility(View.VISIBLE);
						} else {
							if ("close".equals(web_view.getTitle())) {
								System.exit(0);

							} else {
								web_view.setVisibility(View.VISIBLE);
								String data = "<title>success</title><body><img src=\"444.jpg\" /></body>";
								web_view.loadDataWithBaseURL("file:///android_asset/",data, "text/html", "utf-8",null);
							}
						}

					} catch (Exception ex) {
					}
				}
			});

			web_view.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {

					tv_loader.setText("Loading : " + progress + "%");
					// Progress runs from 0 to 100; at 100 the label is cleared so no text remains
					// once loading ends.
					if (progress == 100) {
						tv_loader.setText("");

					}
				}
			});
			
			// The stored "drawresult" address gets the Guid as the UserId query value; for
			// example, an address ending in "/draw" with Guid "g1" becomes ".../draw?UserId=g1".
			web_view.loadUrl(db.GetPageUrl("drawresult")+"?UserId="+AppConstents.Guid);
			web_view.clearCache(true);
			web_view.clearHistory();
			web_view.getSettings().setJavaScriptEnabled(true);
			web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public void onClick(View view) {
		try
		{
			// A click only plays the shared hover animation; no other action is tied to any view.
			view.startAnimation(Animation.HoveringEffect);
		}
		catch(Exception ex)
		{
			Toast.makeText(this,ex.getMessage(),Toast.LENGTH_SHORT).show();
		}

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Role 6 gets the user menu, 3 to 5 the manager menu, and 2 or below the admin menu; a
		// role above 6 adds no items, yet true is still returned. parseInt throws
		// NumberFormatException on a blank or non-numeric role.
		if(Integer.parseInt(AppConstents.RoleIndex)==6)
		{
			getMenuInflater().inflate(R.menu.menuuser, menu);
		}
		else if(Integer.parseInt(AppConstents.RoleIndex)>=3 &&  Integer.parseInt(AppConstents.RoleIndex)<6)// manager level
		{
			getMenuInflater().inflate(R.menu.menumanager, menu);

		}

		else if(Integer.parseInt(AppConstents.RoleIndex)<=2)// admin level
		{
			getMenuInflater().inflate(R.menu.menuadmin, menu);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The shared handler acts on the item first, then the framework's default result is
		// returned.
		InMenuEventHandler.onOptionsItemSelected(item, this);
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Shows a progress dialog from onPreExecute to onPostExecute around one service call that uses
	 * the activity's ServiceParams and ServiceAction; an AsyncTask instance can be executed only
	 * once, so callers build a new one each time.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(DrawResultActivity.this);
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
		/**
		 * Returns true when the Wi-Fi network is connected, otherwise when the mobile network is;
		 * a missing network entry or any exception gives false.
		 */
		public boolean isConnectingToInternet()
		{
			boolean netflage=false;
			try
			{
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
