/*
 * Process-wide mutable static state that the activities share: app and game identifiers, the
 * signed-in user's session values and menu selections. Nothing here is persisted, so after a
 * process restart the fields fall back to these defaults, and the activities reload user info from
 * the local database when RoleIndex is empty.
 */
package api;

import android.view.inputmethod.InputMethodManager;

public class AppConstents {
	
	public static Boolean LoginFlage = false; /*true = yes and false = No*/
	/**
	 * Sent with AppGameID as the "id,version" service parameter and compared with the version the
	 * server reports.
	 */
	public static String AppVersion = "1.0.0.1";	
	public static String AccessStatus = "";
	public static String DownloadUrl = "";
	public static String AppGame = "";
	public static String AppGameID = "1";
	
	public static String ThisGameID1 = "1";
	public static String ThisGameID2 = "2";
	public static String ThisGameID3 = "50";
	public static String TodayDate1 = "";
	public static String TodayDate2 = "";	
	
	/**
	 * Appended to page URLs as the UserId query parameter.
	 */
	public static String Guid = "";
	public static String username = "";
	public static Double balance = 0.0;
	/**
	 * Parsed as an integer to pick the options menu: 6 user, 3 to 5 manager, 2 or less admin.
	 */
	public static String RoleIndex = "";
	public static String UserRole = "";
	public static String UserType = "";
	public static String password = "";
	public static String select_game_time = "";
	public static String select_game = "";
	public static String select_user_role = "";
	public static String select_user = "";
	public static String page_url = "";
	public static InputMethodManager imm;
}
