/*
 * Timer task that calls the activity's calculate(true) on the timer's background thread at each
 * tick.
 */
package obmevia.iaddi;

import java.util.TimerTask;

class CalcTimerTask extends TimerTask {
		final CalcActivity activity;
		CalcTimerTask(CalcActivity activity) {
			this.activity = activity;
			}

		@Override
		public void run() {
			activity.calculate(true);
			}
		}
