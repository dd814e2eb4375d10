/*
 * Runs a single, double or triple integral without blocking the activity, sharing state with
 * CalcActivity and ProgressTimerTask. onPreExecute checks that every bound the order needs is a
 * number and reads the step count. doInBackground then either returns "not calculated" or starts
 * the progress timer, calls the matching parser integrate method, and returns the value as text or
 * the parser's error text. onProgressUpdate and onPostExecute drive the progress dialog and show
 * the result.
 */
package obmevia.iaddi;

import android.os.AsyncTask;

import java.util.Timer;

class CalcTask extends AsyncTask<Void, Integer, String> {
    /**
     * Set by onPreExecute; false when a required bound is NaN, so doInBackground skips
     * integration.
     */
    boolean calculated;
    final Timer timer;
    final CalcActivity activity;
    int steps;

    CalcTask(CalcActivity instance) {
        super();
        this.timer = new Timer();
        this.activity = instance;
    }

    // Lets the timer task publish progress from outside the AsyncTask
    void reportProgress(Integer progress) {
        publishProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        activity.integrResult.setText("Calculating...");
        calculated = true;
        // ProgressTimerTask measures elapsed time from here to decide when to show the dialog.
        activity.startTime = System.currentTimeMillis();

        if (Double.isNaN(activity.startX) || Double.isNaN(activity.endX)) {
            calculated = false;
            return;
        }

        // Runs before the order 2 bound check, so steps are read even when that check fails.
        steps = IntInputHelper.parseInt(activity.stepsInput, true);
        if (activity.integralOrder > 1 && (Double.isNaN(activity.startY) || Double.isNaN(activity.endY))) {
            calculated = false;
            return;
        }

        if (activity.integralOrder > 2 && (Double.isNaN(activity.startZ) || Double.isNaN(activity.endZ)))
        {
            calculated = false;
            return;
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        if (!calculated) {
            timer.cancel();
            return "not calculated";
        }

        // Cleared before the timer starts so a cancel left over from an earlier run does not stop
        // this one.
        activity.cancelRequested = false;
        timer.scheduleAtFixedRate(new ProgressTimerTask(this), 0, 300);
        double result = 0;
        switch (activity.integralOrder) {
            case 1:
                // Equal bounds skip integration, leaving the result at 0; the same holds for every
                // order below.
                if (activity.startX != activity.endX)
                    result = activity.parser.integrate(activity.startX, activity.endX, steps);
                break;
            case 2:
                if (activity.startX != activity.endX && activity.startY != activity.endY)
                    result = activity.parser.integrateDouble(activity.startX, activity.endX, activity.startY, activity.endY, steps);
                break;
            case 3:
                if (activity.startX != activity.endX && activity.startY != activity.endY && activity.startZ != activity.endZ)
                    result = activity.parser.integrateTriple(activity.startX, activity.endX, activity.startY, activity.endY, activity.startZ, activity.endZ, steps);
                break;
        }
        if (timer != null)
            timer.cancel();

        // A parser error takes precedence over the number, so a failed integration shows the error
        // text.
        if (activity.parser.getError() == null)
            return Double.toString(result);
        else
            return activity.parser.getError();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // The timer sends -1 to ask for the dialog to be shown; non-negative values are progress.
        if (progress[0] >= 0) {
            activity.progressDialog.setProgress(progress[0]);
        }
        else {
            activity.progressDialog.show();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // progressShown is true only if the timer showed the dialog, so hide only then.
        if (activity.progressShown) {
            activity.progressDialog.hide();
            activity.progressShown = false;
        }

        activity.showResult(result, activity.integrResult);
        activity.integrResult.invalidate();
    }
}
