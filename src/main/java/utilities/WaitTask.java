package utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Shows "Please wait..." while a screen moves on, like WaitTaskNoMsg with its message.
 */
public class WaitTask extends AsyncTask<Void, Void, Void>
{
    private ProgressDialog dialog = null;

    public WaitTask(Context context)
    {
        dialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute()
    {
        dialog.setMessage("Please wait...");
        dialog.show();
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
