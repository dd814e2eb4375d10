/*
 * Runs on the Timer thread at each tick that CalcTask schedules. After the dialog is shown, it
 * forwards the parser's progress. Before that, it sends -1 and sets progressShown once more than
 * 500 ms have passed with progress below 25. It also stops the parser once cancelRequested is set.
 */
package obmevia.iaddi;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    final CalcTask asyncTask;

    ProgressTimerTask(CalcTask instance)
    {
        super();
        this.asyncTask = instance;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        long elapsed = now - asyncTask.activity.startTime;
        if (asyncTask.activity.progressShown) {
            asyncTask.reportProgress(asyncTask.activity.parser.getProgress());
        }
        else {
            if (elapsed > 500 && asyncTask.activity.parser.getProgress() < 25) {
                asyncTask.reportProgress(-1);
                asyncTask.activity.progressShown = true;
            }
        }

        if (asyncTask.activity.cancelRequested) {
            asyncTask.activity.parser.stop();
        }
    }
}
