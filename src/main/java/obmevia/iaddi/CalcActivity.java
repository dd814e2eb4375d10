/*
 * Calculator screen for a formula in x, y and z. It shows the value and the first and second
 * derivatives at the entered point, finds a root or an integral of order 1 to 3 when a button is
 * pressed, and opens or refreshes a graph. Between onStart and onStop a Timer calls calculate
 * every 300 ms. calculate compares each field's text with the text it saw last, so the formula and
 * the numbers are parsed again only after an edit. Results, errors and graph redraws are posted as
 * runnables to the UI thread, and every button calls calculate(false) first and acts only when it
 * returns true.
 */
package obmevia.iaddi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Timer;

public class CalcActivity extends Activity implements View.OnClickListener {
	private EditText calcResult;
	private EditText diffResult;
	private EditText diff2Result;
	EditText integrResult;
	private EditText	equationInput,varXInput,varYInput,varZInput,
						startXInput,endXInput,startYInput,endYInput,startZInput,endZInput;
	/**
	 * Each field's text as calculate last saw it; comparing against these is how edits are
	 * detected. The "0" starting values match the 0.0 defaults of the numeric fields, so a field
	 * that still reads 0 is never parsed.
	 */
	private String
		lastEquation,lastVarX="0",lastVarY="0",lastVarZ="0",
		lastStartX="0",lastEndX="0",lastStartY="0",lastEndY="0",lastStartZ="0",lastEndZ="0";
	EditText stepsInput;
	/**
	 * A NaN here means the matching field's text did not parse, as returned by readValue.
	 */
	double startX,endX,startY,endY,startZ,endZ,varXValue,varYValue,varZValue;
	long startTime;
	GrafiekView grafiekView;
	FormulaEvaluator parser;
	private Timer timer;
	boolean hasError=false,autoRedraw=true;
	/**
	 * needsRedraw stays set until a timer tick reaches the redraw step with no pending changes.
	 */
	private boolean needsRedraw=false,equationValid=false;
	private final double originX = 0.0;
	private final double originY = 0.0;
	ProgressDialog progressDialog=null;
    boolean progressShown=false;
	int integralOrder=0;
	boolean cancelRequested=false;

