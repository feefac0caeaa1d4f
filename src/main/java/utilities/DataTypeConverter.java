/*
 * Converts date strings from a day, English month name and year form into day/month/year text, and
 * parses day/month/year text into a Date.
 */
package utilities;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataTypeConverter
{
    public static String DateFormat_ddMMyyyy(String dateInString)
    {

        // Stays empty if parsing fails, so the caller then gets an empty string.
        String date = "";
        try
        {

            //Sampel 15 Nov 2015
            DateFormat originalFormat = new SimpleDateFormat("dd MMM yyyy",Locale.ENGLISH);
            DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date tempdate = originalFormat.parse(dateInString);

            // For example, 15 Nov 2015 becomes 15/11/2015.
            date = targetFormat.format(tempdate);

        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }

    public static Date StrToDate(String dateInString)
    {
        // Falls back to the current date and time when parsing fails.
        Date date = new Date();
        try
        {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            date = df.parse(dateInString);

        } catch (ParseException e)
        {
            e.printStackTrace();
        }
        return date;
    }
}
