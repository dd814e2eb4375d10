/*
 * Static helper that evaluates a text field's formula and returns it as an int, setting parse,
 * range or rounding messages on the field's error marker. Its protected constructor passes nulls
 * to FormulaEvaluator.
 */
package obmevia.iaddi;

import android.widget.EditText;

public abstract class IntInputHelper extends FormulaEvaluator {

    // evaluates the field as an integer, marking the field when the value is out of range or rounded
    public static int parseInt(EditText textBox, Boolean getExactValue) {
        // Clears any earlier marker so a valid entry shows no stale error.
        textBox.setError(null);
        FormulaEvaluator equation = new FormulaEvaluator(textBox.getText().toString());
        if (!equation.isValid()) {
            textBox.setError(equation.getError());
            return 0;
        }
        final double result = equation.evaluator.getResult();
        if (result > Integer.MAX_VALUE) {
            textBox.setError("to large");
            return 0;
        }
        if (result < Integer.MIN_VALUE) {
            textBox.setError("to small");
            return 0;
        }

        // For example, 2.4 rounds to 2, is marked "Rounded to 2" and returns 2, while 3.0 returns
        // 3 with no marker.
        int intResult = (int) Math.round(result);

        if (intResult - result == 0) return (int) result;
        textBox.setError("Rounded to " + intResult);
        return intResult;
    }

    protected IntInputHelper() {
        super(null, null);
    }

}
