package utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class WaitTaskNoMsg extends AsyncTask<Void, Void, Void>
{
    protected ProgressDialog dialog = null;

    /**
     * The argument must be a Context, or the cast throws ClassCastException.
     */
    public WaitTaskNoMsg(Object context)
    {
        dialog = new ProgressDialog((Context) context);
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
        // The dialog is only dismissed if it was shown somewhere else.
        if (dialog.isShowing())
        {
            dialog.dismiss();
        }
    }
}
