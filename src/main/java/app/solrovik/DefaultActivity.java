/*
 * Signs a user in and sends them to the right next screen. onCreate hooks up the grid and, if the
 * local database already yields a user, jumps straight to PlayGameActivity. Pressing bt_login
 * gathers the credentials and device identifiers into a comma-joined parameter string, then runs
 * the "mobuserlogin" call synchronously through AsyncWebTaskManager. It splits the reply on
 * underscores, copies the fields into the shared AppConstents, stores the user locally and opens
 * DashboardActivity. CheckUpdate follows the same pattern with "mobappversion" to compare versions
 * and open a download link. The three Service* fields carry the request to the background task and
 * bring the reply back.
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
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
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

public class DefaultActivity extends Activity implements View.OnClickListener{

	/**
	 * Hold the last typed credentials. The password is also copied into AppConstents and the local
	 * user record on success.
	 */
	String Username = "";
	String Passowrd = "";
	
	/**
	 * ServiceParams and ServiceAction must be assigned before the task is executed, because
	 * doInBackground reads them once and overwrites ServiceResponse.
	 */
	private String ServiceResponse = "";
	private String ServiceParams = "";
	private String ServiceAction = "";
	private String DrawDate = "";
	DatabaseHandler db = new DatabaseHandler(this);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_default);
	   
	     GridView grid =  (GridView)findViewById(R.id.grid);
	     DefaultMenuEventHandler me_obj =new DefaultMenuEventHandler();
	     me_obj.onItemClick(this,grid);

		try
		{
		     // When a stored user is found the activity starts PlayGameActivity and finishes, so
		     // Back does not return to the sign-in form.
		     if(db.GetUserInfo())
		     {
		    	    Intent intnt = new Intent(getBaseContext(),PlayGameActivity.class);
		    	    startActivity(intnt);
		  	        finish();
		     }
		     
		}catch(Exception ex){}
		
	}
     
    //Menu Option
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		    getMenuInflater().inflate(R.menu.defaulthome, menu);
	        return true;
	}
	  
	public boolean onOptionsItemSelected(MenuItem item) 
    {
          DefaultMenuEventHandler.onOptionsItemSelected(item,this);
          return super.onOptionsItemSelected(item);
    }

	
	//OnClick Event
	public void onClick(View view) 
	{
		 try
		 {
			// Only the bt_login id is handled, and clicks from other views do nothing.
			int btid = view.getId();
			
			if(btid == R.id.bt_login)
			{
			    	//Animation Click Event
					view.startAnimation(Animation.HoveringEffect);
					
				    // The WaitTask is started before the inputs are read and runs separately from
				    // the login call.
				    WaitTask rtask = new WaitTask(this);
				    rtask.execute(); 
				
				    //Getting data from UI to variable
			    	EditText ed_username =  (EditText) findViewById(R.id.ed_loginid);
			    	EditText ed_password =  (EditText) findViewById(R.id.ed_password);
			    	Username =	ed_username.getText().toString();
			    	Passowrd =	ed_password.getText().toString();
			    	
			    	//Getting device info from system
			    	String MobileId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
			    	// Reading the phone number and SIM serial needs phone-state permission; a
			    	// SecurityException would land in the outer catch and show as a toast. A null
			    	// number is joined as the text "null".
			    	TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					
					String MobileNumber = tm.getLine1Number();
					String SimSerialNumber = tm.getSimSerialNumber();
					
					//Preparing ServiceParams for string concatenation 
					ServiceParams = AppConstents.AppGameID + ","+Username +"," + Passowrd+","+MobileNumber + "," +
									     SimSerialNumber +"," +MobileId;
					
					//Setting WebServiceAction
					ServiceAction = "mobuserlogin";

					
				    // The parameters are built first, but the network call is skipped when either
				    // field is empty.
				    if(!Username.equals("") && !Passowrd.equals(""))
				    {
				    	   AsyncWebTaskManager AsyncWeb_Obj  = new AsyncWebTaskManager();
				    	   if(AsyncWeb_Obj.isConnectingToInternet())
				    	   {
				    		   try {
								  // wait for AsyncTask to finish
				    			    AsyncWeb_Obj.execute().get();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}
				    	
				    		  // At least 11 underscore-separated pieces are required. A short
				    		  // reply such as an error message or "-1" splits into fewer and is
				    		  // shown as a toast.
				    		  String[] ResponseArr = ServiceResponse.split("_");
							  if(ResponseArr.length >= 11)
							  {
									  // The role id at index 3 must be accepted by SetUserLogin
									  // before any shared state is set.
									  if(MappingTables.SetUserLogin(ResponseArr[3]) == true)
									  {
										    AppConstents.LoginFlage = true;
										    AppConstents.Guid = ResponseArr[0];
											AppConstents.username = ResponseArr[1];
											AppConstents.UserRole = ResponseArr[2];
											// Resource Array returns
											//   0                    1                 2               3             4          5             6             7             8            9                  10   
											//[Guid]            [UserName]      [UserRole]   [UserRoleId]    [UserType] [UserBalance]   [TodayDate2]     [AppName]     [DownloadUrl]  [MobileAppVersion] [Status]
											AppConstents.RoleIndex		= ResponseArr[3];
											AppConstents.UserType 		= ResponseArr[4];
											// A non-numeric balance throws here, after LoginFlage
											// through UserType have already been set. The outer
											// catch then shows the message and no navigation
											// happens.
											AppConstents.balance 		= Double.parseDouble(ResponseArr[5]);
											// TodayDate1 holds the converted form of the date,
											// while TodayDate2 keeps the raw text.
											AppConstents.TodayDate1 	= DataTypeConverter.DateFormat_ddMMyyyy(ResponseArr[6]);
											AppConstents.TodayDate2 	= ResponseArr[6];
											AppConstents.AppGame 		= ResponseArr[7];
											AppConstents.DownloadUrl 	= ResponseArr[8];
											AppConstents.AppVersion 	= ResponseArr[9];
											AppConstents.AccessStatus 	= ResponseArr[10];
											AppConstents.password       = Passowrd;
											// The user is saved locally with the role as an int
											// before the dashboard opens, and finish() removes the
											// sign-in screen from the back stack.
											db.addUserInfo(new UserInfo(AppConstents.Guid,Username,Passowrd,Integer.parseInt(AppConstents.RoleIndex),AppConstents.TodayDate1));
											Intent intnt = new Intent(getBaseContext(),DashboardActivity.class);
											startActivity(intnt);
											finish();
										  
									  }
									  
									  else if(ServiceResponse.equals("-1"))
									  {
										   // A "-1" reply and any other rejected role both show
										   // the raw reply text.
										   Toast.makeText(DefaultActivity.this,ServiceResponse , Toast.LENGTH_LONG).show();  
									  }else{
										   Toast.makeText(DefaultActivity.this,ServiceResponse , Toast.LENGTH_LONG).show();  
									  }
							  }else{
								  Toast.makeText(DefaultActivity.this,ServiceResponse , Toast.LENGTH_LONG).show();  
								  
							  }
				    	  
				    	   }else{
				    		 Toast.makeText(DefaultActivity.this, "Please connect divce to internet.", Toast.LENGTH_SHORT).show();
				    	   }
				     }else{
				    	 Toast.makeText(DefaultActivity.this, "LoginID and Password are required", Toast.LENGTH_SHORT).show();;
				     }
				     								
				   
				
		     }
		 }catch(Exception ex){
			 // Any failure during sign-in, such as a parse error, is shown as a long toast with
			 // its message.
			 Toast.makeText(DefaultActivity.this, ex.getMessage() , Toast.LENGTH_LONG).show(); 
		 }
		                
	}
	
	
	////////////////////////////////////////////////////////Checking App Update////////////////////////////////////////////////////////////////////////////////
	private void CheckUpdate()
	{
		// Sends AppGameID and the locally stored version, and expects a comma reply of status,
		// version and download URL. On the first run the stored version is empty, so the reply is
		// only saved. Later, if status is "2" or the versions differ, the URL is opened and status
		// 3 is mapped; otherwise the returned status is mapped. With stored 1.0, the reply 1,1.1,U
		// opens U, while 1,1.0,U maps status 1. Errors are swallowed.
		try 
		{
			    //Getting AppVersion from Local Database
			    db.GetAppInfo();
			
			    //Preparing ServiceParams for string concatenation 
			    ServiceParams = AppConstents.AppGameID + ","+AppConstents.AppVersion;
				
				//Setting WebServiceAction
				ServiceAction = "mobappversion";
		    	   
		    	   AsyncWebTaskManager AsyncWeb_Obj  = new AsyncWebTaskManager();
		    	   if(AsyncWeb_Obj.isConnectingToInternet())
		    	   {
					  // wait for AsyncTask to finish
	    			  AsyncWeb_Obj.execute().get();
		    	
		    		  // Fewer than three comma-separated pieces, for example an exception message,
		    		  // skips all update handling silently.
		    		  String[] ResponseArr = ServiceResponse.split(",");
					  if(ResponseArr.length >= 3)
					  {
						   if(AppConstents.AppVersion.equals("")) // For applicatio first call
						   {
							   db.addAppInfo(ResponseArr[1], ResponseArr[2]);
						   }else{
							   
							   // A differing version triggers the update even when status is not
							   // "2".
							   if(ResponseArr[0].equals("2") || !AppConstents.AppVersion.equals(ResponseArr[1]))
							   {
								  	Toast.makeText(DefaultActivity.this, "Application ready to update", Toast.LENGTH_LONG).show(); 
								    Uri uri = Uri.parse(ResponseArr[2]);
								    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
								    startActivity(intent);
								    int status = 3; //Update to be ready
								    (new MappingTables()).AppStatusMapping(status, this);
								   
							   }else{
								   
								   (new MappingTables()).AppStatusMapping(Integer.parseInt(ResponseArr[0]), this);
							   }
						   }
					  }
		    	  
		    	   }else{
		    		   
		    		   ((TextView) findViewById(R.id.tv_loader)).setText("No Internet Connection.");
		    	   }
		     												
		}
		catch(Exception ex){}

	}
	
	   
