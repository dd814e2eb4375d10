/*
 * Holds a text field and a message so EditText.setError can be called later by whatever runs this
 * Runnable.
 */
package obmevia.iaddi;

import android.widget.EditText;

class SetErrorRunnable implements Runnable {
    final CalcActivity activity;
    final EditText field;
    final String error;

    SetErrorRunnable(CalcActivity instance, EditText edit, String text)
    {
        activity = instance;
        field = edit;
        error = text;
    }

    public void run() {
        field.setError(error);
    }
}
