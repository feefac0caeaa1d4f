/*
 * Verifies a code entered by the user and, if accepted, signs in with the login id and password
 * the server returns for it. onClick sends the code, splits the reply and calls Login. Login sends
 * the credentials with device identifiers, copies the reply fields into AppConstents, saves a
 * UserInfo record and opens AppSettingActivity. Both steps set ServiceParams and ServiceAction
 * before running a new AsyncWebTaskManager, then read the shared ServiceResponse only after
 * execute().get() returns.
 */
package app.solrovik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConstents;
import api.WebServiceConnector;

import event.OutMenuEventHandler;

import java.util.concurrent.ExecutionException;

import sqllite.DatabaseHandler;
import sqllite.UserInfo;

import utilities.Animation;
import utilities.DataTypeConverter;
import utilities.MappingTables;
import utilities.WaitTask;

public class CodeVerificationActivity extends Activity implements
		View.OnClickListener {
	String Vcode = "";
	private String ServiceResponse = "";
	private String ServiceParams = "";
	private String ServiceAction = "";
	private String DrawDate = "";
	DatabaseHandler db = new DatabaseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_verification);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		default:
			break;

		}
		OutMenuEventHandler.onOptionsItemSelected(item,
				CodeVerificationActivity.this);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		try {

			switch (view.getId()) {
			case R.id.bt_submit:
				try {
					view.startAnimation(Animation.HoveringEffect);

					WaitTask rtask = new WaitTask(CodeVerificationActivity.this);
					rtask.execute();

					TextView message = (TextView) findViewById(R.id.tv_message);
					EditText ed_vcode = (EditText) findViewById(R.id.ed_vcode);

					// The entered code joins AppGameID with a comma; for example, game id 7 and
					// code 1234 give ServiceParams 7,1234.
					Vcode = ed_vcode.getText().toString();

					ServiceParams = AppConstents.AppGameID + "," + Vcode;
					ServiceAction = "mobcodeverify";

					if (Vcode.equals("")) {
						Toast.makeText(this, "Vcode is required",
								Toast.LENGTH_SHORT).show();
					} else {
						AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
						if (AsyncWeb_Obj.isConnectingToInternet() == true) {
							try {
								// Blocks until doInBackground has stored the reply, so
								// ServiceResponse is read only after this returns.
								AsyncWeb_Obj.execute().get();

								// A reply of -1 is reported as an invalid code. A reply with no
								// underscore is shown unchanged, since it carries the server's
								// message or the exception text.
								if (ServiceResponse.equals("-1")) {
									Toast.makeText(this, "Invalid v-code.",
											Toast.LENGTH_LONG).show();
								} else if (!ServiceResponse.contains("_")) {
									Toast.makeText(this, ServiceResponse,
											Toast.LENGTH_LONG).show();
								} else {
									// the response carries the login id and password joined by "_"
									String[] ResponseArr = ServiceResponse
											.split("_");
									// Only the first two parts are used, so a reply u7_p9_x calls
									// Login with u7 and p9.
									Login(ResponseArr[0], ResponseArr[1]);

								}
							} catch (InterruptedException e) {
								message.setText(e.getMessage());
								e.printStackTrace();
							} catch (ExecutionException e) {
								message.setText(e.getMessage());
								e.printStackTrace();
							}
						} else {
							Toast.makeText(this,
									"Please connect divce to internet.",
									Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception ex) {
				}
				break;

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Signs in with the credentials from the verification reply, sent along with the device's
	 * Android ID, line number and SIM serial. On a full reply it stores the session and moves on
	 * to AppSettingActivity; otherwise it shows the reply or the exception as a toast.
	 */
	public void Login(String Username, String Passowrd) {

		try {

			WaitTask rtask = new WaitTask(CodeVerificationActivity.this);
			rtask.execute();

			String MobileId = Settings.Secure.getString(CodeVerificationActivity.this
					.getContentResolver(), Settings.Secure.ANDROID_ID);

			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String MobileNumber = tm.getLine1Number();
			String SimSerialNumber = tm.getSimSerialNumber();

			// Six comma-separated values in order: game id, login id, password, line number, SIM
			// serial, then Android ID.
			ServiceParams = AppConstents.AppGameID + "," + Username + ","
					+ Passowrd + "," + MobileNumber + "," + SimSerialNumber
					+ "," + MobileId;
			ServiceAction = "mobuserlogin";

			if (Username.equals("") || Passowrd.equals("")) {
				Toast.makeText(this, "LoginID and Password are required",
						Toast.LENGTH_SHORT).show();
			} else {
				AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
				if (AsyncWeb_Obj.isConnectingToInternet() == true) {
					try {
						AsyncWeb_Obj.execute().get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}

					// A successful reply is underscore-separated with at least 11 fields. A
					// shorter reply, such as a plain error message, reaches the final else and is
					// shown as a toast.
					String[] ResponseArr = ServiceResponse.split("_");

					if (ResponseArr.length >= 11) {
						// The session is stored only when MappingTables.SetUserLogin returns true
						// for the role index in field 3.
						if (MappingTables.SetUserLogin(ResponseArr[3]) == true) {

							AppConstents.LoginFlage = true;
							// Fields 0 to 10 map in order to Guid, user name, role, role index,
							// user type, balance, date, game, download URL, app version and access
							// status. The date is kept both raw and converted by
							// DateFormat_ddMMyyyy. A balance that is not a number makes
							// parseDouble throw, and the outer catch shows it.
							AppConstents.Guid = ResponseArr[0];
							AppConstents.username = ResponseArr[1];
							AppConstents.UserRole = ResponseArr[2];
							AppConstents.RoleIndex = ResponseArr[3];
							AppConstents.UserType = ResponseArr[4];
							AppConstents.balance = Double
									.parseDouble(ResponseArr[5]);
							AppConstents.TodayDate1 = DataTypeConverter
									.DateFormat_ddMMyyyy(ResponseArr[6]);
							AppConstents.TodayDate2 = ResponseArr[6];
							AppConstents.AppGame = ResponseArr[7];
							AppConstents.DownloadUrl = ResponseArr[8];
							AppConstents.AppVersion = ResponseArr[9];
							AppConstents.AccessStatus = ResponseArr[10];
							AppConstents.password = Passowrd;

							// The role index is parsed to an int here, so it must be numeric for
							// the record to be saved.
							db.addUserInfo(new UserInfo(AppConstents.Guid,
									Username, Passowrd, Integer
											.parseInt(AppConstents.RoleIndex),
									AppConstents.TodayDate1));

							Intent intnt = new Intent(getBaseContext(),
									AppSettingActivity.class);
							startActivity(intnt);
							// finish removes this screen, so Back from the settings screen does
							// not return to code entry.
							finish();

						} else {
							if (ServiceResponse.equals("-1")) {
								Toast.makeText(this, ServiceResponse,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(this, ServiceResponse,
										Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(this, ServiceResponse, Toast.LENGTH_LONG)
								.show();
					}
				} else {
					Toast.makeText(this, "Please connect divce to internet.",
							Toast.LENGTH_SHORT).show();
				}

			}

		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs one web-service call on a background thread and leaves the reply, or the exception
	 * message, in ServiceResponse. A progress dialog is shown between onPreExecute and
	 * onPostExecute.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				CodeVerificationActivity.this);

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
		 * Returns true if Wi-Fi is connected, else if mobile data is. A null network type or any
		 * exception leaves it false.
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
