/*
 * Drives CalcActivity under Robolectric by typing into its fields, running the timer's work by
 * hand or clicking buttons, and then reading result texts, field errors and colours. Integrations
 * finish on a background thread, so integralResult polls the result field while idling the main
 * looper until "Calculating..." is replaced. Graph tests render GrafiekView into a 400 by 300
 * bitmap with native graphics and look for black curve pixels in row bands of one column. Only
 * liveGraphDrawsTheEquation starts an activity's lifecycle, and it replaces the shared field with
 * the activity it starts.
 */
package obmevia.iaddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class CalcActivityTest {

    // Created but not started, so the 300 ms timer does not run beside the test; the fields are
    // read as the timer reads them, through CalcTimerTask.
    private CalcActivity activity = Robolectric.buildActivity(CalcActivity.class).create().get();

    /**
     * Only sets the text; nothing is evaluated until a tick or a click reads the field.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Null when the field carries no error mark, which the tests assert after valid input.
     */
    private CharSequence error(int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /**
     * Runs one timer pass synchronously on the test thread, so its results can be asserted as soon
     * as it returns.
     */
    private void tick() {
        new CalcTimerTask(activity).run();
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the word, ignoring case, and the
     * first match is clicked; with no match, get(0) throws and the test fails.
     */
    private void press(String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    // CalcTask integrates on a background thread and shows its result through the main looper.
    private String integrate(int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        return integralResult();
    }

    private String integralResult() throws InterruptedException {
        // A 60 s deadline makes a stuck integration fail the assertion instead of hanging the test
        // run.
        long end = System.currentTimeMillis() + 60000;
        while (text(R.id.txtIntegrResult).equals("Calculating...") && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Idling runs whatever the background task has posted to the main thread, including
            // the final result text.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After a timeout this is still "Calculating...", which then fails the caller's numeric or
        // text assertion.
        return text(R.id.txtIntegrResult);
    }

    @Test
    public void evaluatesTheFormulaWithItsFractionOrItsError() {
        type(R.id.txtEquation, "X^2+Y");
        type(R.id.txtVarX, "3");
        type(R.id.txtVarY, "1");
        tick();
        // 3^2 + 1 = 10, shown in its double form.
        assertEquals("10.0", text(R.id.txtCalcResult));
        // A valid result is drawn in blue.
        assertEquals(Color.BLUE, ((TextView) activity.findViewById(R.id.txtCalcResult)).getCurrentTextColor());

        type(R.id.txtEquation, "X/2");
        type(R.id.txtVarX, "1");
        tick();
        assertEquals("0.5", text(R.id.txtCalcResult));
        // The result field's error mark carries the fraction found for the value, here 1/2 for
        // 0.5.
        assertTrue(error(R.id.txtCalcResult).toString().startsWith("1/2 "));

        // Constants after a minus, and a division after a /c^ power
        type(R.id.txtEquation, "X-1+2");
        // With X = 4 the result is 4 - 1 + 2 = 5; grouping the tail as 4 - (1 + 2) would give 1.
        type(R.id.txtVarX, "4");
        tick();
        assertEquals("5.0", text(R.id.txtCalcResult));
        // 4 / 2^4 = 0.25, plus 4 / 4 * 2 = 2, gives 2.25; dividing first, (4/2)^4, would give 16.
        type(R.id.txtEquation, "X/2^X+(X/4*2)");
        tick();
        assertEquals("2.25", text(R.id.txtCalcResult));

        type(R.id.txtEquation, "(X+1");
        tick();
        // A syntax fault marks the equation field and clears all three results, including the
        // fraction mark left from the earlier run.
        assertEquals("Missing )", error(R.id.txtEquation).toString());
        assertEquals("not calculated", text(R.id.txtCalcResult));
        assertEquals("not calculated", text(R.id.txtDiffResult));
        assertEquals("not calculated", text(R.id.txtDiff2Result));
        assertNull(error(R.id.txtCalcResult));
    }

    @Test
    public void valueFieldsTakeFormulas() {
        type(R.id.txtEquation, "SIN(X)");
        // The X field is parsed as a formula: PI/2 gives SIN = 1.0.
        type(R.id.txtVarX, "PI/2");
        tick();
        assertEquals("1.0", text(R.id.txtCalcResult));

        type(R.id.txtVarX, "PI/");
        tick();
        // The fault is marked on the value field that holds it, not on the equation.
        assertEquals("Not end with / * ^ - + or ( ", error(R.id.txtVarX).toString());
        assertEquals("not calculated", text(R.id.txtCalcResult));
    }

    @Test
    public void derivativesAtX() {
        type(R.id.txtEquation, "X^3");
        type(R.id.txtVarX, "2");
        tick();
        // f' = 3x^2 and f'' = 6x are both 12 at x = 2; the tolerance leaves room for a numeric
        // derivative.
        assertEquals(12.0, Double.parseDouble(text(R.id.txtDiffResult)), 1e-6);
        assertEquals(12.0, Double.parseDouble(text(R.id.txtDiff2Result)), 1e-6);
    }

    @Test
    public void evaluationErrorsReachTheResults() {
        type(R.id.txtEquation, "LN(X)");
        type(R.id.txtVarX, "-1");
        tick();
        // An evaluation error is shown as the result text; setting X back to 1 gives LN(1) = 0, so
        // the error does not persist.
        assertEquals("Error in LN", text(R.id.txtCalcResult));
        type(R.id.txtVarX, "1");
        tick();
        assertEquals("0.0", text(R.id.txtCalcResult));

        type(R.id.txtEquation, "SQRT(X)");
        type(R.id.txtVarX, "0");
        tick();
        assertEquals("0.0", text(R.id.txtCalcResult));
        // The value at 0 is defined, yet the derivative reports the SQRT error.
        assertEquals("Error in SQRT", text(R.id.txtDiffResult));
    }

    @Test
    public void rootBetweenXStartAndEnd() {
        type(R.id.txtEquation, "X^2-2");
        type(R.id.txtEndX, "3");
        activity.findViewById(R.id.nulPuntButton).performClick();
        // Read straight after the click without polling, so the root search completes within the
        // click.
        assertEquals(Math.sqrt(2), Double.parseDouble(text(R.id.txtIntegrResult)), 1e-9);

        type(R.id.txtStartX, "2");
        activity.findViewById(R.id.nulPuntButton).performClick();
        // f(2) = 2 and f(3) = 7 are both positive, so no sign change brackets a root.
        assertEquals("Start and endpoint can not have same sign", text(R.id.txtIntegrResult));
    }

    @Test
    public void singleAndDoubleIntegrals() throws InterruptedException {
        type(R.id.txtEquation, "X^2");
        type(R.id.txtEndX, "3");
        type(R.id.txtSteps, "2.6");
        // 9 is 3^3/3, the integral from 0; the steps field accepts 2.6, uses 3 and marks the
        // rounding.
        assertEquals(9.0, Double.parseDouble(integrate(R.id.integrButton)), 1e-6);
        assertEquals("Rounded to 3", error(R.id.txtSteps).toString());

        type(R.id.txtEquation, "X*Y");
        type(R.id.txtEndX, "1");
        type(R.id.txtEndY, "2");
        type(R.id.txtSteps, "100");
        // The integral of x*y over 0..1 by 0..2 is (1/2)(2) = 1.
        assertEquals(1.0, Double.parseDouble(integrate(R.id.integr2Button)), 1e-6);

        type(R.id.txtEquation, "SQRT(X)");
        type(R.id.txtStartX, "-1");
        // An error met while integrating replaces the number in the result field.
        assertEquals("Error in SQRT", integrate(R.id.integrButton));
    }

    @Test
    public void tripleIntegral() throws InterruptedException {
        type(R.id.txtEquation, "X*Y*Z");
        type(R.id.txtEndX, "1");
        type(R.id.txtEndY, "2");
        type(R.id.txtEndZ, "3");
        type(R.id.txtSteps, "1000");
        // The integral of x*y*z over the 1 by 2 by 3 box is (1/2)(2)(9/2) = 4.5.
        assertEquals(4.5, Double.parseDouble(integrate(R.id.integr3Button)), 1e-6);

        type(R.id.txtEquation, "1");
        // Integrating the constant 1 gives the box volume, 6.
        assertEquals(6.0, Double.parseDouble(integrate(R.id.integr3Button)), 1e-6);

        type(R.id.txtEndZ, "2+");
        activity.findViewById(R.id.integr3Button).performClick();
        assertEquals("Not end with / * ^ - + or ( ", error(R.id.txtEndZ).toString());
        // An invalid bound only marks its field; the earlier 6.0 stays, so no integration ran.
        assertEquals("6.0", text(R.id.txtIntegrResult));
    }

    @Test
    public void cancelStopsALongIntegration() throws InterruptedException {
        type(R.id.txtEquation, "SIN(X)*COS(X)");
        type(R.id.txtEndX, "1000");
        // 10^8 steps keep the integration running long enough for the cancel button to be reached.
        type(R.id.txtSteps, "100000000");
        activity.findViewById(R.id.integrButton).performClick();
        long end = System.currentTimeMillis() + 30000;
        // The dialog is read through the activity's field and only appears once the task has
        // begun.
        while (!activity.progressDialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The dialog's negative button cancels, and the result text becomes "stopped by user".
        activity.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("stopped by user", integralResult());
    }

    @Test
    public void integerFieldBounds() {
        EditText steps = activity.findViewById(R.id.txtSteps);
        steps.setText("2.6");
        // With the true flag a fraction is rounded to the nearest whole number and the field is
        // marked with the value used.
        assertEquals(3, IntInputHelper.parseInt(steps, true));
        assertEquals("Rounded to 3", steps.getError().toString());
        steps.setText("4");
        assertEquals(4, IntInputHelper.parseInt(steps, true));
        assertNull(steps.getError());
        steps.setText("3E9");
        // 3E9 is beyond the int range (about 2.1E9), so 0 is returned and the field is marked;
        // -3E9 is handled the same way below.
        assertEquals(0, IntInputHelper.parseInt(steps, true));
        assertEquals("to large", steps.getError().toString());
        steps.setText("-3E9");
        assertEquals(0, IntInputHelper.parseInt(steps, true));
        assertEquals("to small", steps.getError().toString());
        steps.setText("4+");
        assertEquals(0, IntInputHelper.parseInt(steps, true));
        // A formula fault also returns 0 and shows the evaluator's message on the field.
        assertEquals("Not end with / * ^ - + or ( ", steps.getError().toString());
    }

    private static Bitmap draw(GrafiekView view) {
        // Exact measure and layout give the view its 400 by 300 size; otherwise it would draw at
        // zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // Rows first to last of one column hold a black pixel of the curve.
    private static boolean curveIn(Bitmap bitmap, int column, int first, int last) {
        // The row range is inclusive at both ends.
        for (int row = first; row <= last; row++) {
            if (bitmap.getPixel(column, row) == Color.BLACK) return true;
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void graphScreenDrawsTheEquation() {
        type(R.id.txtEquation, "X^2");
        type(R.id.txtStartX, "-2");
        type(R.id.txtEndX, "2");
        press("Graph");
        // The started intent is captured rather than launched, and is then used to build the graph
        // screen by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrafiekActivity.class.getName(), intent.getComponent().getClassName());

        Activity graph = Robolectric.buildActivity(GrafiekActivity.class, intent).setup().get();
        // The graph screen titles itself with the equation.
        assertEquals("X^2", graph.getTitle().toString());
        Bitmap bitmap = draw(graph.findViewById(R.id.grafiekView1));
        assertEquals("  f(x)=X^2, -2 < x <2, 0 < f(x) <4",
                ((TextView) graph.findViewById(R.id.legendaView2)).getText().toString());
        // The pixel near the top-right corner is cyan.
        assertEquals(Color.CYAN, bitmap.getPixel(390, 5));
        // f(1) = 1 lies a quarter up the 0..4 axis; nothing is drawn above it in that column
        assertTrue(curveIn(bitmap, 300, 210, 235));
        // Rows 20 to 180 of that column hold no black curve pixel.
        assertFalse(curveIn(bitmap, 300, 20, 180));

        // Undefined over the whole range: the y axis falls back to a plain scale
        intent.putExtra("equation", "SQRT(X)").putExtra("xstart", -3.0).putExtra("xend", -1.0);
        // The same intent is reused; the extras "equation", "xstart" and "xend" carry the graph's
        // inputs.
        graph = Robolectric.buildActivity(GrafiekActivity.class, intent).setup().get();
        draw(graph.findViewById(R.id.grafiekView1));
        assertEquals("  f(x)=SQRT(X), -3 < x <-1, -1 < f(x) <5",
                ((TextView) graph.findViewById(R.id.legendaView2)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveGraphDrawsTheEquation() throws InterruptedException {
        ActivityController<CalcActivity> controller = Robolectric.buildActivity(CalcActivity.class).create();
        // The equation is typed after create and before start, so the first redraw already uses
        // X^2.
        activity = controller.get();
        type(R.id.txtEquation, "X^2");
        controller.start().resume().visible();
        long end = System.currentTimeMillis() + 30000;
        // Waits until the activity clears autoRedraw, or until 30 s have passed.
        while (activity.autoRedraw && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Pausing and stopping halts the timer before the view is drawn into the bitmap.
        controller.pause().stop();
        Bitmap bitmap = draw(activity.grafiekView);
        // With no range typed, x runs from -5 to 5.
        assertEquals("  f(x)=X^2, -5 < x <5, 0.0 < f(x) <26", text(R.id.legendaView1));
        assertTrue(curveIn(bitmap, 320, 150, 240));
        assertFalse(curveIn(bitmap, 320, 20, 140));
    }

    @Test
    public void aboutOpensItsScreenAndCloseFinishes() {
        press("About");
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The about screen is built on its own and must contain the words "triple integrals"
        // exactly once.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(found, "triple integrals", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());

        press("Close");
        // "Close" finishes the calculator activity.
        assertTrue(activity.isFinishing());
    }
}
