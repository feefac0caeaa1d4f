/*
 * Registers a new account by sending the form fields and the SIM serial to a web service, then
 * acts on the reply: it opens code verification, logs in automatically, or shows the reply as a
 * toast. Login sends the credentials and device identifiers. On an accepted reply it copies the
 * underscore-separated fields into the static AppConstents values, stores the user in the local
 * database and opens the settings screen. Both paths share ServiceParams, ServiceAction and
 * ServiceResponse with the inner task: the caller sets the first two, runs the task and waits for
 * it, then reads the third.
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
import android.widget.Toast;

import api.AppConstents;
import api.WebServiceConnector;

import event.DefaultMenuEventHandler;

import java.util.concurrent.ExecutionException;

import sqllite.DatabaseHandler;
import sqllite.UserInfo;

import utilities.Animation;
import utilities.DataTypeConverter;
import utilities.MappingTables;
import utilities.WaitTask;

public class RegisterActivity extends Activity implements View.OnClickListener {
	String Username = "", Passowrd = "";
	private String ServiceResponse = "";
	private String ServiceParams = "";
	private String ServiceAction = "";
	private String DrawDate = "";
	/**
	 * Built while the fields are initialised, with this activity as its context, before onCreate
	 * runs.
	 */
	DatabaseHandler db = new DatabaseHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.defaulthome, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		DefaultMenuEventHandler.onOptionsItemSelected(item, this);
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		try {

			// Only the sign-up button is acted on; clicks from any other view do nothing.
			if (view.getId() == R.id.bt_signup) {
				view.startAnimation(Animation.HoveringEffect);
				WaitTask rtask = new WaitTask(this);
				rtask.execute();
				EditText ed_loginid = (EditText) findViewById(R.id.ed_loginid);
				EditText ed_password = (EditText) findViewById(R.id.ed_password);
				EditText ed_mobile = (EditText) findViewById(R.id.ed_mobile);
				EditText ed_email = (EditText) findViewById(R.id.ed_email);
				Username = ed_loginid.getText().toString();
				Passowrd = ed_password.getText().toString();
				String mobile = ed_mobile.getText().toString();
				String MobileId = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String MobileNumber = tm.getLine1Number();
				String SimSerialNumber = tm.getSimSerialNumber();

				// Seven comma-joined values in a fixed order: the login id is sent both second and
				// sixth, and the SIM serial comes last.
				ServiceParams = AppConstents.AppGameID + "," + Username + ","
						+ Passowrd + "," + ed_mobile.getText().toString() + ","
						+ ed_email.getText().toString() + "," + Username + ","
						+ SimSerialNumber;
				ServiceAction = "mobuseraccount";
				// Email is not required; an empty email is still sent as an empty field.
				if (!Username.equals("") && !Passowrd.equals("")
						&& !mobile.equals("")) {
					// A new task is made for each call, because an AsyncTask instance can be
					// executed only once.
					AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
					if (AsyncWeb_Obj.isConnectingToInternet()) {
						try {
							// get() blocks until doInBackground has written ServiceResponse, so
							// the checks below see the reply. An interruption or failure is only
							// printed, and the checks then run on whatever ServiceResponse holds.
							AsyncWeb_Obj.execute().get();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						// A reply of "1" opens code verification and closes this screen, and "2"
						// logs in with the entered credentials. Any other reply, including an
						// error message set by the task, is shown as it is.
						if (ServiceResponse.equals("1")) {
							Intent intnt = new Intent(getBaseContext(),
									CodeVerificationActivity.class);
							startActivity(intnt);
							finish();
						} else if (ServiceResponse.equals("2")) {
							Login(Username, Passowrd);
						} else {
							Toast.makeText(RegisterActivity.this, ServiceResponse,
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(RegisterActivity.this,
								"Please connect divce to internet.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this,
							"LoginID , Password and Mobile are required",
							Toast.LENGTH_SHORT).show();
				}

			}
		} catch (Exception ex) {
			// Any exception thrown in the handler ends up here and is shown as a long toast.
			Toast.makeText(RegisterActivity.this, ex.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Runs one web service call with the outer activity's ServiceParams and ServiceAction, writing
	 * the reply into ServiceResponse while a progress dialog is shown.
	 */
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				RegisterActivity.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Please wait...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(final Void... args) {
			try {
				WebServiceConnector sop = new WebServiceConnector();
				ServiceResponse = sop.GetServiceResponse(ServiceParams,
						ServiceAction);
			} catch (Exception error) {
				// On failure the exception message becomes the response, so the caller shows it as
				// text.
				ServiceResponse = error.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void unused) {
			// The dialog is dismissed only if it is still showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}

		/**
		 * Returns true when wifi is connected or, failing that, mobile data; missing network info
		 * or any exception gives false.
		 */
		public boolean isConnectingToInternet() {
			boolean netflage = false;
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetwork = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (wifiNetwork != null && wifiNetwork.isConnected()) {
					System.out.println("wifiNetwork");
					netflage = true;
				} else {
					NetworkInfo mobileNetwork = connectivityManager
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (mobileNetwork != null && mobileNetwork.isConnected()) {
						System.out.println("mobileNetwork");
						netflage = true;
					}
				}
			} catch (Exception ex) {
			}
			return netflage;
		}
	}

	public void Login(String Username, String Passowrd) {
		try {
			WaitTask rtask = new WaitTask(this);
			rtask.execute();
			String MobileId = Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String MobileNumber = tm.getLine1Number();
			String SimSerialNumber = tm.getSimSerialNumber();

			// Six comma-joined values: the game id, the credentials, the line number, the SIM
			// serial and the Android ID.
			ServiceParams = AppConstents.AppGameID + "," + Username + ","
					+ Passowrd + "," + MobileNumber + "," + SimSerialNumber
					+ "," + MobileId;
			ServiceAction = "mobuserlogin";
			if (!Username.equals("") && !Passowrd.equals("")) {
				AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();
				if (AsyncWeb_Obj.isConnectingToInternet()) {
					try {
						AsyncWeb_Obj.execute().get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					String[] ResponseArr = ServiceResponse.split("_");
					// An accepted reply has at least eleven underscore-separated fields, because
					// indices 0 to 10 are read below. A reply such as "-1" splits into one field
					// and is shown as a toast.
					if (ResponseArr.length >= 11) {
						// Field 3 goes to MappingTables.SetUserLogin, and only a true result logs
						// the user in.
						boolean CanLogin = MappingTables
								.SetUserLogin(ResponseArr[3]);
						if (CanLogin) {
							AppConstents.LoginFlage = true;
							AppConstents.Guid = ResponseArr[0];
							AppConstents.username = ResponseArr[1];
							AppConstents.UserRole = ResponseArr[2];
							AppConstents.RoleIndex = ResponseArr[3];
							AppConstents.UserType = ResponseArr[4];
							// For example, a field 5 of "10.5" gives a balance of 10.5. A
							// non-numeric value throws NumberFormatException, which the outer
							// catch shows, and the AppConstents fields set above stay set.
							AppConstents.balance = Double
									.parseDouble(ResponseArr[5]);
							AppConstents.TodayDate1 = DataTypeConverter
									.DateFormat_ddMMyyyy(ResponseArr[6]);
							// TodayDate2 keeps the raw field, while TodayDate1 holds the form
							// converted by DataTypeConverter.
							AppConstents.TodayDate2 = ResponseArr[6];
							AppConstents.AppGame = ResponseArr[7];
							AppConstents.DownloadUrl = ResponseArr[8];
							AppConstents.AppVersion = ResponseArr[9];
							AppConstents.AccessStatus = ResponseArr[10];
							AppConstents.password = Passowrd;

							// The role index is parsed back to an int here, so a non-numeric field
							// 3 fails at this point, after the static login state has been set.
							db.addUserInfo(new UserInfo(
									AppConstents.Guid,
									Username,
									Passowrd,
									Integer.parseInt(AppConstents.RoleIndex),
									AppConstents.TodayDate1));
							Intent intnt = new Intent(getBaseContext(),
									AppSettingActivity.class);
							startActivity(intnt);
							finish();
						} else if (ServiceResponse.equals("-1")) {
							Toast.makeText(RegisterActivity.this, ServiceResponse,
									Toast.LENGTH_LONG).show();

						} else {
							Toast.makeText(RegisterActivity.this, ServiceResponse,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(RegisterActivity.this, ServiceResponse,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(RegisterActivity.this,
							"Please connect divce to internet.",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegisterActivity.this,
						"LoginID and Password are required", Toast.LENGTH_SHORT)
						.show();
			}
		} catch (Exception ex) {
			// Parse failures and any other exception in the login path are shown as a long toast.
			Toast.makeText(RegisterActivity.this, ex.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

}
