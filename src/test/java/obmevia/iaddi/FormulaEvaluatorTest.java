/*
 * Tests FormulaEvaluator, AxisScale values and FractionApproximator without Android: validation
 * messages, axis rounding, fraction names, the held random function, root finding, cancelling an
 * integration and errors in triple integrals. Each case builds an evaluator from a formula plus
 * lower-case variable names. One evaluator is reused where a test checks state carried between
 * calls.
 */
package obmevia.iaddi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FormulaEvaluatorTest {

    @Test
    public void validationNamesEachFault() {
        // Each pair holds a formula and the exact text getError must return for it.
        String[][] cases = {
                {"(X+1", "Missing )"},
                {"X+1)", "To many )"},
                {"X)+(X", "To many )"},
                {"X*/2", "To many arithmetic signs after each other like  */^"},
                {"X*-(2)", "*- or /- must followed by a number or variable"},
                {"2 X", "To many variable and or constants directly after each other"},
                {"()", "Not direct ) after ("},
                {"(X)(X)", "Not direct ( or function after ) "},
                {"*X", "Not start with / * ^ or ) "},
                {"X-", "Not end with / * ^ - + or ( "},
                {"X$2", "Unable to read after $2"},
                {"", "Empty String"},
                {" ", "Empty String"},
                {"X/0+1", "Error in divide"},
        };
        for (String[] c : cases) {
            FormulaEvaluator parser = new FormulaEvaluator(c[0], "x", "y", "z");
            // Passing the formula as the assertion message names the case that failed.
            assertFalse(c[0], parser.isValid());
            assertEquals(c[0], c[1], parser.getError());
        }
        // Unary minus, a function and the constants PI and E together still pass validation.
        assertTrue(new FormulaEvaluator("-X^2+SIN(PI/2)*E", "x").isValid());
    }

    @Test
    public void axisScaleRoundsToWholeSteps() {
        AxisScale scale = FormulaEvaluator.computeAxisScale(37, 0);
        assertEquals(0.0, scale.low, 0);
        assertEquals(37.5, scale.high, 0);
        // 0..37 is widened to 0..37.5 in steps of 2.5, giving 15 steps, 16 labels and labels[5] =
        // 5 * 2.5 = 12.5.
        assertEquals(2.5, scale.step, 0);
        assertEquals("0.00", scale.startLabel);
        assertEquals("37.5", scale.endLabel);
        assertEquals(16, scale.labels.length);
        assertEquals("12.5", scale.labels[5]);

        scale = FormulaEvaluator.computeAxisScale(-5, 5);
        // A span of 10 uses step 1, giving 11 whole-number labels in ascending order.
        assertArrayEquals(new String[]{"-5", "-4", "-3", "-2", "-1", "0", "1", "2", "3", "4", "5"}, scale.labels);

        scale = FormulaEvaluator.computeAxisScale(2, 2);
        assertEquals("2.0", scale.startLabel);
        // Equal ends produce no tick labels.
        assertEquals(0, scale.labels.length);
    }

    @Test
    public void fractionNamesKnownValues() {
        assertEquals("1/3 Precision 16", FractionApproximator.format(1 / 3.0, 6));
        assertEquals("-1/4 Precision 16", FractionApproximator.format(-0.25, 6));
        assertEquals("2/pi Precision 16", FractionApproximator.format(2 / Math.PI, 6));
        assertEquals("sqrt(2) Precision 16", FractionApproximator.format(Math.sqrt(2), 6));
        assertEquals("1/pi/5 Precision 16", FractionApproximator.format(1 / (5 * Math.PI), 6));
        // A value with no recognised form returns null instead of a label.
        assertNull(FractionApproximator.format(0.31415, 6));
    }

    @Test
    public void randomHoldKeepsItsValueWithinOneWholeNumber() {
        FormulaEvaluator parser = new FormulaEvaluator("RNDHOLD(X)", "x");
        // At X = 0.2 the held value is not zero.
        assertNotEquals(0.0, parser.evaluate(0.2), 0);
        double first = parser.evaluate(1.2);
        assertTrue(first >= -1 && first <= 1);
        // X = 1.2 and X = 1.7 share the whole number 1, so the held value repeats; at 2.1 it
        // changes and stays within -1..1.
        assertEquals(first, parser.evaluate(1.7), 0);
        double next = parser.evaluate(2.1);
        assertTrue(next >= -1 && next <= 1);
        assertNotEquals(first, next, 0);
        // A formula without variables keeps its first constant
        assertEquals(5.0, new FormulaEvaluator("2+SUM(3)").evaluate(), 0);
    }

    @Test
    public void rootNeedsASignChange() {
        FormulaEvaluator parser = new FormulaEvaluator("X^2-2", "x");
        // The endpoints are passed here as 3 then 0, and the search still returns sqrt(2).
        assertEquals(Math.sqrt(2), parser.findRoot(3, 0), 1e-12);
        assertTrue(Double.isNaN(parser.findRoot(2, 2)));
        assertEquals("Start and endpoint are equel", parser.getError());
        // Equal endpoints that are themselves a root, since (-2)^3 + 8 = 0, return that point
        // instead of NaN.
        assertEquals(-2.0, new FormulaEvaluator("X^3+8", "x").findRoot(-2, -2), 0);
    }

    @Test
    public void stopEndsTheNextIntegrationStep() {
        FormulaEvaluator parser = new FormulaEvaluator("X", "x");
        parser.stop();
        // A stop requested before integrating ends that run at once, returning 0 with the stop
        // message.
        assertEquals(0.0, parser.integrate(0, 1, 100), 0);
        assertEquals("stopped by user", parser.getError());
        assertEquals(0.5, parser.integrate(0, 1, 100), 1e-12);
        // The stop affects only one run: the next run integrates x over 0..1 to 0.5 and clears the
        // error.
        assertNull(parser.getError());
    }

    @Test
    public void tripleIntegralErrorStopsTheSweep() {
        FormulaEvaluator parser = new FormulaEvaluator("LN(Z)", "x", "y", "z");
        // LN is undefined over part of z's range -1..1, so the sweep stops, returns 0 and keeps
        // the LN error.
        assertEquals(0.0, parser.integrateTriple(0, 1, 0, 1, -1, 1, 1000), 0);
        assertEquals("Error in LN", parser.getError());
        // A z range of zero width integrates to 0.
        assertEquals(0.0, parser.integrateTriple(0, 1, 0, 1, 2, 2, 1000), 0);
    }
}
