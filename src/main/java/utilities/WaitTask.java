package utilities;

import android.content.Context;

/**
 * WaitTaskNoMsg that shows its dialog with "Please wait..." while a screen moves on.
 */
public class WaitTask extends WaitTaskNoMsg
{
    public WaitTask(Context context)
    {
        super(context);
    }

    @Override
    protected void onPreExecute()
    {
        dialog.setMessage("Please wait...");
        dialog.show();
    }
}
