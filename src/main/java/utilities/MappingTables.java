/*
 * Maps numbers and role ids to month abbreviations, app-status actions, an access level and a
 * login flag. The static lists are shared across callers, and LoginList is filled on the first
 * call to SetUserLogin and reused afterwards.
 */
package utilities;

import android.content.Context;

import java.util.ArrayList;
import java.util.Hashtable;

import sqllite.DatabaseHandler;

public class MappingTables
{
	public static ArrayList<String> AccessList1 = null, AccessList2 = null,AccessList3 = null;
	public static ArrayList<String> LoginList = null;

	public static String MonthsMapping(int Index) 
	{
		Hashtable MonthsTable = new Hashtable();
		MonthsTable.put(1, "Jan");
		MonthsTable.put(2, "Feb");
		MonthsTable.put(3, "Mar");
		MonthsTable.put(4, "Apr");
		MonthsTable.put(5, "May");
		MonthsTable.put(6, "Jun");
		MonthsTable.put(7, "Jul");
		MonthsTable.put(8, "Aug");
		MonthsTable.put(9, "Sep");
		MonthsTable.put(10, "Oct");
		MonthsTable.put(11, "Nov");
		MonthsTable.put(12, "Dec");

		// Indexes 1 to 12 give a name; any other index finds no entry, so toString throws
		// NullPointerException.
		return MonthsTable.get(Index).toString();
	}

	public void AppStatusMapping(int Index, Context context) 
	{

		// Statuses 1, 2 and 4 do nothing; 3 ends the process and 5 deletes the stored results and
		// user info.
		switch (Index) 
		{
		case 1:
		case 2:
			break;

		case 3:
		{
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);

			System.exit(0);
		}
		break;

		case 4:
		break;

		case 5:
		{
			// Delete Local Database
			DatabaseHandler db = new DatabaseHandler(context);
			db.deleteAllResult();
			db.deleteUserInfo();
		}
		break;
		}
	}
	
	public static int SetUserAccess(String RoleID)
	{
		// Roles 1 and 2 give level 1, roles 3 to 5 give level 2, and anything else gives level 3;
		// a null RoleID throws.
		if (RoleID.equals("1")||RoleID.equals("2"))
			return 1;
		else if (RoleID.equals("3")||RoleID.equals("4")||RoleID.equals("5")) 
			return 2;
		else 
			return 3;
	}
	
	public static boolean SetUserLogin(String RoleIndex)
	{
		Boolean value = false;
	   
		if (LoginList == null)
		{ 
            LoginList = new ArrayList<String>();

			LoginList.add("1");
			LoginList.add("2");
			LoginList.add("6");
		}
		
		if (LoginList.contains(RoleIndex))
			value= true;
		return value;
	}
}
