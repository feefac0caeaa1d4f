/*
 * Shows a server-hosted page in a WebView for the signed-in user and picks the options menu by
 * role. onCreate binds the views and calls BindFromServer. BindFromServer installs the page and
 * progress callbacks, then loads the URL stored under PageName with the user's Guid appended. When
 * a page finishes, its title decides whether it stays, is swapped for a local image page, or ends
 * the process. BindActivityData runs the nested AsyncWebTaskManager, which writes ServiceResponse
 * on a background thread, and then rebinds the page.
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

public class BalanceTransferActivity extends Activity implements View.OnClickListener {
	private WebView web_view;
	private String ServiceResponse = "";
	private String ServiceParams = "";
	private String ServiceAction = "";
	private String DrawDate = "";
	DatabaseHandler db = new DatabaseHandler(this);
	TextView tv_status;
	TextView tv_loader;
	// The screens that show another page on this one's layout and menus set these
	int Layout = R.layout.activity_balance_transfer;
	String PageName = "transferbalance";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout);
		if (AppConstents.RoleIndex.equals("")) // the process was restarted: sign in from the store
			db.GetUserInfo();
		try {
			TextView tv_footer = (TextView) findViewById(R.id.tv_footer);
			tv_footer.setText(" © Example Studio ");

			tv_status = (TextView) findViewById(R.id.tv_status);
			tv_loader = (TextView) findViewById(R.id.tv_loader);

			web_view = (WebView) findViewById(R.id.web_view);

			BindFromServer();
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Makes the caller wait in execute().get() until the background request ends, then reloads the
	 * page. Without Wi-Fi or mobile data it only shows a toast. Either way it returns an adapter
	 * over lst_DrawResult.
	 */
	public ArrayAdapter<String> BindActivityData() {
		List<String> lst_DrawResult = new ArrayList<String>();
		try {
			// A new task is made on each call because an AsyncTask instance can be executed only
			// once.
			AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
			if (AsyncWeb_Obj.isConnectingToInternet() == true) {
				try {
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
				Toast.makeText(this, "Please connect divce to internet.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.grid_layout, lst_DrawResult);
		return (adapter);
	}

	public void BindFromServer() {
		try {
			web_view.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					try {
						tv_status.setVisibility(View.VISIBLE);
						tv_status.setText("USERID: " + AppConstents.username);
						// the loaded page reports its outcome through its title
						if ("success".equals(web_view.getTitle()) == true) {

							web_view.setVisibility(View.VISIBLE);
						} else if ("close".equals(web_view.getTitle()) == true) {
							// A close title ends the whole process, not only this activity.
							System.exit(0);
						} else {
							// Any other title, including a missing one, swaps in a local asset
							// page whose own title is success, so the next onPageFinished takes
							// the first branch instead of loading it again.
							web_view.setVisibility(View.VISIBLE);
							String data = "<title>success</title><body>"
									+ "<img src=\"444.jpg\" />" + "</body>";
							web_view.loadDataWithBaseURL(
									"file:///android_asset/", data,
									"text/html", "utf-8", null);
						}
					} catch (Exception e) {

					}
				}
			});

			web_view.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int newProgress) {

					// For example, progress 45 shows Loading : 45%, and reaching 100 clears the
					// text.
					tv_loader.setText("Loading : " + newProgress + "%");
					if (newProgress == 100) {
						tv_loader.setText("");
					}
				}

			});
			// The URL is looked up under PageName, with the user's Guid as the UserId query value;
			// the JavaScript settings are applied after this call is made.
			web_view.loadUrl(db.GetPageUrl(PageName) + "?UserId="
					+ AppConstents.Guid);
			web_view.clearCache(true);

			web_view.clearHistory();
			web_view.getSettings().setJavaScriptEnabled(true);
			web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {
		try {
			view.startAnimation(Animation.HoveringEffect);
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Role index 6 gets the user menu, 3 to 5 the manager menu, and 2 or less the admin menu. Any
	 * other number inflates nothing but still returns true. A non-numeric index throws
	 * NumberFormatException.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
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
		// Handle item selection
		switch (item.getItemId()) {

		default:
			break;

		}
		// The switch handles no item itself, so every selection goes to InMenuEventHandler with
		// this activity before the default handling.
		InMenuEventHandler.onOptionsItemSelected(item,
				BalanceTransferActivity.this);

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs one web-service call off the UI thread with ServiceParams and ServiceAction. It stores
	 * the reply, or the exception message, in ServiceResponse and shows a progress dialog from
	 * onPreExecute to onPostExecute.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				BalanceTransferActivity.this);

		@Override
		protected void onPreExecute() {

			this.dialog.setMessage("Please wait...");
			this.dialog.show();
		}

		@Override
		protected Void doInBackground(final Void... args) {
			try {

				WebServiceConnector sop = new WebServiceConnector();
				ServiceResponse = sop.GetServiceResponse(ServiceParams,
						ServiceAction);
			} catch (Exception e) {
				ServiceResponse = e.getMessage();
			}

			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
		}

		/**
		 * Returns true when Wi-Fi is connected or, failing that, mobile data is. A missing network
		 * type counts as not connected, and any exception yields false.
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
			} catch (Exception ex) {
			}
			return netflage;
		}
	}
}
