/*
 * Loads a per-user game settings page whose address is returned by a web service. onCreate builds
 * the service parameters from the shared game ID, user Guid and date plus the tag "useraccount".
 * BindActivityData then checks connectivity, runs the inner task, waits for it and calls
 * BindFromServer. BindFromServer attaches error and progress listeners and opens the returned
 * address with the user's Guid, or shows the reply as a toast when it is not a network URL. The
 * options menu is chosen by role index.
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
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.URLUtil;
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

public class GameSettingActivity extends Activity implements View.OnClickListener{

	private WebView  web_view;
	TextView tv_loader;
	private String ServiceResponse="";
	private String ServiceParams="";
	private String ServiceAction="";
	private String DrawDate="";
	DatabaseHandler db=new DatabaseHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_setting);
		if (AppConstents.RoleIndex.equals("")) // the process was restarted: sign in from the store
			db.GetUserInfo();
		try
		{
			TextView tv_footer = (TextView) findViewById(R.id.tv_footer);
			tv_footer.setText("NORTHWIND \n Internet Draws Company");
			tv_loader = (TextView) findViewById(R.id.tv_loader);
			web_view  = (WebView) findViewById(R.id.web_view);
			// The values are joined in this order with commas; for example, game "7", Guid "g1"
			// and date "d" give "7,g1,d,useraccount".
			ServiceParams=AppConstents.AppGameID + "," +  AppConstents.Guid + "," +  AppConstents.TodayDate1 + "," + "useraccount";
			ServiceAction="usergamesetting";
			// The returned adapter is not used here; the call matters for its effects of running
			// the service call and loading the page.
			BindActivityData();
		}
		catch(Exception ex)
		{
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * When offline, BindFromServer is never reached, so no listeners are attached and nothing
	 * loads. No entries are added to the list, so the returned adapter is always empty.
	 */
	public ArrayAdapter<String> BindActivityData() {
		List<String> lst_DrawResult = new ArrayList<String>();
		try {
			AsyncWebTaskManager AsyncWeb_Obj=new AsyncWebTaskManager();
			if(AsyncWeb_Obj.isConnectingToInternet())
			{

				try {
					// get() blocks until doInBackground has written ServiceResponse, which
					// BindFromServer reads next, so the order of these two lines matters.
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
		try 
		{

			web_view.setWebViewClient(new WebViewClient() {
				public void onPageStarted(WebView view, String url, Bitmap favicon) {

				}
				
				// The WebView calls this for failed subresources as well as the main page, so one
				// load can raise several toasts.
				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					Toast.makeText(GameSettingActivity.this, "Your Internet Connection May not be active Or " + error, Toast.LENGTH_LONG).show();
				}

				@Override
				public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
					// Only the status code is shown, for example "HTTP error 404".
					Toast.makeText(view.getContext(), "HTTP error " + errorResponse.getStatusCode(),Toast.LENGTH_LONG).show();
				}


				public void onPageFinished(WebView view, String url) {

				}
			});

			web_view.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					try
					{
						// Progress runs from 0 to 100 and the label is cleared at 100; any
						// exception while setting it is ignored.
						tv_loader.setText("Content loading : " + progress + "%");
						if (progress == 100) {
							tv_loader.setText("");

						}
					}
					catch(Exception exx)
					{

					}
				}
			});


		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}

		try {
			// The service reply is used as the page URL. After a failed call it holds the
			// exception message, which is shown instead.
			if (!URLUtil.isNetworkUrl(ServiceResponse))
				throw new Exception(ServiceResponse);
			// For a reply R that passes the check, the page loaded is R followed by "?UserId=" and
			// the Guid.
			web_view.loadUrl(ServiceResponse+"?UserId="+AppConstents.Guid);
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
			// A click only plays the shared hover animation.
			view.startAnimation(Animation.HoveringEffect);
		}
		catch(Exception ex)
		{
			Toast.makeText(this,ex.getMessage(),Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Roles 3 and up get the user account menu; 2 and below, including zero and negative
		// values, get the admin menu. A blank or non-numeric role makes parseInt throw
		// NumberFormatException.
		if(Integer.parseInt(AppConstents.RoleIndex)>2) //User
		{
			getMenuInflater().inflate(R.menu.useraccount, menu);
		}

		else //admin level
		{
			getMenuInflater().inflate(R.menu.adminaccount, menu);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The shared handler acts on the item, then the framework's default result is returned.
		InMenuEventHandler.onOptionsItemSelected(item, this);
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Each instance runs one service call; an AsyncTask cannot be executed twice, so
	 * BindActivityData builds a fresh one.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(GameSettingActivity.this);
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
				// The stored message fails the URL check in BindFromServer and is shown there as a
				// toast.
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
