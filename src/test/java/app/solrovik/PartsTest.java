/*
 * Tests the app's non-screen parts against the test service and a local database: the SOAP
 * connector's replies and failures, the local store's user, app, page-address and draw-result
 * tables, the date picker screen, the wipe on status 5, and the role, month and date helpers. Each
 * test inherits setup that routes HTTPS through the local service's proxy and resets the shared
 * AppConstents fields. Many store calls report through those static fields rather than return
 * values, so each one is read straight after the call.
 */
package app.solrovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import api.AppConstents;
import api.WebServiceConnector;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sqllite.DatabaseHandler;
import sqllite.DrawResult;
import sqllite.UserInfo;
import utilities.DataTypeConverter;
import utilities.DateTimePicker;
import utilities.MappingTables;

public class PartsTest extends AppTestCase {

	@Test
	public void soapCallsReturnTheReplyOrTheFailure() throws IOException {
		WebServiceConnector connector = new WebServiceConnector();
		assertEquals("1,1.0.0.1,https://api-host.example/download", connector.GetServiceResponse("1,1.0.0.1", "mobappversion"));
		assertEquals("1,1.0.0.1,https://api-host.example/download", connector.ServiceResponse("1,1.0.0.1", "mobappversion"));
		// An action name with XML-special characters still comes back as plain text inside the
		// service's error reply.
		assertEquals("Unknown action a<b&c", connector.GetServiceResponse("", "a<b&c"));

		// Opening a socket on a free port and then closing it leaves a port nothing listens on, so
		// the proxy connection is refused; the base class clears the property after the test.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		// On failure, GetServiceResponse returns the exception's text, while ServiceResponse
		// reduces the same failure to "0".
		assertTrue(connector.GetServiceResponse("1,1.0.0.1", "mobappversion").startsWith("java.net.ConnectException"));
		assertEquals("0", connector.ServiceResponse("1,1.0.0.1", "mobappversion"));
	}

	@Test
	public void localStoreKeepsReadsAndDeletes() {
		DatabaseHandler db = db();
		// GetUserInfo reports whether a user row exists and, when one does, copies its fields into
		// the AppConstents values checked below.
		assertFalse(db.GetUserInfo());
		db.addUserInfo(new UserInfo("guid1", "user", "pw", 6, "17/12/2026"));
		assertTrue(db.GetUserInfo());
		assertEquals("guid1", AppConstents.Guid);
		assertEquals("user", AppConstents.username);
		assertNull(AppConstents.password); // not kept on the device
		assertEquals("6", AppConstents.RoleIndex);
		db.deleteUserInfo();
		assertFalse(db.GetUserInfo());
		assertFalse(AppConstents.LoginFlage);

		// With no app row, GetAppInfo still writes AppVersion, as the empty string, over the value
		// the base setup gave it.
		db.GetAppInfo();
		assertEquals("", AppConstents.AppVersion);
		db.addAppInfo("1.0.0.2", "http://host/download");
		db.GetAppInfo();
		assertEquals("1.0.0.2", AppConstents.AppVersion);
		assertEquals("http://host/download", AppConstents.DownloadUrl);
		db.deleteAppInfo();
		db.GetAppInfo();
		assertEquals("", AppConstents.AppVersion);

		db.addPageUrl("dashboard", "http://host/dashboard");
		assertEquals("http://host/dashboard", db.GetPageUrl("dashboard"));
		// A page name with no stored address gives the empty string, not null.
		assertEquals("", db.GetPageUrl("playroom"));
		assertEquals(1, db.getPageUrlCount());
		db.deletePageUrl();
		assertEquals(0, db.getPageUrlCount());

		db.addResult(new DrawResult("17/12/2026", "17/12/2026", "Game1", "10:15", "42"));
		db.addResult(new DrawResult("17/12/2026", "16/12/2026", "Game1", "10:00", "7"));
		db.addResult(new DrawResult("16/12/2026", "17/12/2026", "Game1", "09:45", "3"));
		assertEquals(3, db.getResultsCount());
		// getResult matches on the second date field, which only the second row has set to the
		// requested day, so that row's result, time and game come back.
		DrawResult result = db.getResult("16/12/2026");
		assertEquals("7", result.get_DrawResult());
		assertEquals("10:00", result.get_DrawTime());
		assertEquals("Game1", result.get_DrawGame());
		assertNull(db.getResult("15/12/2026"));
		// Only the first row has both date fields equal to the requested pair; each of the other
		// two matches on one field only, so the list holds one entry.
		List<DrawResult> today = db.getAllResultss("17/12/2026", "17/12/2026");
		assertEquals(1, today.size());
		assertEquals("42", today.get(0).get_DrawResult());
		result.set_DrawResult("8");
		// updateResult returns the number of rows it changed: one here, the row read above.
		assertEquals(1, db.updateResult(result));
		assertEquals("8", db.getResult("16/12/2026").get_DrawResult());
		// Two of the three rows hold this date, so one row is left.
		db.deleteResult("17/12/2026");
		assertEquals(1, db.getResultsCount());
		db.deleteAllResult();
		assertEquals(0, db.getResultsCount());
	}

