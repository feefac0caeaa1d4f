/*
 * Background task that does no work of its own; it creates a progress dialog, never shows it here,
 * and dismisses it after completion only if it is showing.
 */
package utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class WaitTaskNoMsg extends AsyncTask<Void, Void, Void>
{
    protected ProgressDialog dialog = null;

    public WaitTaskNoMsg(Context context)
    {
        dialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected Void doInBackground(Void... unused)
    {
        return (null);
    }

    @Override
    protected void onPostExecute(Void unused)
    {
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
