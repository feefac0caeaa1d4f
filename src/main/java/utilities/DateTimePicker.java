/*
 * Activity that opens a date picker as soon as it is created: showDate requests dialog 999,
 * onCreateDialog builds it from the stored fields, and the listener writes the user's choice back
 * into them. showDate returns the fields as they stand when it runs, before any choice is made.
 */
package utilities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DateTimePicker extends Activity
{
	private DatePicker datePicker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		showDate();
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so the first dialog opens on
	 * today's date.
	 */
	private Calendar cal = Calendar.getInstance();
	private int year = cal.get(Calendar.YEAR);
	private int month = cal.get(Calendar.MONTH);
	private int day = cal.get(Calendar.DAY_OF_MONTH);
	
	public String showDate()
	{ 
		showDialog(999); 
		// Calendar.MONTH is zero-based, so November is 10 and shows as 11.
		return day + "/" + (month + 1) + "/" + year; 
	
	}

	public DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener()
	{ 
		@Override
	    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) 
		{ 
	        // Month is stored zero-based, as the picker delivers it.
	        year = selectedYear;
	        month = selectedMonth;
	        day = selectedDay;
	    } 
	}; 


	@Override
	public Dialog onCreateDialog(int id)
	{ 
		// Only id 999, as requested by showDate, builds a dialog; any other id yields null.
		if (id == 999)
			return new DatePickerDialog(this, myDateListener, year, month, day); 
		 return null; 
	}

}