	/**
	 * Polled every 300 ms from the timer thread and also called directly on button clicks, one at a
	 * time; all UI changes go through runOnUiThread. Returns true only when the equation parses and
	 * every used variable and every range bound reads as a number.
	 */
	final synchronized boolean calculate(boolean isFromTimer) {
		String str=equationInput.getText().toString();
		boolean doCalc=false;
		// When the equation is unchanged and invalid, the method returns at once unless a redraw
		// is still pending, so a bad formula is not reworked on every tick.
		if (str.equals(lastEquation)) {
			if(!equationValid && !needsRedraw)
				return false;
		} else {
			needsRedraw = true;
			lastEquation = str;

			// Variable names are given in the order x, y, z, which is the index order used by
			// isVariableUsed(0..2) below.
			parser = new FormulaEvaluator(lastEquation,"x","y","z");
			if (!parser.isValid()) {
				showError(parser.getError(),equationInput);
				equationValid=false;
			} else {
				equationValid=true;
				showError(null,equationInput);
			}
			doCalc=true;
		}

		if (equationValid) {
			str=varXInput.getText().toString();
			if (!lastVarX.equals(str)) {
				// A change in x only marks a recalculation, while y and z below also mark a redraw
				// when the equation uses them.
				varXValue = readValue(varXInput);
				lastVarX = str;
				doCalc = true;
			}
			str=varYInput.getText().toString();
			if (!lastVarY.equals(str)) {
				varYValue=readValue(varYInput);
				lastVarY = str;
				if(parser.isVariableUsed(1))
					needsRedraw=true;
				doCalc=true;
			}
			str=varZInput.getText().toString();
			if(!lastVarZ.equals(str)) {
				varZValue=readValue(varZInput);
				lastVarZ=str;
				if(parser.isVariableUsed(2))
					needsRedraw=true;
				doCalc=true;
				}
			}
		// The check starts from parser validity, and any variable the equation uses whose field
		// failed to parse clears it.
		boolean hasVariables=parser.isValid();
		if(parser.isVariableUsed(0) && Double.isNaN(varXValue))hasVariables=false;
		if(parser.isVariableUsed(1) && Double.isNaN(varYValue))hasVariables=false;
		if(parser.isVariableUsed(2) && Double.isNaN(varZValue))hasVariables=false;

		// doCalc is set only when the equation or a variable text changed in this call, so the
		// three result fields are rewritten only then.
		if (doCalc) {
			if (!hasVariables) {
				showResult("not calculated", calcResult);
				showResult("not calculated", diffResult);
				showResult("not calculated", diff2Result);
				} else {
				double result=parser.evaluate(varXValue, varYValue, varZValue);
				// Derivatives at x are computed only when the plain evaluation reported no error;
				// otherwise its error goes to the value field alone.
				if(parser.getError()==null){
					showResult(Double.toString(result), calcResult);

					result=parser.firstDerivative(varXValue);
					if(parser.getError()==null)
						showResult(Double.toString(result), diffResult);
					else
						showResult(parser.getError(),diffResult);
					result=parser.secondDerivative(varXValue);
					if(parser.getError()==null)
						showResult(Double.toString(result), diff2Result);
					else
						showResult(parser.getError(),diff2Result);
					}
				else {
					showResult(parser.getError(),calcResult);
				}
			}
		}

		// The range fields are read only when the formula and its variables are usable, and any
		// change in them marks both a recalculation and a redraw.
		if(hasVariables)
		{
			str=startXInput.getText().toString();
			if(!lastStartX.equals(str))
			{
				startX=readValue(startXInput);
				lastStartX=str;
				doCalc=true;
				needsRedraw=true;
			}
			str=endXInput.getText().toString();
			if(!lastEndX.equals(str))
			{
				endX=readValue(endXInput);
				lastEndX=str;
				doCalc=true;
				needsRedraw=true;
			}
			str=startYInput.getText().toString();
			if(!lastStartY.equals(str))
			{
				startY=readValue(startYInput);
				lastStartY=str;
				doCalc=true;
				needsRedraw=true;
			}
			str=endYInput.getText().toString();
			if(!lastEndY.equals(str))
			{
				endY=readValue(endYInput);
				lastEndY=str;
				doCalc=true;
				needsRedraw=true;
			}
			str=startZInput.getText().toString();
			if(!lastStartZ.equals(str))
			{
				startZ=readValue(startZInput);
				lastStartZ=str;
				doCalc=true;
				needsRedraw=true;
			}
			str=endZInput.getText().toString();
			if(!lastEndZ.equals(str))
			{
				endZ=readValue(endZInput);
				lastEndZ=str;
				doCalc=true;
				needsRedraw=true;
			}
			// A single unparsable bound makes the call return false, so the root, integral and
			// graph buttons do nothing.
			if(Double.isNaN(startX) || Double.isNaN(endX) || Double.isNaN(startY) || Double.isNaN(endY) || Double.isNaN(startZ) || Double.isNaN(endZ))
				hasVariables=false;
			}
		hasError=!hasVariables;
		// This flag also blocks the automatic redraw below while autoRedraw is on.
		if(!parser.isVariableUsed(0) && !parser.isSimplified())
			hasError=true;
		// Any change in this call returns before the redraw step. The still-set needsRedraw is
		// handled on a later tick, once the inputs have stayed unchanged for one interval.
		if (doCalc) return hasVariables;
		if(isFromTimer && grafiekView!=null && needsRedraw) {
			needsRedraw=false;
			// needsRedraw is cleared even when an error suppresses the redraw, so the graph is not
			// retried until an input changes again.
			if(!autoRedraw || !hasError){
				runOnUiThread(new GraphUpdateRunnable(this));
				}

			}
		return hasVariables;
	}

	/**
	 * Builds a horizontal dialog with a range of 0 to 100 whose Cancel button is handled by
	 * DialogConfirmListener; it is called once from onCreate.
	 */
	private void createProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setTitle("Calculating...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogConfirmListener(this));
	}

		/**
		 * The field may hold any formula without variables, not just a literal number. On a parse
		 * error the message is shown on the field and NaN is returned for callers to test.
		 */
		private double readValue(EditText textBox) {
			FormulaEvaluator parser=new FormulaEvaluator(textBox.getText().toString());
			if ( parser.isValid()) {
				showError(null,textBox);
				return parser.evaluator.getResult();
			}
			else {
				showError(parser.getError(),textBox);
				return Double.NaN;
			}
		}

