/*
 * Signs a user in when the login button is clicked: login id and password are sent to the
 * "mobuserlogin" action. A reply with at least eleven underscore-separated parts that
 * MappingTables.SetUserLogin accepts is copied into AppConstents and saved to the local database,
 * and DashboardActivity opens. As in HomeActivity, the inner AsyncWebTaskManager shares
 * ServiceParams, ServiceAction and ServiceResponse with the activity, and onClick waits for it
 * with get(). Every failure ends in a toast.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

public class LoginActivity extends Activity implements View.OnClickListener {

    String Username = "";
    String Passowrd = "";
    private String ServiceResponse = "";
    private String ServiceParams = "";
    private String ServiceAction = "";
    private String DrawDate = "";
    /**
     * Built in a field initializer with the activity as context, so it exists before onCreate
     * runs.
     */
    DatabaseHandler db = new DatabaseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        OutMenuEventHandler.onOptionsItemSelected(item,this);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {

        try
        {
            // Clicks on any other view do nothing.
            if(view.getId() == R.id.bt_login)
            {
                view.startAnimation(Animation.HoveringEffect);

                WaitTask rtask = new WaitTask(this);
                rtask.execute();

                EditText loginid = (EditText)findViewById(R.id.ed_loginid);
                EditText password = (EditText)findViewById(R.id.ed_password);

                Username = loginid.getText().toString();
                Passowrd = password.getText().toString();
                String MobileId = "";
                String MobileNumber = "";
                String SimSerialNumber = "";
                // The three device fields are always empty here, so the request ends in three
                // empty fields, e.g. "id,user,pass,,,".
                ServiceParams = AppConstents.AppGameID + "," + Username + "," + Passowrd+","+MobileNumber+","+SimSerialNumber+","+MobileId;
                ServiceAction = "mobuserlogin";

                // Params are built before this check, but empty input sends no request.
                if(!Username.equals("") && !Passowrd.equals("") )
                {
                    AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();

                    if (AsyncWeb_Obj.isConnectingToInternet())
                    {
                        try {
                            // get() blocks until the task ends. An interrupt or execution failure
                            // is only logged, and parsing continues with whatever ServiceResponse
                            // holds.
                            AsyncWeb_Obj.execute().get();
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        catch (ExecutionException e1)
                        {
                            e1.printStackTrace();
                        }
                        // Reply parts by index: 0 guid, 1 user name, 2 role, 3 role index, 4 user
                        // type, 5 balance, 6 date, 7 game, 8 download link, 9 version, 10 access
                        // status. Fewer than eleven parts are shown raw as a toast.
                        String[] ResponseArr = ServiceResponse.split("_");

                        if(ResponseArr.length >= 11)
                        {
                            // Acceptance depends only on the role index part; when it is refused,
                            // the raw reply is shown.
                            if (MappingTables.SetUserLogin(ResponseArr[3]))
                            {
                                AppConstents.LoginFlage = true;
                                AppConstents.Guid = ResponseArr[0];
                                AppConstents.username = ResponseArr[1];
                                AppConstents.UserRole = ResponseArr[2];
                                AppConstents.RoleIndex = ResponseArr[3];
                                AppConstents.UserType = ResponseArr[4];
                                // A non-numeric balance throws here, after LoginFlage and the
                                // first fields are already set; the outer catch then shows the
                                // exception.
                                AppConstents.balance = Double.parseDouble(ResponseArr[5]);
                                AppConstents.TodayDate1 = DataTypeConverter.DateFormat_ddMMyyyy(ResponseArr[6]);
                                AppConstents.TodayDate2 = ResponseArr[6];
                                AppConstents.AppGame = ResponseArr[7];
                                AppConstents.DownloadUrl = ResponseArr[8];
                                AppConstents.AppVersion = ResponseArr[9];
                                AppConstents.AccessStatus = ResponseArr[10];
                                AppConstents.password = Passowrd;
                                // Saves the entered Username, not the name in the reply, with the
                                // role index parsed as an int.
                                db.addUserInfo(new UserInfo(AppConstents.Guid,Username,Passowrd,Integer.parseInt(AppConstents.RoleIndex),AppConstents.TodayDate1));
                                Intent intnt = new Intent(getBaseContext(), DashboardActivity.class);
                                startActivity(intnt);
                                // finish() keeps the back button from returning to the login form.
                                finish();
                            }
                            else
                            {
                                if(ServiceResponse.equals("-1"))
                                    Toast.makeText(this, ServiceResponse, Toast.LENGTH_LONG).show();
                                else
                                    Toast.makeText(this, ServiceResponse, Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                            Toast.makeText(this, ServiceResponse, Toast.LENGTH_LONG).show();
                    }
                    else
                        Toast.makeText(this,"Please connect divce to internet.",Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(this,"LoginID and Password are required",Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex)
        {
            // toString() shows the exception class with its message.
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

    private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {
        private final ProgressDialog dialog = new ProgressDialog(LoginActivity.this);

        protected void onPreExecute() {
            // Shown while the request runs and dismissed in onPostExecute.
            this.dialog.setMessage("Please wait...");
            this.dialog.show();
        }

        protected Void doInBackground(Void... unused) {
            try {
                WebServiceConnector sop = new WebServiceConnector();
                ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);
            } catch (Exception ex) {

                ServiceResponse = ex.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            // Guarded so a dialog that is already closed is not dismissed again.
            if (this.dialog.isShowing())
                this.dialog.dismiss();
        }

        /**
         * Wi-Fi is checked before mobile data and the matching type is printed; any exception
         * yields false, which shows the connect-to-internet toast.
         */
        public boolean isConnectingToInternet() {
            boolean netflage = false;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
            } catch (Exception ex) {

            }
            return netflage;
        }
    }
}
