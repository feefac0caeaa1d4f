/*
 * Checks the installed app version against a web service, then either opens PlayGameActivity when
 * the local database reports stored user info, or shows the latest draw result and counts down to
 * the next draw once a second. Every web call goes through the inner AsyncWebTaskManager, which
 * reads ServiceParams and ServiceAction and writes ServiceResponse. Each caller sets both request
 * fields, starts a new task and blocks on get() before parsing the reply, so requests must not
 * overlap. The countdown timer is cancelled in onDestroy.
 */
package app.solrovik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import api.AppConstents;
import api.WebServiceConnector;

import event.OutMenuEventHandler;

import java.util.Timer;
import java.util.TimerTask;

import sqllite.DatabaseHandler;

import utilities.DataTypeConverter;
import utilities.MappingTables;

public class HomeActivity extends Activity
{
    /**
     * Holds the reply of the latest web call, or the exception message if it failed; read only
     * after execute().get() returns.
     */
    public String ServiceResponse = "";
    /**
     * Comma-joined request arguments; CheckUpdate and BindActivityData overwrite this field and
     * ServiceAction before each request.
     */
    public String ServiceParams = "";
    public String ServiceAction = "";

    /**
     * Runs the countdown tick; it is cancelled in onDestroy so no tick touches views after the
     * activity is gone.
     */
    Timer waitingTimer = new Timer();
    /**
     * Ticks since the last reload. It starts at 0, so the first reload comes on tick 30. After
     * each reload it is reset to 1, so later reloads come every 29 ticks unless the countdown
     * reaches zero first.
     */
    int cdcounter = 0;
    CountDownTimer counter = null;
    DatabaseHandler db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Created before CheckUpdate and GetUserInfo, which both use it.
        db = new DatabaseHandler(this);
        GridView grid = (GridView) findViewById(R.id.grid);

        new OutMenuEventHandler().onItemClick(HomeActivity.this,grid);

