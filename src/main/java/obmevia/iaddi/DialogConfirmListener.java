package obmevia.iaddi;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final CalcActivity activity;

    DialogConfirmListener(CalcActivity instance)
    {
        activity = instance;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Setting cancelRequested makes the running ProgressTimerTask stop the parser on its next
        // tick.
        activity.cancelRequested = true;
    }
}
