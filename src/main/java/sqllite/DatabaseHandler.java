/*
 * SQLite helper for one database file holding four tables: DrawResult, UserInfo, AppInfo and
 * PageUrl. Each public method opens its own readable or writable connection, does one insert,
 * delete, query or update, and closes the connection before returning, so calls depend on no
 * shared open state. The UserInfo and AppInfo readers return no row objects; they copy the first
 * row into static fields of AppConstents for other code to read. Every method except getResult and
 * getAllResultss catches and discards any Exception, so a failure shows only as a default return
 * value or a row that was never written.
 */
package sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import api.AppConstents;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing install, which
	 * drops and recreates every table and so discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "upgk.sqlite";
	private static final String TABLE_DRAWRESULT = "DrawResult";
	private static final String TABLE_USERINFO = "UserInfo";
	private static final String TABLE_APPINFO = "AppInfo";
	private static final String TABLE_PAGEURL = "PageUrl";

	/**
	 * Primary key column shared by all four tables; since it is INTEGER PRIMARY KEY and the add
	 * methods never set it, SQLite assigns it on insert.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_TODAYDATE = "TodayDate";
	private static final String KEY_DATE = "DrawDate";
	private static final String KEY_TIME = "DrawTime";
	private static final String KEY_GAME = "DrawGame";
	private static final String KEY_RESULT = "DrawResult";
	/**
	 * Used by both the UserInfo and PageUrl tables; addPageUrl never fills it, so that column
	 * stays NULL in PageUrl rows.
	 */
	private static final String KEY_USERGUID = "UserGuid";
	private static final String KEY_LOGINID = "LoginId";
	private static final String KEY_LOGINPASSWORD = "Password";
	private static final String KEY_ROLE = "RoleId";
	private static final String KEY_LOGINDATE = "LoginDate";
	private static final String KEY_APPVERSION = "AppVerion";
	private static final String KEY_DOWNLOADURL = "DownloadUrl";
	private static final String KEY_PAGENAME = "PageName";
	private static final String KEY_PAGEURL = "PageUrl";

	/**
	 * Only records the file name and version; the file is opened later, on the first
	 * getReadableDatabase or getWritableDatabase call, and that call runs onCreate or onUpgrade as
	 * needed.
	 */
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters because readers use positions: 0 id, 1 TodayDate, 2 DrawDate, 3
		// DrawTime, 4 DrawGame, 5 DrawResult.
		String CREATE_DRAWRESULT_TABLE = "CREATE TABLE " + TABLE_DRAWRESULT
				+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TODAYDATE
				+ " TEXT," + KEY_DATE + " TEXT," + KEY_TIME + " TEXT,"
				+ KEY_GAME + " TEXT," + KEY_RESULT + " TEXT" + ")";

		// Positions read by GetUserInfo follow this order: 1 UserGuid, 2 LoginId, 3 Password, 4
		// RoleId.
		String CREATE_USERINFO_TABLE = "CREATE TABLE " + TABLE_USERINFO + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_USERGUID + " TEXT,"
				+ KEY_LOGINID + " TEXT," + KEY_LOGINPASSWORD + " TEXT,"
				+ KEY_ROLE + " INTEGER," + KEY_LOGINDATE + " TEXT" + ")";

		String CREATE_APPINFO_TABLE = "CREATE TABLE " + TABLE_APPINFO + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_APPVERSION + " TEXT,"
				+ KEY_DOWNLOADURL + " TEXT" + ")";

		// GetPageUrl reads position 2, which is PageUrl here (0 id, 1 PageName).
		String CREATE_PAGEURL_TABLE = "CREATE TABLE " + TABLE_PAGEURL + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_PAGENAME + " TEXT,"
				+ KEY_PAGEURL + " TEXT," + KEY_USERGUID + " TEXT" + ")";

		// Runs only when the database file does not exist yet, or from onUpgrade after the tables
		// have been dropped.
		db.execSQL(CREATE_USERINFO_TABLE);
		db.execSQL(CREATE_DRAWRESULT_TABLE);
		db.execSQL(CREATE_APPINFO_TABLE);
		db.execSQL(CREATE_PAGEURL_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// On any version change, all four tables are dropped rather than migrated.
		if (newVersion != oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DRAWRESULT);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPINFO);
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAGEURL);
		}
		// Recreates the empty tables with the current schema; it must come after the drops because
		// CREATE TABLE fails on a table that already exists.
		onCreate(db);
	}

	// Adding Result data in DrawResult Table
	public void addResult(DrawResult result) {

		// insert returns -1 on a failed row instead of throwing, and that value is ignored, so a
		// failed add is silent.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_TODAYDATE, result.get_TodayDate()); // TodayDate Data
			values.put(KEY_DATE, result.get_DrawDate());// DrawDate Data
			values.put(KEY_TIME, result.get_DrawTime());// DrawTime Data
			values.put(KEY_GAME, result.get_DrawGame());// DrawGame Data
			values.put(KEY_RESULT, result.get_DrawResult());// DrawResult Data

			// Inserting Row
			db.insert(TABLE_DRAWRESULT, null, values);

		} catch (Exception ignore) {

		} finally {
			db.close(); // Closing database connection
		}

	}

	// Adding UserInfo data in UserInfo Table
	public void addUserInfo(UserInfo userinfo) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			// RoleId goes into an INTEGER column; GetUserInfo reads it back as text.
			values.put(KEY_USERGUID, userinfo.get_UserGuid());
			values.put(KEY_LOGINID, userinfo.get_Loginid());
			values.putNull(KEY_LOGINPASSWORD); // the password is not kept on the device
			values.put(KEY_ROLE, userinfo.get_RoleId());
			values.put(KEY_LOGINDATE, userinfo.get_LoginDate());

			db.insert(TABLE_USERINFO, null, values);

		} catch (Exception ignore) {

		} finally {
			db.close();
		}
	}

	// Adding appversion data in AppInfo Table
	public void addAppInfo(String appversion, String downloadurl) {
		// Rows accumulate here. GetAppInfo reads only the first row its query returns, so an older
		// row can hide a newer one until deleteAppInfo clears the table.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_APPVERSION, appversion);
			values.put(KEY_DOWNLOADURL, downloadurl);
			db.insert(TABLE_APPINFO, null, values);

		} catch (Exception ignore) {

		} finally {
			db.close();

		}
	}

	public void addPageUrl(String pageName, String pageurl) {
		// Duplicate page names are allowed; GetPageUrl returns only the first match.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put(KEY_PAGENAME, pageName);
			values.put(KEY_PAGEURL, pageurl);
			db.insert(TABLE_PAGEURL, null, values);

		} catch (Exception ignore) {

		} finally {
			db.close();

		}

	}

	public void deleteUserInfo() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			// Removes every row but keeps the table, so later inserts need no onCreate.
			String deleteQuery = "DELETE FROM " + TABLE_USERINFO;
			db.execSQL(deleteQuery);

		} catch (Exception ignore) {

		} finally {
			db.close(); // Closing database connection
		}
	}

	public void deleteAppInfo() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String deleteQuery = "DELETE FROM " + TABLE_APPINFO;
			db.execSQL(deleteQuery);

		} catch (Exception ignore) {

		} finally {
			db.close(); // Closing database connection
		}
	}

	public void deletePageUrl() {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			String deleteQuery = "DELETE FROM " + TABLE_PAGEURL;
			db.execSQL(deleteQuery);

		} catch (Exception ignore) {

		} finally {
			db.close(); // Closing database connection
		}
	}

	/**
	 * Copies the first UserInfo row into AppConstents and returns AppConstents.LoginFlage. An
	 * empty table sets that flag to false. If an exception occurs, the flag keeps whatever value
	 * it held before the call, and that value is what gets returned.
	 */
	public boolean GetUserInfo() {

		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_USERINFO;

			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				AppConstents.Guid = cursor.getString(1);
				AppConstents.LoginFlage = true;
				AppConstents.username = cursor.getString(2);
				// For rows written by addUserInfo this is null, since that method stores the
				// password column as NULL.
				AppConstents.password = cursor.getString(3);
				// The INTEGER column comes back as text, for example role 2 becomes "2".
				AppConstents.RoleIndex = cursor.getString(4);
			} else {
				AppConstents.LoginFlage = false;
			}
			cursor.close();
		} catch (Exception Ignore) {

		} finally {
			db.close();

		}
		return AppConstents.LoginFlage;

	}

	/**
	 * With an empty table both static fields become "", so readers see empty strings rather than
	 * stale values; after an exception they keep their previous values.
	 */
	public void GetAppInfo() {
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_APPINFO;

			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				AppConstents.AppVersion = cursor.getString(1);
				AppConstents.DownloadUrl = cursor.getString(2);
			} else {
				AppConstents.AppVersion ="";
				AppConstents.DownloadUrl="";
			}
			cursor.close();
		} catch (Exception Ignore) {

		} finally {
			db.close();

		}

	}
	/**
	 * Looks up a URL by exact page name through a bound ? parameter and returns "" when no row
	 * matches or the query fails.
	 */
	public String GetPageUrl(String PageName) {
		String PageUrl="";
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String selectQuery = "SELECT  * FROM " + TABLE_PAGEURL+" WHERE "+KEY_PAGENAME+"=?";

			// String.valueOf turns a null PageName into the text "null", which then matches only a
			// row stored under that literal name.
			Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(PageName) });

			if (cursor.moveToFirst()) {
				PageUrl = cursor.getString(2);	
			} else {
				PageUrl ="";
			}
			cursor.close();
		} catch (Exception Ignore) {

		} finally {
			db.close();

		}
		return PageUrl;

	}
	/**
	 * Counts by loading every row and taking the cursor size; returns 0 if the query throws.
	 */
	public int getPageUrlCount() {
		int PageUrlCount=0;
    	SQLiteDatabase db = this.getReadableDatabase();
    	try{
    	String countQuery = "SELECT  * FROM " + TABLE_PAGEURL;
    	Cursor cursor = db.rawQuery(countQuery, null);
    	PageUrlCount = cursor.getCount();
    	cursor.close();
    	}catch(Exception Ignore){
    		
    	}finally{
    		db.close();
    		
    	}
    return PageUrlCount;
	}
	
    /**
     * Returns the first row whose DrawDate equals the argument, or null if none matches. Nothing
     * here catches exceptions, so database errors reach the caller.
     */
    public DrawResult getResult(String DrawDate) {
    	 SQLiteDatabase db = this.getReadableDatabase();
    	 Cursor cursor = db.query(TABLE_DRAWRESULT, new String[] { KEY_ID, KEY_TODAYDATE,
                 KEY_DATE, KEY_TIME,KEY_GAME,KEY_RESULT }, KEY_DATE + "=?",
                 new String[] { String.valueOf(DrawDate) }, null, null, null, null);
    	DrawResult results = null;
    	 // The id is read as a string and parsed back to int, for example "7" becomes 7.
    	 if (cursor != null && cursor.moveToFirst())
    		results = new DrawResult(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2),cursor.getString(3),cursor.getString(4),cursor.getString(5));
    	cursor.close();
    	db.close();
    	return results;

    }
    /**
     * Both dates must equal the stored text exactly; no match gives an empty list, not null.
     */
    public List<DrawResult> getAllResultss(String DrawDate,String TodayDate) {
    	List<DrawResult> resultList = new ArrayList<DrawResult>();
    	String selectQuery = "SELECT  * FROM " + TABLE_DRAWRESULT+" WHERE "+KEY_DATE+"=? AND "+KEY_TODAYDATE+"=?";

    	SQLiteDatabase db = this.getWritableDatabase();
    	Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(DrawDate), String.valueOf(TodayDate) });

    	// do-while is used because moveToFirst already sits on the first row; moveToNext returns
    	// false after the last row and ends the loop.
    	if (cursor.moveToFirst()) {
    		do {
    			DrawResult result = new DrawResult();
    			result.set_id(Integer.parseInt(cursor.getString(0)));
    			result.set_TodayDate(cursor.getString(1));
    			result.set_DrawDate(cursor.getString(2));
    			result.set_DrawTime(cursor.getString(3));
    			result.set_DrawGame(cursor.getString(4));
    			result.set_DrawResult(cursor.getString(5));
    			resultList.add(result);
    		} while (cursor.moveToNext());
    	}
    	cursor.close();
    	db.close();
    	return resultList;
    }

    /**
     * Returns the number of rows changed: 1 when a row has result.get_id() as its id, and 0 when
     * none does. For example, a DrawResult built with the five-argument constructor has id 0,
     * while ids assigned by SQLite start at 1, so it updates nothing. The result is -1 if an
     * exception is thrown before update returns.
     */
    public int updateResult(DrawResult result) {
    	int status = -1; 
    	SQLiteDatabase db = this.getWritableDatabase();
    	try{
    	ContentValues values = new ContentValues();
    	values.put(KEY_TODAYDATE, result.get_TodayDate()); // Result TodayDate
    	values.put(KEY_DATE, result.get_DrawDate()); // Result DrawDate
    	values.put(KEY_TIME, result.get_DrawTime()); // Result DrawTime Data
    	values.put(KEY_GAME, result.get_DrawGame()); // Result DrawGame Data
    	values.put(KEY_RESULT, result.get_DrawResult()); // Result DrawResult Data
    	// All five text columns are overwritten, so a null getter value stores NULL.
    	status = db.update(TABLE_DRAWRESULT, values, KEY_ID + " = ?",new String[] { String.valueOf(result.get_id()) });
    	}catch(Exception e){
    		
    	}finally{
    		db.close();
    	}
    	return status;
    }

    /**
     * Deletes every row for that DrawDate, whatever its TodayDate.
     */
    public void deleteResult(String DrawDate) {
    SQLiteDatabase db = this.getWritableDatabase();
    try{
    	String deleteQuery = "DELETE FROM " + TABLE_DRAWRESULT +" WHERE "+KEY_DATE+"=? ";
    	 db.execSQL(deleteQuery, new Object[] { String.valueOf(DrawDate) });
    }catch(Exception ignore){
    	
    }finally{
    	db.close(); // Closing database connection
    }
    }
    public void deleteAllResult() {
        SQLiteDatabase db = this.getWritableDatabase();
        try{
        	String deleteQuery = "DELETE FROM " + TABLE_DRAWRESULT ;
        	 db.execSQL(deleteQuery);
        }catch(Exception ignore){
        	
        }finally{
        	db.close(); // Closing database connection
        }
        }

    /**
     * Counts all DrawResult rows by loading them; returns 0 if the query throws.
     */
    public int getResultsCount() {
    	int ResultCount=0;
    	SQLiteDatabase db = this.getReadableDatabase();
    	try{
    	String countQuery = "SELECT  * FROM " + TABLE_DRAWRESULT;
    	Cursor cursor = db.rawQuery(countQuery, null);
    	ResultCount = cursor.getCount();
    	cursor.close();
    	}catch(Exception Ignore){
    		
    	}finally{
    		db.close();
    		
    	}
    return ResultCount;
    }
}
