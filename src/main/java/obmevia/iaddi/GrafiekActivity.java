/*
 * Shows one graph full-screen. onCreate reads the equation, the x, y and z values and the x and y
 * ranges from the extras that CalcActivity.graphicClick puts, with missing numbers defaulting to
 * 0.0. It then parses the equation again with variables x, y and z and hands everything to the
 * GrafiekView in the layout.
 */
package obmevia.iaddi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class GrafiekActivity extends Activity {

	/**
	 * Index order x, y, z, matching the variable order given to the parser.
	 */
	private final double[] variables={0.0,0.0,0.0};
	public void closeClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grafiek);
		variables[0] = getIntent().getDoubleExtra("varix", 0.0);
		variables[1] = getIntent().getDoubleExtra("variy", 0.0);
		variables[2] = getIntent().getDoubleExtra("variz", 0.0);
		double xstart=getIntent().getDoubleExtra("xstart",0.0);
		double xend=getIntent().getDoubleExtra("xend",0.0);
		double ystart=getIntent().getDoubleExtra("ystart",0.0);
		double yend=getIntent().getDoubleExtra("yend",0.0);
		String equation=getIntent().getStringExtra("equation");

		setTitle(equation);

		GrafiekView graphic=((GrafiekView) findViewById(R.id.grafiekView1));
		TextView v=(TextView) findViewById(R.id.legendaView2);
		if(v!=null)
			graphic.setLegendaView(v);
		// The view draws nothing until this flag is cleared.
		graphic.setGeenGraphic(false);
		graphic.setParser(new FormulaEvaluator(equation,"x","y","z"));
		graphic.setVariables(variables);
		graphic.setXstart(xstart);
		graphic.setXend(xend);
		graphic.setYstart(ystart);
		graphic.setYend(yend);

		}

}
