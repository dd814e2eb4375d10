package obmevia.iaddi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class GrafiekView extends View {
	private final int margin=3;
	private final int smallGap=2;
	private TextView legend=null;

	private final Paint backgroundPaint, pathPaint, axisPaint, labelPaint, gridPaint;

	private double 	xStart,xEnd,
					yStart,yEnd;

	private FormulaEvaluator parser;
	private boolean noGraphic=true;
	private final int axisColor=Color.DKGRAY;
	private double[] variables={};

	public GrafiekView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPadding(0, 0, 0, 0);
		backgroundPaint = new Paint(0);
		backgroundPaint.setColor(Color.CYAN);
		backgroundPaint.setStyle(Style.FILL);

		gridPaint = new Paint(0);
		gridPaint.setStyle(Style.STROKE);
		gridPaint.setStrokeJoin(Join.ROUND);
		gridPaint.setStrokeWidth(2);
		gridPaint.setColor(Color.LTGRAY);

		pathPaint = new Paint(gridPaint);
		pathPaint.setColor(Color.BLACK);
		pathPaint.setStrokeWidth(3);

		axisPaint = new Paint(gridPaint);
		axisPaint.setColor(Color.BLACK);

		labelPaint = new Paint(axisPaint);
	    labelPaint.setStrokeWidth(1);
	    labelPaint.setStyle(Style.FILL);
	}

	 @Override  
	  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        super.onSizeChanged(w, h, oldw, oldh);
	    }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		// leave room for the margin below the plot
		int height = getHeight()-margin;


		width = Math.max(1, width);
		height = Math.max(1, height);
		double heightDbl = height;
		double widthDbl = width;

		// make sure the display is not to wide
		if (widthDbl > heightDbl * 1.8) {
			width = (int) Math.round(heightDbl * 1.8);
			widthDbl = width;
		}
		// make sure the display is not to high
		if (heightDbl > widthDbl * 1.8) {
			heightDbl = widthDbl * 1.8;
			height = (int) Math.round(heightDbl);
		}

		canvas.drawRect(0,0, width, height+margin, backgroundPaint);

		// Must return before any parser use, because the parser is null until setParser is called.
		if (noGraphic || !parser.isValid()) {
			if(legend!=null)
				legend.setText("");
			return;
		}

		// An empty x range is widened to ±5 around its value, e.g. 2..2 becomes -3..7.
		if(xStart == xEnd) {
			xStart -= 5.0;
			xEnd += 5.0;
		}
		// swap if the start lies after the end
		if (xStart > xEnd) {
			double tmp = xStart;
			xStart = xEnd;
			xEnd = tmp;
		}

		AxisScale xScale=FormulaEvaluator.computeAxisScale(xStart, xEnd);
		String startXLabel= xScale.startLabel;
		String endXLabel= xScale.endLabel;
		double xLow= xScale.low;
		double xHigh= xScale.high;
		double xStep= xScale.step;
		String[] xLabels= xScale.labels;

		double xDiff=xHigh-xLow;
		// One sample per pixel: xIncrement is the x distance between adjacent columns across the
		// rounded axis range.
		double xIncrement =  xDiff / widthDbl;
	
		// calculate the start and end pixels in our scaled system
		int startXPixel = Math.round((float) Math.ceil((xStart - xLow) / xIncrement));
		// The min/max search covers only the pixels inside the requested range, not the extended
		// range used for the axis.
		int endXPixel = width - Math.round((float) Math.ceil((xHigh - xEnd) / xIncrement));
		//calculate the plot values

		double [] evalLoc={xLow};
		double[] plotValues = new double[width];
		parser.setVariables(variables);
		for (int plotIndex = 0; plotIndex < width; ++plotIndex) {
			plotValues[plotIndex] = parser.evaluate(evalLoc);
			// infinite results are treated as NaN
			if (Double.isInfinite(plotValues[plotIndex])) {
				plotValues[plotIndex] = Double.NaN;
			}
			evalLoc[0] += xIncrement;
		}

		double plotMax = -Double.MAX_VALUE;
		double plotMin = Double.MAX_VALUE;

		for (int plotIndex = startXPixel; plotIndex < endXPixel; ++plotIndex) {
			if (!Double.isNaN(plotValues[plotIndex])) {
				plotMin = Math.min(plotMin, plotValues[plotIndex]);
				plotMax = Math.max(plotMax, plotValues[plotIndex]);
			}
		}

		// Equal y bounds mean automatic scaling; otherwise the data range is clipped to the
		// bounds.
		if (yStart != yEnd) {
			if (plotMin < yStart)
				plotMin = yStart;
			if (plotMax > yEnd)
				plotMax = yEnd;
			}
		// No value inside the bounds, or none defined at all, leaves min above max; the bounds are
		// then the range.
		if (plotMin > plotMax) {
			plotMin = yStart;
			plotMax = yEnd;
		}

		// A flat plot gets a nonzero span, e.g. 0 becomes -1..5 and 3 becomes -2..8.
		if (plotMax == plotMin) {
			plotMax += 5;
			if (plotMin == 0)
				plotMin = -1;
			else
				plotMin -= 5;
		}

		// calculate a good scale for the y-axis
		AxisScale yScale=FormulaEvaluator.computeAxisScale(plotMin, plotMax);
		String startYLabel= yScale.startLabel;
		String endYLabel= yScale.endLabel;
		double yHigh= yScale.high;
		double yLow= yScale.low;
		double yStep= yScale.step;
		String[] yLabels= yScale.labels;

		// reversed so that zero is at the bottom of the plot
		double yIncrement = -(height - 1) / (yHigh - yLow);
		// pixel offset belonging to y = 0
		double yPlotOff = -yIncrement * yHigh + 1;
		// normalize the values to pixels in the plot area
		float[] yPlotValues = new float[width];
		for (int i = 0; i < width; ++i) {
			double y = plotValues[i];
			if (Double.isNaN(y)) {
				yPlotValues[i] = Float.NaN;
			} else {
				yPlotValues[i] = (int) Math.round(y * yIncrement + yPlotOff);
			}
		}

		// draw the plot at the end so that it is drawn on top of the axis lines
		// and grids.
		float begPixel = Float.NaN;
		float lastBegPixel = Float.NaN;
		Path path = new Path();
		boolean open = false;
		for (int pixel = 0; pixel < width; ++pixel) {
			float endPixel = yPlotValues[pixel];
			float change = endPixel - begPixel;
			//plot crossing an asymptote
			if (Math.abs(change) > height/4 && change/(begPixel - lastBegPixel) < -2) {
				open = false; // don't join this segment to previous segment
				lastBegPixel = Float.NaN;
			}
			else {
				lastBegPixel = begPixel;
			}
			if (Float.isNaN(endPixel)) {
				open = false; // don't join this segment to previous segment
			}else if (open) {
				// Leaving the plot area draws to the edge and closes the segment.
				if ( endPixel < 0 || endPixel > height ) {
					path.lineTo(pixel, endPixel<0? 0:height);
					open = false;
					}
				else
					path.lineTo( pixel, endPixel);
			} else if (endPixel < 0 || endPixel > height) { 
				begPixel = endPixel; // not open so just keep track of last plot point
			} else {
				// Coming back into view after being off screen starts from the edge on the side it
				// left.
				if (Float.isNaN(lastBegPixel)) {
					path.moveTo(pixel, endPixel);
					} else {
					if ( lastBegPixel < 0 ) {
						path.moveTo(pixel, 0);
						}
					else
						path.moveTo(pixel, height);
					path.lineTo(pixel, endPixel);
					}
				open = true;
			}
			begPixel = endPixel;
		}

		// draw the y-axis grid lines, the line at y=0 becomes the x-axis
		int yAxisPixel = -1; // y pixel location of the x-axis (y=0)
		double y = yLow;
		int yGridLineCount = (int) Math.round((yHigh - yLow) / yStep);
		for (int i = 0; i < yGridLineCount; ++i) {
			float yGridLine = (float) (yIncrement * y + yPlotOff);
			// A tolerance of 1% of the step catches a float-accumulated zero and draws it as the
			// axis instead of a grid line.
			if (Math.abs(y) < 0.01 * yStep) {
				yAxisPixel = (int) yGridLine;
			} else {
				canvas.drawLine(0, yGridLine, width, yGridLine, gridPaint);
			}
			y += yStep;
		}


		// draw the x-axis grid lines, the line at x=0 becomes the y-axis
		double xIncrVal = -(width - 1) / (xLow - xHigh);
		// pixel belonging to x = zero
		double xOrigin = -xIncrVal * xLow;

		int xAxisPixel = -1; // x pixel location of the y-axis (x=0)
		double x = xLow;
		int xGridLineCount = (int) Math.round((xHigh - xLow) / xStep);	
		for (int i = 0; i < xGridLineCount; ++i) {
			float xGridLine = (float) (xIncrVal * x + xOrigin);
			if (Math.abs(x) < 0.01 * xStep) {
				xAxisPixel = (int) xGridLine;
			} else {
				canvas.drawLine(xGridLine, 0, xGridLine, height, gridPaint);
			}
			x += xStep;
		}

		int xlabelStep = 1;
		
		String xLabelString="";

		//determine the total label width and use that for determining the xlabelstepwidth
		for (int i = 0; i < xGridLineCount; ++i) {
			xLabelString += xLabels[i];
		}
		float longest = (int) labelPaint.measureText(xLabelString);
			
		// Increase the label skip until all x labels together fit in 90% of the width.
		for( ;longest / xlabelStep > width * 0.90;++xlabelStep );
					
		// move the x axis to the bottom when it lies too close to the top or bottom edge
		int drawXAxis=height/15;
		// If the x axis is missing (-1) or within 1/15 of the height of an edge, it is drawn at
		// the bottom.
		if (yAxisPixel < drawXAxis || height-yAxisPixel<drawXAxis)
			yAxisPixel = height;
		
		int yAxisLine = Math.max(yAxisPixel, 1);
		canvas.drawLine(0, yAxisLine, width, yAxisLine, axisPaint);
			
		
		x = 0;
		int xlabelCount = (int) Math.round((xHigh - xLow) / xStep);
		double xLabelSpacing = (double) width / xlabelCount;
		for (int i = 0; i < xlabelCount; ++i, x += xLabelSpacing) {
			if (i % xlabelStep == 0) {
				canvas.drawText(xLabels[i], (float) x + smallGap*1.5f, (float) yAxisPixel - smallGap*1.5f, labelPaint);
				canvas.drawLine((float) x, yAxisPixel + 2*smallGap, (float) x, yAxisPixel - 2*smallGap, axisPaint);
			}
		}

		//
		// ---------- draw the y-axis labels ----------
		//
		int yLabelStep = 1;
		double yLabPixel = 0;
		
		Rect minimumTextBounds = new Rect();
		String minmaxLabelStrings = yLabels[0] + yLabels[yLabels.length - 1];
		labelPaint.getTextBounds(minmaxLabelStrings, 0, minmaxLabelStrings.length(),
				minimumTextBounds);
		
		
		int yLabelCount = (int) Math.round((yHigh - yLow) / yStep);
		// auto label step
		float h = minimumTextBounds.height() * yLabelCount;
		// Increase the y label skip until the stacked labels fit in 90% of the height.
		for( ; h/yLabelStep > height * 0.90; ++yLabelStep );
		
		
		// move the y axis to the left edge when it lies too close to the left or right edge
		int drawYAxis=width/15;
		if (xAxisPixel < drawYAxis || width-xAxisPixel<drawYAxis)
			xAxisPixel = 0;

		int xAxisLine = Math.max(xAxisPixel, 1);
		canvas.drawLine(xAxisLine, 0, xAxisLine, height, axisPaint);
		
		yIncrement = (double) height / yLabelCount;
		// The label index at the x axis is skipped so it does not overlap the axis.
		int axisZero = (int) Math.round((height - 1 - yAxisPixel) / yIncrement);

		// the highest label is drawn at the top
		for (int i = yLabelCount; i >= 0; --i, yLabPixel += yIncrement) {
			if (i % yLabelStep == 0 && i != axisZero) {
				canvas.drawText(yLabels[i], xAxisPixel + smallGap*1.5f, (float) yLabPixel - smallGap*1.5f, labelPaint);
				canvas.drawLine(xAxisPixel - 2*smallGap, (float) yLabPixel, xAxisPixel + 2*smallGap,(float) yLabPixel, axisPaint);
			}
		}
		canvas.drawPath(path, pathPaint);
		String strVal1=parser.isVariableUsed(1)?"Y="+parser.getValue(1)+", " : "";
		String strVal2=parser.isVariableUsed(2)?"Z="+parser.getValue(2)+", " : "";

		String text = "  f(x)=" + parser.getInput() + ", " + startXLabel + " < "
				+ "x" + " <" + endXLabel + ", "+ strVal1 +  strVal2  + startYLabel + " < " + "f(x)" + " <" + endYLabel;
		if(legend!=null)
			legend.setText(text);
	}
	public void setGeenGraphic(boolean noGraphic) {
		this.noGraphic = noGraphic;
	}
	public void setLegendaView(TextView legendaView) {
		this.legend = legendaView;
	}
	public void setParser(FormulaEvaluator parser) {
		this.parser = parser;
	}
	public void setVariables(double...values){
		// Copied so the caller's array can change without affecting the drawing.
		variables=values.clone();
	}
	public void setXend(double xend) {
		this.xEnd = xend;
	}
	public void setXstart(double xstart) {
		this.xStart = xstart;
	}
	public void setYend(double yend) {
		this.yEnd = yend;
	}
	public void setYstart(double ystart) {
		this.yStart = ystart;
	}

}