////////////////////////////////////////////////////////Started ASYNC Call////////////////////////////////////////////////////////////////////////////////
	
	private class AsyncWebTaskManager extends AsyncTask<Void, Void, Void> 
	{
		private final ProgressDialog dialog = new ProgressDialog(DefaultActivity.this);
		
		/**
		 * No progress UI is shown for this task; the caller waits on get() instead.
		 */
		@Override
		 protected void onPreExecute()
		 {
		 }

		@Override
		 protected Void doInBackground(Void... params) 
		 {
			  try
			  {
			      WebServiceConnector sop = new WebServiceConnector();
			      // Same hand-off as the field comment describes: the reply, or the exception text
			      // if one is thrown, replaces ServiceResponse.
			      ServiceResponse = sop.GetServiceResponse(ServiceParams, ServiceAction);
			  }catch(Exception ex){
		    	
			    	ServiceResponse = ex.getMessage();
			  }
		    
		      return null;
		 }

		@Override
		 protected void onPostExecute(final Void unused) 
		 {
		 }
		 
		 /**
		  * Reports true if Wi-Fi is connected, and otherwise if mobile data is connected. Any
		  * exception results in false.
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
			         }
			         else
			         {
			             NetWork = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			             if (NetWork != null && NetWork.isConnected())
			             {
			                     netflage = true;
			             }
			         }
			         
		        }catch(Exception ex){}
				   
		         
			         return netflage;

		    }
		
	}
	
	
	
}
