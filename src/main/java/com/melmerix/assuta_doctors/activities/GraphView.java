/*
 * Custom view that draws a line chart of a float series. setValues supplies the data and the y
 * range; adjustRange or adjustRangeMax then widen that range to cover the data plus a ten percent
 * margin. setAfterDotDigits sets both the label precision and the rounding grain. onDraw maps
 * values into the area inset ten percent on each side and draws two axes, labeled grid lines from
 * the rounded-down minimum, and a red path with square dots. Calling adjustSteps makes the next
 * draw derive the grid line count from the range and the view height.
 */
package com.melmerix.assuta_doctors.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class GraphView extends View {

	static final int     DEFAULT_STEPS_COUNT = 10;
	static final double  DEFAULT_MARGIN      = 0.1;
	static final double  DEFAULT_DOT_RECT_SIZE      = 8.0;
	static final double  DEFAULT_TEXT_SIZE      = 20.0;

	float                max;
	float                min;
	float[]              values;

	double               margin              = DEFAULT_MARGIN;
	double               dotRectSize         = DEFAULT_DOT_RECT_SIZE;
	/**
	 * Also serves as the label row height that caps the grid line count.
	 */
	double               textSize            = DEFAULT_TEXT_SIZE;
 	int                  stepsCount          = DEFAULT_STEPS_COUNT;
 	/**
 	 * One-shot flag that the next onDraw consumes and clears.
 	 */
 	boolean 			isAdjustStep = false;
 	

	Paint                graphAxisPaint      = new Paint();
	Paint                graphLinePaint;
	Paint                dotRectPaint;
	Paint                textPaint;
	Path                 graphPath;
	/**
	 * The default 0 gives integer labels and rounds to whole numbers.
	 */
	int afterDotDigits;

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);

		graphAxisPaint.setColor(Color.GRAY);
		graphAxisPaint.setStrokeWidth(0);

		graphLinePaint = new Paint();
		graphLinePaint.setColor(Color.RED);
		graphLinePaint.setStrokeWidth(4);
		graphLinePaint.setStyle(Paint.Style.STROKE);

		dotRectPaint = new Paint();
		dotRectPaint.setColor(Color.RED);
		dotRectPaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint();
		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeWidth(0);
		textPaint.setTextSize((float) textSize);

		graphPath = new Path();
	}

	/**
	 * Stores the array reference. Any adjust call must come after this, because the adjust methods
	 * read these values.
	 */
	public void setValues(float[] values, float min, float max) {
		this.values = values;
		this.min = min;
		this.max = max;
	}
	public void setAfterDotDigits(int count){
		afterDotDigits=count;
	}

	/**
	 * Only raises max to the largest value and then adds 10% of the span; min stays as given.
	 * Example: min 0, max 50, largest value 80 gives max 80, then 88. Each call adds another
	 * margin.
	 */
	public void adjustRangeMax() {
		for (float v : this.values) {
			if (v > this.max) {
				this.max = v;
			}
		}
		float margin = (this.max - this.min) * (float) GraphView.DEFAULT_MARGIN;
		this.max += margin;
	}

	/**
	 * Example: min 10, max 20 and values from 5 to 30 give a range of 5 to 30, a span of 25 and a
	 * margin of 2.5, so the final range is 2.5 to 32.5. Repeated calls keep widening the range.
	 */
	public void adjustRange() {
		for (float v : this.values) {
			if (v < this.min) {
				this.min = v;
			}
			if (v > this.max) {
				this.max = v;
			}
		}
		float margin = (this.max - this.min) * (float) GraphView.DEFAULT_MARGIN;
		this.max += margin;
		this.min -= margin;
	}
	
	public void adjustSteps(){
		isAdjustStep = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (this.values == null || this.values.length == 0
				|| graphAxisPaint == null) {
			return;
		}
		// Equals 10 to the power of minus afterDotDigits, so 1 digit gives 0.1. This is both the
		// grid grain and the rounding unit.
		float tenInPowerAfterDotDigits=(float)Math.pow(10, -afterDotDigits);
		// The chart bottom snaps down to the grain so the first grid label is round; for example,
		// min 2.57 with 1 digit gives 2.5.
		float minNew=(float)roundDownTo(min,tenInPowerAfterDotDigits);

		int width = super.getWidth();
		int height = super.getHeight();
		int offsetX = (int) (width * GraphView.DEFAULT_MARGIN);
		int offsetY = (int) (height * GraphView.DEFAULT_MARGIN);
		int widthActual = width - 2 * offsetX;
		int heightActual = height - 2 * offsetY;

		float scaleY = heightActual / (this.max - minNew);
		// Integer division: a widthActual of 400 over 3 values gives 133 px per point. The points
		// therefore sit at offsetX + 0, 133 and 266.
		float stepX = widthActual / this.values.length;
		
		if(isAdjustStep){
			isAdjustStep = false;
			// The grid count is the range in grain units, capped by how many rows of 1.2 times
			// textSize fit, with a minimum of 1. Example: a range of 2.5 to 8.0 with 1 digit gives
			// 55; a height of 300 gives heightActual 240 and 240/24 = 10, so the count is 10.
			this.stepsCount = (int)((this.max - minNew)/tenInPowerAfterDotDigits);
			int countFromHeight = (int)(heightActual/(textSize * 1.2f));
			if(this.stepsCount > countFromHeight){
				this.stepsCount = countFromHeight;
			}
			if(this.stepsCount <= 0){
				this.stepsCount = 1;
			}
		}

		// Draw Axis
		canvas.drawLine(offsetX, height - offsetY, offsetX, offsetY,
				graphAxisPaint);
		canvas.drawLine(offsetX, height - offsetY, width - offsetX, height
				- offsetY, graphAxisPaint);

		// The step is floored to the grain so labels land on round values; a span of 5.5 over 10
		// steps gives 0.55, floored to 0.5.
		float step=(max-minNew)/stepsCount;
		step=(float)roundDownTo(step,tenInPowerAfterDotDigits);
		// A step rounded down to zero would never advance the grid loop
		if(step<=0){
			step=tenInPowerAfterDotDigits;
		}
		// Lines run from minNew up to at most max with float accumulation, so the top line can
		// fall below the top of the plot area.
		for(float stepValue=minNew;stepValue<=max;stepValue+=step){
			float y =height - offsetY- (stepValue - minNew) * scaleY ;
			canvas.drawLine(offsetX, y, width - offsetX, y,graphAxisPaint);

			// Produces a format such as %.01f: the doubled %% survives as a literal %, and
			// afterDotDigits fills the %d.
			String formatForSpecifyAfterDotDigits="%%.0%df";
			formatForSpecifyAfterDotDigits=String.format(formatForSpecifyAfterDotDigits, afterDotDigits);
			String stringNum=String.format(formatForSpecifyAfterDotDigits,stepValue);
			// The label x is 1 px, inside the left margin. Half the text size is added to y so the
			// text centers on the grid line.
			canvas.drawText(stringNum, 1, (float) textSize / 2 + y, textPaint);


		}

		// Print measures
		int x = offsetX;
		graphPath.reset();

		// Draw Line

		for (float val : this.values) {

			// Uses the same mapping as the grid lines: minNew lands on the bottom axis and max at
			// the top of the plot area.
			float y = height - (offsetY + (val - minNew) * scaleY);
			// Only the first value should start the path; x equals offsetX only on that value
			// while stepX is at least one pixel.
			if (x == offsetX) {
				graphPath.moveTo(x, y);
			} else {
				graphPath.lineTo(x, y);
			}
			canvas.drawRect((float) (x - dotRectSize), (float) (y - dotRectSize),
					(float) (x + dotRectSize), (float) (y + dotRectSize),
					dotRectPaint);

			x = (int) (x + stepX);

		}

		canvas.drawPath(graphPath, this.graphLinePaint);

	}
	/**
	 * Returns the largest multiple of numRequired not above num, using floor, so negatives round
	 * further down: -0.25 with 0.1 gives -0.3. The quotient is cast to int, so it must fit the int
	 * range.
	 */
	double roundDownTo(double num,double numRequired){

		int fullMultiple=(int)Math.floor(num/numRequired);
		return fullMultiple*numRequired;

	}



	protected void onDraw_original(Canvas canvas) {
		if (this.values == null || this.values.length == 0
				|| graphAxisPaint == null) {
			return;
		}

		int width = super.getWidth();
		int height = super.getHeight();
		int offsetX = (int) (width * GraphView.DEFAULT_MARGIN);
		int offsetY = (int) (height * GraphView.DEFAULT_MARGIN);
		int widthActual = width - 2 * offsetX;
		int heightActual = height - 2 * offsetY;

		float scaleY = heightActual / (this.max - this.min);
		float stepX = widthActual / this.values.length;

		// Draw Axis
		canvas.drawLine(offsetX, height - offsetY, offsetX, offsetY,
				graphAxisPaint);
		canvas.drawLine(offsetX, height - offsetY, width - offsetX, height
				- offsetY, graphAxisPaint);

		// Print measures
		int x = offsetX;
		graphPath.reset();

		float step = heightActual / this.stepsCount;
		float textMinStep = (float) (textSize * 1.1f);

		step = (step < textMinStep) ? textMinStep : step;
		float y = height - offsetY;
		float val = 0;
		while (y >= offsetY) {
			val = -(((y - height + offsetY) / scaleY) - min);

			canvas.drawLine(offsetX, y, width - offsetX, y,graphAxisPaint);

			String formatForSpecifyAfterDotDigits="%%.0%df";
			formatForSpecifyAfterDotDigits=String.format(formatForSpecifyAfterDotDigits, afterDotDigits);
			String stringNum=String.format(formatForSpecifyAfterDotDigits,val);
			canvas.drawText(stringNum, 1, y, textPaint);

			y -= step;
		}

		// Draw Line

		for (float v : this.values) {

			y = height - (offsetY + (v - this.min) * scaleY);
			if (x == offsetX) {
				graphPath.moveTo(x, y);
			} else {
				graphPath.lineTo(x, y);
			}
			

			

			canvas.drawRect((float) (x - dotRectSize), (float) (y - dotRectSize),
					(float) (x + dotRectSize), (float) (y + dotRectSize),
					dotRectPaint);

			x = (int) (x + stepX);
			

		}

		canvas.drawPath(graphPath, this.graphLinePaint);

	}

	public int getStepsCount() {
		return stepsCount;
	}

	/**
	 * The next onDraw uses this count unless adjustSteps was called first, in which case it is
	 * recomputed.
	 */
	public void setStepsCount(int stepsCount) {
		this.stepsCount = stepsCount;
	}

}
