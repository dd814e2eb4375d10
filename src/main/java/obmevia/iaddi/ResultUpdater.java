/*
 * Runnable that CalcActivity.showResult posts to the UI thread. It sets a result field's text and
 * error popup, colouring the text blue when a popup message is present and black otherwise.
 */
package obmevia.iaddi;

import android.graphics.Color;
import android.widget.EditText;

class ResultUpdater implements Runnable {
	final CalcActivity activity;
	final EditText target;
	final String error;
	final String text;
	ResultUpdater(CalcActivity activity,EditText target, String error,String result) {
        this.activity=activity;
        this.target=target;
        this.error=error;
        this.text=result;
	    }
		@Override public void run() {
	        target.setError(this.error, null);
	        if (this.error != null) {
	            target.setTextColor(Color.BLUE);
	        } else {
	            target.setTextColor(Color.BLACK);
	        }
            target.setText(this.text);
		}
		}