	@Test
	public void datePickerOpensOnStartAndKeepsThePickedDate() {
		// The picker is an activity that shows its dialog as it starts, so the latest dialog is
		// the picker's own.
		DateTimePicker picker = Robolectric.buildActivity(DateTimePicker.class).setup().get();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog's month is zero-based, so 10 with day 5 reads back from showDate as day 5,
		// month 11, with no zero padding.
		dialog.updateDate(2026, 10, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's listener runs on the main looper, so the looper is idled before
		// the date is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5/11/2026", picker.showDate());
	}

	@Test
	public void status5FromTheVersionCheckDeletesTheStore() {
		DatabaseHandler db = db();
		db.addUserInfo(new UserInfo("guid1", "user", "user123", 6, "17/12/2026"));
		db.addResult(new DrawResult("17/12/2026", "17/12/2026", "Game1", "10:15", "42"));
		// The version check on the start screen gets status "5"; the base setup puts it back to
		// "1" before the next test.
		standIn.Status = "5";
		assertEquals("DefaultActivity", next(start(AppSettingActivity.class)));
		assertEquals(0, db.getResultsCount());
		assertFalse(db.GetUserInfo());
	}

	@Test
	public void rules() throws Exception {
		// SetUserLogin accepts roles 1, 2 and 6 and rejects every other value tried, including 0
		// and the empty string.
		for (String role : new String[] { "1", "2", "6" })
			assertTrue(MappingTables.SetUserLogin(role));
		for (String role : new String[] { "3", "4", "5", "0", "" })
			assertFalse(MappingTables.SetUserLogin(role));

		// SetUserAccess groups roles into three tiers: 1 and 2 give 1, 3 to 5 give 2, and 6 or the
		// empty string give 3, while null throws instead of reaching the last tier.
		assertEquals(1, MappingTables.SetUserAccess("1"));
		assertEquals(1, MappingTables.SetUserAccess("2"));
		for (String role : new String[] { "3", "4", "5" })
			assertEquals(2, MappingTables.SetUserAccess(role));
		assertEquals(3, MappingTables.SetUserAccess("6"));
		assertEquals(3, MappingTables.SetUserAccess(""));
		assertThrows(NullPointerException.class, () -> MappingTables.SetUserAccess(null));

		// MonthsMapping takes 1 to 12 and throws NullPointerException for 0 and 13.
		assertEquals("Jan", MappingTables.MonthsMapping(1));
		assertEquals("Dec", MappingTables.MonthsMapping(12));
		assertThrows(NullPointerException.class, () -> MappingTables.MonthsMapping(13));
		assertThrows(NullPointerException.class, () -> MappingTables.MonthsMapping(0));

		// DateFormat_ddMMyyyy reads day, month name and year and pads the day to two digits, so "5
		// Jan" becomes 05/01; input already in slash form gives the empty string.
		assertEquals("15/11/2015", DataTypeConverter.DateFormat_ddMMyyyy("15 Nov 2015"));
		assertEquals("05/01/2016", DataTypeConverter.DateFormat_ddMMyyyy("5 Jan 2016"));
		assertEquals("", DataTypeConverter.DateFormat_ddMMyyyy("15/11/2015"));

		// StrToDate parses dd/MM/yyyy to midnight of that day; a string it cannot parse yields the
		// current time, so the check only brackets it between two clock reads.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2015-11-15"), DataTypeConverter.StrToDate("15/11/2015"));
		long before = System.currentTimeMillis();
		long parsed = DataTypeConverter.StrToDate("15 Nov 2015").getTime();
		assertTrue(parsed >= before && parsed <= System.currentTimeMillis());
	}
}