	final void showResult(String result,EditText textBox) {
		double resultDouble = 0.0;
		String strNumber=null;
		try {
			resultDouble=Double.valueOf(result);
		} catch(Exception ex) {
			};
		// Text that does not parse as a number, such as "not calculated" or an error message,
		// leaves resultDouble at 0.0, so no fraction form is made, and neither is one made for a
		// real zero.
		if(resultDouble!=0.0)
			strNumber = FractionApproximator.format(resultDouble, 6);
		// strNumber goes into ResultUpdater's error slot, so a nonzero number is shown in blue
		// with its fraction form as the field's popup.
		runOnUiThread(new ResultUpdater(this,textBox,strNumber,result));
	}
	private void showError(String error, EditText textBox) { runOnUiThread(new SetErrorRunnable(this,textBox,error)); }

	public void aboutClick(View v) {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	public void closeClick(View v) {
		finish();
	}

	/**
	 * The extra keys must match those read in GrafiekActivity.onCreate.
	 */
	public void graphicClick(View v) {
		if (calculate(false)) {
			Intent intent = new Intent(this, GrafiekActivity.class);
			intent.putExtra("varix", varXValue);
			intent.putExtra("variy", varYValue);
			intent.putExtra("variz", varZValue);
			intent.putExtra("xstart", startX);
			intent.putExtra("xend", endX);
			intent.putExtra("ystart", startY);
			intent.putExtra("yend", endY);
			intent.putExtra("equation", lastEquation);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// run calculation
		if (calculate(false)) {
			double result;
			switch (v.getId()) {
				case R.id.nulPuntButton:
					// The root search over [startX, endX] runs directly on the UI thread and puts
					// its result in the integral field.
					result = parser.findRoot(startX,endX);
					if(parser.getError()==null) {
						showResult(Double.toString(result),integrResult);
					}else
						showResult(parser.getError(), integrResult);
					integrResult.invalidate();
					break;
				case R.id.integrButton:
					// The integral order is stored on the activity before each CalcTask is
					// created, since the task receives only the activity.
					integralOrder=1;
					new CalcTask(this).execute();
					break;
				case R.id.integr2Button:
					integralOrder=2;
					new CalcTask(this).execute();
					break;
				case R.id.integr3Button:
					integralOrder=3;
					new CalcTask(this).execute();
					break;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calc);
		Button btn=(Button) findViewById(R.id.nulPuntButton);
		btn.setOnClickListener(this);
		btn=(Button) findViewById(R.id.integrButton);
		btn.setOnClickListener(this);
		btn=(Button) findViewById(R.id.integr2Button);
		btn.setOnClickListener(this);
		btn=(Button) findViewById(R.id.integr3Button);
		btn.setOnClickListener(this);
		equationInput = (EditText) findViewById(R.id.txtEquation);
		varXInput = (EditText) findViewById(R.id.txtVarX);
		varYInput = (EditText) findViewById(R.id.txtVarY);
		varZInput = (EditText) findViewById(R.id.txtVarZ);
		startXInput = (EditText) findViewById(R.id.txtStartX);
		startYInput = (EditText) findViewById(R.id.txtStartY);
		startZInput = (EditText) findViewById(R.id.txtStartZ);
		endXInput = (EditText) findViewById(R.id.txtEndX);
		endYInput = (EditText) findViewById(R.id.txtEndY);
		endZInput = (EditText) findViewById(R.id.txtEndZ);
		stepsInput = (EditText) findViewById(R.id.txtSteps);
		calcResult = (EditText) findViewById(R.id.txtCalcResult);
		// A null key listener keeps the result fields displayable but not editable.
		calcResult.setKeyListener(null);
		diffResult = (EditText) findViewById(R.id.txtDiffResult);
		diffResult.setKeyListener(null);
		diff2Result = (EditText) findViewById(R.id.txtDiff2Result);
		diff2Result.setKeyListener(null);
		integrResult = (EditText) findViewById(R.id.txtIntegrResult);
		integrResult.setKeyListener(null);
		grafiekView = ((GrafiekView) findViewById(R.id.grafiekView1));
		// The graph view and its legend are optional in the layout; calculate checks grafiekView
		// for null before posting redraws.
		if (grafiekView != null){
			TextView legendaView=((TextView) findViewById(R.id.legendaView1));
			if(legendaView!=null)
				grafiekView.setLegendaView(legendaView);
			}
		createProgressDialog();
	}

	@Override
	public void onStart() {
		super.onStart();
		// A fresh Timer is made on each start because a cancelled Timer cannot be scheduled again;
		// the first run is immediate.
		timer = new Timer();
		timer.scheduleAtFixedRate(new CalcTimerTask(this), 0, 300);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (timer != null) timer.cancel();
	}
}