        try
        {
            // Blocks until the version reply arrives and swallows its own exceptions, so the
            // user-info check below always runs afterwards.
            CheckUpdate();
            // With stored user info the screen is skipped; finish() removes it from the back
            // stack.
            if(!db.GetUserInfo())
            {
                // Loads the draw data once before the timer starts, so the countdown text has a
                // value to decrement.
                BindActivityData();
                // Ticks the draw countdown every second and reloads the data every 30 ticks or when it reaches zero
                waitingTimer.schedule(new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // TimerTask runs on a background thread; the tick is posted to the UI
                        // thread because it reads and writes TextViews and may call
                        // BindActivityData, which also keeps cdcounter on one thread.
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                cdcounter++;
                                if (cdcounter >= 30)
                                {
                                    BindActivityData();
                                    cdcounter = 1;
                                }
                                else
                                {
                                    TextView viewtimetodraw = (TextView) findViewById(R.id.tv_timetodraw);
                                    String timetodraw = viewtimetodraw.getText().toString();
                                    // Only text with exactly three colon-separated parts is
                                    // decremented; any other text (for example an empty view
                                    // before a successful load) waits for the next 30-tick reload.
                                    String[] times = timetodraw.split(":");
                                    if (times.length == 3)
                                    {
                                        // When the countdown hits zero it reloads to get the next
                                        // draw time instead of rolling over.
                                        if (timetodraw.equals("00:00:00")) {
                                            BindActivityData();
                                            cdcounter = 1;
                                        } else {
                                            int hours = Integer.parseInt(times[0]);
                                            int minutes = Integer.parseInt(times[1]);
                                            int seconds = Integer.parseInt(times[2]);

                                            // Borrows like a clock: "00:05:00" becomes "00:04:59",
                                            // and "01:00:00" becomes "00:59:59" because seconds
                                            // wrap to 59, minutes are 0 and hours drop to 0 with
                                            // minutes set to 59.
                                            if (seconds > 0) {
                                                seconds--;
                                            } else {
                                                seconds = 59;
                                                if (minutes == 0) {
                                                    if (hours > 0) {
                                                        hours--;
                                                        minutes = 59;
                                                    }
                                                } else {
                                                    minutes--;
                                                }
                                            }

                                            // Pads each part to two digits, e.g. 4 becomes "04",
                                            // so the text keeps the "00:00:00" shape that the zero
                                            // check and split expect on the next tick.
                                            String h = String.valueOf(hours);
                                            if (h.length() < 2) {
                                                h = "0" + h;
                                            }
                                            String m = String.valueOf(minutes);
                                            if (m.length() < 2) {
                                                m = "0" + m;
                                            }
                                            String s = String.valueOf(seconds);
                                            if (s.length() < 2) {
                                                s = "0" + s;
                                            }
                                            viewtimetodraw.setText(h + ":" + m + ":" + s);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }, 0, 1000);
            }
            else
            {
                Intent intnt = new Intent(getBaseContext(), PlayGameActivity.class);
                startActivity(intnt);
                finish();
            }
        }
        catch(Exception ex){
            // Any exception from the update check, the user-info lookup or scheduling is shown in
            // the loader text instead of closing the screen.
            TextView message = (TextView) findViewById(R.id.tv_loader);
            message.setText(ex.getMessage());
        }
    }

    @Override
    protected void onDestroy()
    {
        waitingTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The shared handler runs first; its result is ignored and the super result is returned.
        OutMenuEventHandler.onOptionsItemSelected(item,this);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the "mobdrawresult" action for the last draw result and fills the countdown, date and
     * last-result views. It blocks the calling thread on get(), and it runs both from onCreate and
     * from the UI-thread timer tick.
     */
    public void BindActivityData() {
        try {
            // Sends the TodayDate1 in effect now; this method replaces it below, so each reload
            // uses the date from the previous reply.
            ServiceParams =  AppConstents.AppGameID +","+AppConstents.Guid +","+ AppConstents.TodayDate1 +",lastdrawresult";
            ServiceAction = "mobdrawresult";

            AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();

            if (AsyncWeb_Obj.isConnectingToInternet()) {
                AsyncWeb_Obj.execute().get();

                // Expected reply: two or more comma fields. In the first, underscore parts 2 and 4
                // are the time to draw and the draw date. In the second, parts 0, 1 and 2 are
                // game, time and result. If a field has fewer underscore parts, indexing throws
                // and the catch below shows the message.
                String[] ResponseArr = ServiceResponse.split(",");
                if(ResponseArr.length >= 2)
                {
                    String[] DrawTimeArr = ResponseArr[0].split("_");

                    String TimeToDraw = DrawTimeArr[2];
                    String DrawDate = DrawTimeArr[4];

                    TextView timetodraw = (TextView) findViewById(R.id.tv_timetodraw);
                    timetodraw.setText(TimeToDraw);

                    TextView todaydate = (TextView) findViewById(R.id.tv_todaydate);
                    todaydate.setText(DrawDate);
                    // Keeps the date as received in TodayDate2 and converted by
                    // DateFormat_ddMMyyyy in TodayDate1, the form sent on the next request.
                    AppConstents.TodayDate1 = DataTypeConverter.DateFormat_ddMMyyyy(DrawDate);
                    AppConstents.TodayDate2 = DrawDate;

                    String[] DrawResultArr = ResponseArr[1].split("_");

                    TextView lastdrawgame = (TextView) findViewById(R.id.tv_lastdrawgame);
                    lastdrawgame.setText(DrawResultArr[0].toUpperCase());

                    TextView lastdrawtime = (TextView) findViewById(R.id.tv_lastdrawtime);
                    lastdrawtime.setText(DrawResultArr[1]);

                    TextView lastresult = (TextView) findViewById(R.id.tv_lastresult);
                    lastresult.setText(DrawResultArr[2]);

                    // Clears any earlier error once the data is shown.
                    TextView msge_tv = (TextView) findViewById(R.id.tv_loader);
                    msge_tv.setText("");
                }
                else
                {
                    // A reply with no comma, such as an exception message from the task, is shown
                    // as is.
                    TextView msge_tv = (TextView) findViewById(R.id.tv_loader);
                    msge_tv.setText(ServiceResponse);
                }
            } else {
                TextView msg_tv = (TextView) findViewById(R.id.tv_loader);
                msg_tv.setText("No Internet Connection.");
            }
        } catch (Exception ex) {
            TextView message = (TextView) findViewById(R.id.tv_loader);
            message.setText(ex.getMessage());
        }
    }

    /**
     * Loads stored app info and sends game id and version to "mobappversion". It expects at least
     * three comma fields: a status, a version and a link. With no known version it stores the
     * reply's version and link; otherwise an outdated or forced update opens the link. Exceptions
     * are silently ignored.
     */
    private void CheckUpdate()
    {
        try
        {
            // Runs before AppConstents.AppVersion is read below.
            db.GetAppInfo();

            this.ServiceParams = AppConstents.AppGameID + "," + AppConstents.AppVersion;
            this.ServiceAction = "mobappversion";

            AsyncWebTaskManager AsyncWeb_Obj = new AsyncWebTaskManager();

            if (AsyncWeb_Obj.isConnectingToInternet())
            {
                AsyncWeb_Obj.execute().get();
                String[] ResponseArr = ServiceResponse.split(",");
                if(ResponseArr.length >= 3)
                {
                    // An empty version means nothing is recorded yet, so the reply's version and
                    // link are saved instead of being compared.
                    if(!AppConstents.AppVersion.equals(""))
                    {
                        // Status "2" starts the update even when the versions match; any version
                        // mismatch does too.
                        if((ResponseArr[0].equals("2") || !AppConstents.AppVersion.equals(ResponseArr[1])))
                        {
                            Toast.makeText(this,"Application ready to update",Toast.LENGTH_LONG).show();
                            // The third field is opened with ACTION_VIEW, which hands the link to
                            // whatever app handles it.
                            Uri uri = Uri.parse(ResponseArr[2]);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            // The update path always passes 3, whatever the status field was.
                            new MappingTables().AppStatusMapping(3, this);
                        }
                        else
                            new MappingTables().AppStatusMapping(Integer.parseInt(ResponseArr[0]), this);
                    }
                    else
                        db.addAppInfo(ResponseArr[1],ResponseArr[2]);
                }
            }
            else
            {
                // Without a network the version check is skipped and onCreate continues.
                TextView msg_tv = (TextView) findViewById(R.id.tv_loader);
                msg_tv.setText("No Internet Connection.");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Runs one web call off the UI thread. An AsyncTask can execute only once, so every request
     * makes a new instance. Results go back through the outer ServiceResponse field, not through
     * onPostExecute.
     */
    private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> {
        private final ProgressDialog dialog = new ProgressDialog(HomeActivity.this);

        protected void onPreExecute() {

        }

        protected Void doInBackground(Void... unused) {
            try {
                WebServiceConnector sop = new WebServiceConnector();
                ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);

            } catch (Exception ex) {

                // Failures are stored as the reply, so callers parse an exception message like any
                // response; with no comma it becomes a single field and is shown in the loader
                // text.
                ServiceResponse = ex.getMessage();
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
        }

        /**
         * Wi-Fi is checked first, then mobile data. Any exception, or neither network being
         * connected, yields false, and the callers then show "No Internet Connection." without
         * sending a request.
         */
        public boolean isConnectingToInternet() {
            boolean netflage = false;
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetwork != null && wifiNetwork.isConnected()) {
                    netflage = true;
                } else {
                    NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (mobileNetwork != null && mobileNetwork.isConnected()) {
                        netflage = true;
                    }
                }
            } catch (Exception ex) {

            }
            return netflage;
        }
    }
}
