/*
 * Shows a server-rendered user list page inside a WebView for the signed-in user, with an options
 * menu chosen by role. onCreate restores user info from the local database when the static role
 * value is empty, then calls BindFromServer. BindFromServer wires page-finish and progress
 * callbacks, then loads the page URL read from the database with the user id appended. Menu
 * selections go to InMenuEventHandler, which opens another screen and finishes this one.
 * BindActivityData runs the inner AsyncTask to completion against the web service, which stores
 * its reply in ServiceResponse, and then reloads the page.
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

public class UserListActivity extends Activity implements View.OnClickListener {

	TextView tv_status;
	TextView tv_loader;
	private WebView web_view;
	/**
	 * Written by AsyncWebTaskManager.doInBackground with either the service reply or, on failure,
	 * the exception message.
	 */
	private String ServiceResponse = "";
	/**
	 * ServiceParams and ServiceAction are passed unchanged to
	 * WebServiceConnector.GetServiceResponse; nothing in this class assigns them after this
	 * initialisation.
	 */
	private String ServiceParams = "";
	private String ServiceAction = "";

	/**
	 * Built during field initialisation with the activity as context; it supplies the stored user
	 * info and the page URL lookup.
	 */
	DatabaseHandler db = new DatabaseHandler(this);
	private String DrawDate = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_list);
		if (AppConstents.RoleIndex.equals("")) // the process was restarted: sign in from the store
			db.GetUserInfo();
		// Everything after inflating the layout is wrapped so that a failure during view lookup or
		// binding is discarded rather than thrown out of onCreate.
		try{
			TextView tv_footer = (TextView) findViewById(R.id.tv_footer);
			tv_footer.setText(" © Example Studios ");

			tv_status = (TextView) findViewById(R.id.tv_status);
			tv_loader = (TextView) findViewById(R.id.tv_loader);
			web_view = (WebView) findViewById(R.id.web_view);

			// Must run after the three views above are found, because its callbacks write to
			// tv_status and tv_loader and it loads into web_view.
			BindFromServer();
		}
		catch(Exception e){
			//Do Nothing
		}
	}

	/**
	 * Returns an ArrayAdapter over lst_DrawResult using grid_layout; when a network is available
	 * it first waits for the background service call and then reloads the page.
	 */
	public ArrayAdapter<String> BindActivityData() {
		List<String> lst_DrawResult = new ArrayList<String>();
		try {
			
			AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
			if (AsyncWeb_Obj.isConnectingToInternet()) {
				try {
					// get() blocks the calling thread until doInBackground has finished, so
					// BindFromServer reloads only after ServiceResponse has been set.
					AsyncWeb_Obj.execute().get();
					BindFromServer();
				} catch (InterruptedException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				} catch (ExecutionException e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
					e.printStackTrace();
				}
			} else {
				// When neither Wi-Fi nor mobile data reports connected, there is no service call
				// and no reload; only this toast appears.
				Toast.makeText(this, "Please connect divce to internet.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.grid_layout, lst_DrawResult);
		return adapter;
	}

	/**
	 * Installs both callbacks before loadUrl so that the first page's progress and finish events
	 * are caught; each call replaces the clients and reloads. The URL is the stored "userlist"
	 * value plus "?UserId=" plus AppConstents.Guid, so a stored value U and Guid abc give
	 * U?UserId=abc.
	 */
	public void BindFromServer() {
		try {

			web_view.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					try{
						// The status line is shown on every page finish, including the finish of
						// the bundled fallback page.
						tv_status.setVisibility(TextView.VISIBLE);
						tv_status.setText("USERID: " + AppConstents.username);
						// The page title decides the outcome. "success" shows the page, "close"
						// ends the whole process, and any other title swaps the content for a
						// bundled image, whose own "success" title ends there.
						if ("success".equals(web_view.getTitle())) {
							web_view.setVisibility(View.VISIBLE);
						} else if ("close".equals(web_view.getTitle())) {
							System.exit(0);
						} else {
							web_view.setVisibility(View.VISIBLE);
							String data = "<title>success</title><body><img src=\"444.jpg\" /></body>";  
							// The asset base URL lets the relative src 444.jpg resolve to a file
							// in the app's assets folder.
							web_view.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);			
						}
					}
					catch(Exception e){
						//Do Nothing
					}
				}

			});
			web_view.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					tv_loader.setText("Loading : " + newProgress + "%");
					// For example, 40 shows "Loading : 40%"; at 100 the label is emptied so that
					// no finished percentage stays on screen.
					if (newProgress == 100) {
						tv_loader.setText("");
					}
				}
			});

			web_view.loadUrl(db.GetPageUrl("userlist") + "?UserId=" + AppConstents.Guid);

			// Runs on every bind, dropping cached content and the WebView's back/forward entries.
			web_view.clearCache(true);
			web_view.clearHistory();

			web_view.getSettings().setJavaScriptEnabled(true);
			web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		} catch (Exception ex) {
			// Any exception during setup is reported as a short toast with its message.
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only plays the shared HoveringEffect animation on the clicked view; no navigation happens
	 * here.
	 */
	@Override
	public void onClick(View v) {
		try {
			v.startAnimation(Animation.HoveringEffect);
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Mapping: 6 gives the user menu, 3 to 5 give the manager menu, and 2 or less gives the admin
	 * menu; for example, "4" inflates menumanager. Any value above 6 inflates nothing but still
	 * returns true. RoleIndex must parse as an integer, or parseInt throws NumberFormatException
	 * here.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu that matches the user's role.

		if (Integer.parseInt(AppConstents.RoleIndex) == 6) {
			getMenuInflater().inflate(R.menu.menuuser, menu);
		} else if (Integer.parseInt(AppConstents.RoleIndex) >= 3
				&& Integer.parseInt(AppConstents.RoleIndex) < 6) {
			getMenuInflater().inflate(R.menu.menumanager, menu);
		} else if (Integer.parseInt(AppConstents.RoleIndex) <= 2) {
			getMenuInflater().inflate(R.menu.menuadmin, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The shared handler may start another activity and finish this one; the item is then also
		// passed to the framework, and the superclass result is returned.
		InMenuEventHandler.onOptionsItemSelected(item, this);
		return super.onOptionsItemSelected(item);

	}

	/**
	 * Runs one service call off the UI thread while a progress dialog is showing, and provides the
	 * connectivity check used before executing. An AsyncTask instance can run only once, so
	 * BindActivityData creates a new one for each call.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {
		/**
		 * Created with the outer activity as context when the task object is built; it is shown in
		 * onPreExecute and dismissed in onPostExecute.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				UserListActivity.this);

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Please wait...");
			this.dialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			try {
				WebServiceConnector sop = new WebServiceConnector();
				ServiceResponse = sop.GetServiceResponse(ServiceParams,	ServiceAction);

			} catch (Exception e) {
				// On any exception, ServiceResponse holds the exception message in place of a
				// reply.
				ServiceResponse = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The isShowing check skips the dismiss call if the dialog has already closed.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		/**
		 * Returns true if Wi-Fi is connected, otherwise if mobile data is connected; no other
		 * network type is checked, and any exception gives false. It uses the outer activity's
		 * getSystemService.
		 */
		public boolean isConnectingToInternet() {
			boolean netflage = false;
			
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetwork = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetwork != null && wifiNetwork.isConnected()) {
					netflage = true;
					System.out.println("wifiNetwork");
				} else {
					NetworkInfo mobileNetwork = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (mobileNetwork != null && mobileNetwork.isConnected()) {
						netflage = true;
						System.out.println("mobileNetwork");
					}
				}
			} catch (Exception e) {
				netflage = false;
			}
			return netflage;
		}
	}

}
