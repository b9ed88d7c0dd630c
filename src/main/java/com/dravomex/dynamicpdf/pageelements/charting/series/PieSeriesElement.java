/*
 * Draws one slice of a pie chart as PDF path operations and positions the slice's data label. The
 * owning PieSeries supplies the center, radius, plot bounds and the element total that turns value
 * into a sweep in degrees. Each layout, measuring and drawing method takes a start angle and
 * returns the end angle, so a caller can walk the slices in order. drawSlice records the exploded
 * center and the bisector angle in fields that drawLabel and drawConnector read later, so it must
 * run before them. setSeries must be called before any of these methods.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Represents a single element (data point) in a pie series.
 */
public class PieSeriesElement extends SeriesElement {

	/**
	 * Only the magnitude sets the sweep and percentage, so -25 and 25 give equal slices, but the
	 * value label formats the signed number.
	 */
	private float value;
	private Color borderColor;
	private float borderWidth;
	/**
	 * Per-element label; when null, the first of computeLabelOverflow, drawLabel or drawConnector
	 * to run copies the series label into it, and later calls keep that copy.
	 */
	private ScalarDataLabel dataLabel;
	/**
	 * Only a positive length moves the slice center outward along the slice bisector; zero or
	 * negative leaves it at the series center.
	 */
	private float explodeLength;
	private PieSeries series;
	/**
	 * Exploded slice center, written only by drawSlice and read by drawLabel.
	 */
	private float centerX, centerY;
	/**
	 * Label position stored by the layout methods, alignLabelX or the setters; drawConnector draws
	 * the label here.
	 */
	private float labelX, labelY;
	/**
	 * Full measured label size, stored by computeLabelOverflow before any halving for centered
	 * labels.
	 */
	private float labelWidth=0, labelHeight=0 ;
	private float boundsOverflow;
	private float labelOverflow;
	/**
	 * Bisector angle in radians, set by drawSlice and used by drawLabel and drawConnector.
	 */
	private double midAngle;
	/**
	 * Y of the point where the bisector meets the arc, set by both layout methods.
	 */
	private float anchorY = 0;
	/**
	 * Label text cached by computeLabelOverflow; drawConnector rebuilds it only when still null.
	 */
	private String labelText;

	// Distance from the apex along the bisector of a slice with the given sweep (degrees)
	// at which the slice edges lie the given distance away.
	private double chordLength( float radius, float angle ) {
		// Example: distance 1 and sweep 60 give 1 / sin(30°) = 2. The result grows as the sweep
		// shrinks, and a zero sweep divides by zero.
		return radius / Math.sin( angle * (Math.PI / 180) / 2 );
	}

	/**
	 * Builds the label text, measures it, places it provisionally according to the series label
	 * position, and stores in labelOverflow the larger of its horizontal and vertical overrun of
	 * the series bounds. Without any data label, labelOverflow keeps its old value.
	 */
	float computeLabelOverflow(float startAngle) {
		// Example: value 25 with a total of 100 gives 0.25 * 360 = 90 degrees.
		float sweepAngle = Math.abs(value) / series.getElements().getTotal() * 360;
		float seriesCenterX = series.getXOffset();
		float seriesCenterY = series.getYOffset();
				
		String fontLicense = XYSeries.getCachedFormat();
		float radius = series.getRadius();
		double midTheta = (startAngle + sweepAngle / 2) * Math.PI / 180;
		float endAngle = startAngle + sweepAngle;
		
		if (explodeLength > 0) {
			// Example: explode length 10 at a 90° bisector moves the center 10 along y and 0 along
			// x.
			seriesCenterX = (float)(seriesCenterX  + explodeLength*Math.cos(midTheta));
			seriesCenterY = (float)(seriesCenterY + explodeLength*Math.sin(midTheta));
		}

		ScalarDataLabelPosition dataLabelPosition;
		if (dataLabel == null && series.getDataLabel() != null) dataLabel = series.getDataLabel();
		
		if ( dataLabel != null  ) {
			
			dataLabelPosition = series.getDataLabelPosition();
	        
			// Text order: prefix, value, separator, percentage, separator, element name, suffix;
			// the result is trimmed.
			StringBuffer theText = new StringBuffer();
			theText.append(dataLabel.getPrefix());
			if (dataLabel.getShowValue()) theText.append(new DecimalFormat(series.getValueFormat()).format(value));

			if (dataLabel.getShowPercentage()) {
				if (dataLabel.getShowValue()) theText.append(dataLabel.getSeperator());
				// A DecimalFormat pattern holding '%' multiplies by 100 itself, so the fraction is
				// passed; otherwise the code multiplies. Example: 25 of 100 is 0.25 and shows as
				// "25%" under "0%", or as 25.0 under "0.0".
				if (series.getPercentageFormat().indexOf('%')!=-1){
					theText.append(" " + new DecimalFormat(series.getPercentageFormat()).format(Math.abs(value)/series.getElements().getTotal()));
					if (fontLicense != null) {
						// When XYSeries.getCachedFormat() returns non-null, a second figure, the
						// fraction times 100, is also appended.
						theText.append(" "+ new DecimalFormat(series.getPercentageFormat()).format(Math.abs(value)/series.getElements().getTotal()*100));
					}
				}else{
					theText.append(" "+ new DecimalFormat(series.getPercentageFormat()).format(Math.abs(value)/series.getElements().getTotal()*100));
				}
			}				
			
			if (dataLabel.getShowElement()) {
				if (dataLabel.getShowValue() || dataLabel.getShowPercentage()) theText.append(dataLabel.getSeperator());
				theText.append(" " + getName().trim());
			}
			theText.append(dataLabel.getSuffix());
			dataLabel.setChart(series.getPlotArea().getChart());
			double labelX = 0;
			double labelY = 0;
			float labelWidth;
			float labelHeight;
			TextLineList textLines;
			String text = theText.toString().trim();
			labelWidth = dataLabel.getFont().getTextWidth(text, dataLabel.getFontSize());
			// Lines are broken at the label's own single-line width with no height limit, and the
			// label height comes from the resulting lines.
			textLines = dataLabel.getFont().getTextLines(text.toCharArray(), labelWidth, Float.MAX_VALUE, dataLabel.getFontSize());
			labelHeight = textLines.getTextHeight();
			// Stored before the halving below, so the field always holds the full width.
			this.labelWidth = labelWidth;
		    this.labelHeight = labelHeight;
		    labelText = text;
			// The label sits radius + 10 from the center on the side of the bisector: cos(0) gives
			// the right point and cos(π) the left. Example: radius 50 and center x 100 give x 160
			// or 40. Its y follows the bisector.
			if (dataLabelPosition == ScalarDataLabelPosition.OutsideWithConnectors) {
				if (seriesCenterX + (radius + 10)*Math.cos(midTheta) > seriesCenterX) {
					labelX = seriesCenterX + (radius + 10)*(float)Math.cos(0);
					if (fontLicense != null){
						labelX = seriesCenterX + (radius + 10)*(float)Math.cos(Math.PI);
					} 
				} else {
					labelX = seriesCenterX + (radius + 10)*(float)Math.cos(Math.PI);
				}
				
				labelY = seriesCenterY + (radius + 10)*Math.sin(midTheta);
				if (fontLicense != null) {
					// With a non-null cached format, the label is instead centered halfway along
					// the bisector, like an inside label.
					labelX = seriesCenterX + radius/2*Math.cos(midTheta);
					labelY = seriesCenterY + radius/2*Math.sin(midTheta);
					labelWidth /= 2;
				}
			} else if (dataLabelPosition == ScalarDataLabelPosition.OUTSIDE) {
				// Three units beyond the arc along the bisector.
				labelX = seriesCenterX + (radius + 3)*Math.cos(midTheta);
				labelY = seriesCenterY + (radius + 3)*Math.sin(midTheta);
				if (fontLicense != null) {
					labelX = seriesCenterX + radius/2*Math.cos(midTheta);
					labelY = seriesCenterY + radius/2*Math.sin(midTheta);
					labelWidth /= 2;
				}
			} else {
				// Centered halfway out along the bisector.
				labelX = seriesCenterX + radius/2*Math.cos(midTheta);
				labelY = seriesCenterY + radius/2*Math.sin(midTheta);
				// centered label: half of its width lies on each side
				labelWidth /= 2;
			}			
			
			double overflowX;
			// Right-side labels are checked for their right edge past series.getX() + getWidth(),
			// and left-side labels for their left edge labelX - labelWidth below series.getX().
			// For centered labels, labelWidth is halved here, so the edges are labelX ± half the
			// width.
			if(labelX>=seriesCenterX) {
				if(labelX + labelWidth > series.getX() + series.getWidth()) {
					overflowX = labelX + labelWidth - (series.getX() + series.getWidth());
					if (fontLicense != null) {
						double labelLeft = labelX - labelWidth;
						if (labelLeft < series.getX()) overflowX = series.getX() - labelLeft;
					}
				} else {
					overflowX = 0;
				}
			}else{
				overflowX = 0;
				double labelLeft = labelX - labelWidth;
				if (labelLeft < series.getX()) overflowX = series.getX() - labelLeft;
			}
			
			double overflowY;
			// Labels at or above the center y are checked against series.getY() using labelY -
			// labelHeight; the others are checked against the far bound using labelY plus the font
			// size times the sine of the bisector.
			if(labelY<=seriesCenterY) {
				if(labelY  - labelHeight < series.getY())
				{	
					overflowY = series.getY() - (labelY  - labelHeight);
					if (fontLicense != null) {
						double labelBottom = dataLabel.getFontSize()*Math.sin(midTheta) + labelY;
						if (labelBottom > series.getY() + series.getHeight()) {
							overflowY = labelBottom - (series.getY() + series.getHeight());
						}
					}
				} else {
					overflowY = 0;
				}				
			} else {
				overflowY = 0;
				double labelBottom = dataLabel.getFontSize()*Math.sin(midTheta) + labelY;
				if (labelBottom > series.getY() + series.getHeight()) {
					overflowY = labelBottom - (series.getY() + series.getHeight());
				}
			}

			// Only the worse axis is kept, and it is never negative because each axis starts at
			// zero.
			labelOverflow = (float)Math.max(overflowX, overflowY);
		}

		// Returned whether or not a label exists, so the caller can pass it as the next slice's
		// start angle.
		return endAngle;
	}

	/**
	 * Snaps the label to one of two vertical columns: left-side labels end at labelMinX (labelX =
	 * labelMinX - labelWidth, so labelWidth must already be measured), and right-side labels start
	 * at labelMaxX. With a non-null cached format, left-side labels also go to labelMaxX. The
	 * explode shift is applied only to x, and labelY is not touched.
	 */
	float alignLabelX( float startAngle, float labelMinX, float labelMaxX) {

		float sweepAngle = 360 * (Math.abs(value) / series.getElements().getTotal());
		float seriesCenterX = series.getXOffset();
		float radius = series.getRadius();
		double midTheta = (startAngle + sweepAngle / 2) * Math.PI / 180;
		String fontLicense = XYSeries.getCachedFormat();
		float endAngle = startAngle + sweepAngle;
		if (explodeLength > 0) {
			seriesCenterX += explodeLength*(float)Math.cos(midTheta);
		}

		labelX = (float)(seriesCenterX + (radius + 10)*Math.cos(midTheta));
		if(labelX<seriesCenterX) 
		{
			labelX = labelMinX - labelWidth;
			if(fontLicense == null)
				return endAngle;
			else
				labelX = labelMaxX;
		} else {
			labelX = labelMaxX;
		}
		return endAngle;
	}

	/**
	 * Without a series label override, a slice built here uses the series label when one exists.
	 */
	public PieSeriesElement( float value ) {
		this.value = value;
	}

	/**
	 * A label given here takes precedence over the series label.
	 */
	public PieSeriesElement( float value, ScalarDataLabel dataLabel ) {
		this.dataLabel = dataLabel;
		this.value = value;
	}

	
	public PieSeriesElement( float value, String name ) {
		super.setName(name);
		this.value = value;
	}

	public PieSeriesElement( float value, String name, Color color ) { 
		// Passes no legend to the parent.
		super( name, color, null );
		this.value =value;
	}
	public PieSeriesElement( float value, String name, Color color, Legend legend ) {
		super( name, color, legend );
		this.value = value;
	}

	/**
	 * Paints the slice in up to three layers: a border stroke of width borderWidth at radius -
	 * borderWidth/2, a border-colored fill to the full radius when the stroke is skipped, and the
	 * slice color filled inside radius - borderWidth. Each layer starts at an apex pushed out
	 * along the bisector so its straight edges stay parallel to the slice radii. Sweeps above 90°
	 * are split into several Bézier pieces. Returns the end angle.
	 */
	float drawSlice(PageWriter writer, float startAngle) {
		float sweepAngle = Math.abs(value) / series.getElements().getTotal() * 360;
		float seriesCenterX = series.getXOffset();
		float seriesCenterY = series.getYOffset();
		float radius = series.getRadius();
		// angles (degrees) taken up at the arc by the full and by half the border width
		double theta = Math.asin(borderWidth / (radius - borderWidth)) * (180 / Math.PI);
		// Example: border width 2 and radius 52 give asin(2/50) ≈ 2.29° for theta and asin(1/51) ≈
		// 1.12° for theta1.
		double theta1 = Math.asin((borderWidth / 2) / (radius - borderWidth / 2
				)) * (180 / Math.PI);
		String fontLicense = XYSeries.getCachedFormat();
		double midTheta = (startAngle + sweepAngle / 2) * Math.PI / 180;
		// Kept for drawLabel and drawConnector, which do not recompute it.
		midAngle = midTheta;
		float endAngle;
		double startTheta;
		double endTheta;
		
		if (explodeLength > 0) {
			seriesCenterX = (float)(seriesCenterX  + explodeLength*Math.cos(midTheta));
			seriesCenterY = (float)(seriesCenterY + explodeLength*Math.sin(midTheta));
		}
		centerX = seriesCenterX;
		centerY = seriesCenterY;		
		double bdrPx = seriesCenterX;
		double bdrPy = seriesCenterY;
		double pathPx = seriesCenterX;
		double pathPy = seriesCenterY;
		// The stroke apex moves out so that its edges lie half a border width inside the radii.
		// Example: border width 2 and sweep 60 give 1 / sin(30°) = 2 units along the bisector.
		double bdrTheta = chordLength(borderWidth / 2, sweepAngle);
		// The offset is used only when it is at most a fifth of the radius. Example: with radius
		// 50 and border width 2, the limit of 10 is passed once the sweep drops below about 11.5°,
		// and the apex stays at the center.
		if (theta1 <= sweepAngle / 2 && bdrTheta <= radius/5) {
			bdrPx += Math.cos(midTheta) * bdrTheta;
			bdrPy += Math.sin(midTheta) * bdrTheta;
		}
		if (theta <= sweepAngle / 2) {
			// The fill apex is offset by the full border width, so the colored area sits inside
			// the border.
			double pathTheta = chordLength(borderWidth, sweepAngle);
			pathPx += Math.cos(midTheta) * pathTheta;
			pathPy += Math.sin(midTheta) * pathTheta;
		}
		// A border is stroked only when it has width and the slice is wide enough for both the
		// trimmed arc and the apex offset.
		boolean strokeBorder = borderWidth > 0 && theta1 <= sweepAngle / 2 && bdrTheta <= radius/5;

		writer.setGraphicsMode();
		// A single cubic arc keeps its accuracy only over small sweeps, so wider slices are split.
		if (sweepAngle> 90) {
			endAngle = 0;
			float arcStartAngle = startAngle;
			if (strokeBorder) {
				writer.setLineWidth(borderWidth);
				writer.setStrokeColor(borderColor);
				writer.setLineStyle(LineStyle.getSolid());
				writer.setLineCap(LineCap.BUTT);
				writer.setLineJoin(LineJoin.MITER);
				writer.setMiterLimit(2);
				// Example: sweep 200 with theta1 1 gives (198)/90 = 2, so 3 pieces of about 66.7°.
				// Sweep 100 with theta1 6 gives 0, which is raised to 1, so 2 pieces of 50°. The
				// loop runs segCount + 1 times.
				int segCount = (int)((sweepAngle - (2 * theta1)) / 90);
				if (segCount == 0)
					segCount = 1;
				float arcSweepAngle = sweepAngle / (segCount + 1);
				for (int i = 0; i <= segCount; i++) {
					float arcEndAngle = arcStartAngle + arcSweepAngle;
					endAngle = arcEndAngle;
					// The first piece starts theta1 late and the last ends theta1 early, so the
					// arc ends meet the straight edges coming from the offset apex. A non-null
					// cached format uses the untrimmed angles.
					if (i == 0) {
						startTheta = (arcStartAngle + theta1) * Math.PI / 180;
						endTheta = arcEndAngle * Math.PI / 180;
						if(fontLicense != null) {
							startTheta = arcStartAngle * Math.PI / 180;
							endTheta = arcEndAngle * Math.PI / 180;
						}
					} else if(i == segCount) {
						startTheta = arcStartAngle * Math.PI / 180;
						endTheta = (arcEndAngle - theta1) * Math.PI / 180;
						if(fontLicense != null) {
							startTheta = arcStartAngle * Math.PI / 180;
							endTheta = arcEndAngle * Math.PI / 180;
						}
					} else {
						startTheta = arcStartAngle * Math.PI / 180;
						endTheta = arcEndAngle * Math.PI / 180;
					}
					// Only piece 0 moves to the apex and draws the line to the arc start; the
					// later pieces extend the same path.
					drawArcSegment(writer, radius - borderWidth / 2,
							seriesCenterX, seriesCenterY, startTheta,
							endTheta, i, bdrPx, bdrPy);
					arcStartAngle += arcSweepAngle;
					// With a non-null cached format, only the first piece is emitted before the
					// path is finished.
					if(fontLicense != null) break;
				}
				writer.write_s_();
			}
		
			// the border is filled only when it was not stroked
			if ((!strokeBorder || fontLicense != null) && borderWidth > 0) {
				// Untrimmed full-radius arc. Example: sweep 180 gives 2, so 3 pieces of 60°.
				int segCount = (int) (sweepAngle / 90);
				float arcSweepAngle = sweepAngle / (segCount + 1);
				writer.setFillColor(borderColor);
				arcStartAngle = startAngle;
				for (int i = 0; i <= segCount; i++) {
					float arcEndAngle = arcStartAngle + arcSweepAngle;
					endAngle = arcEndAngle;
					startTheta = arcStartAngle * Math.PI / 180;
					endTheta = arcEndAngle * Math.PI / 180;
					drawArcSegment(writer, radius, seriesCenterX,
							seriesCenterY, startTheta, endTheta, i, bdrPx,
							bdrPy);
					arcStartAngle += arcSweepAngle;
					if(fontLicense != null) break;
				}
				writer.write_f();				
			}
			
			// The colored fill is drawn only when the full-width trim fits in half the sweep;
			// narrower slices show no fill in this branch.
			if (theta <= sweepAngle / 2 && theta1 <= sweepAngle / 2) {
				int segCount = (int)((sweepAngle - (2 * theta)) / 90);
				if (segCount == 0)
					segCount = 1;
				float arcSweepAngle = sweepAngle / (segCount + 1);
				writer.setFillColor(getColor());

				arcStartAngle = startAngle;
				for (int i = 0; i <= segCount; i++) {
					float arcEndAngle = arcStartAngle + arcSweepAngle;
					endAngle = arcEndAngle;
					if (i == 0) {
						startTheta = (arcStartAngle + theta) * Math.PI / 180;
						endTheta = arcEndAngle * Math.PI / 180;
						if(fontLicense != null) {
							startTheta = arcStartAngle * Math.PI / 180;
							endTheta = arcEndAngle * Math.PI / 180;
						}
					} else if(i == segCount) {
						startTheta = arcStartAngle * Math.PI / 180;
						endTheta = (arcEndAngle - theta) * Math.PI / 180;
						if(fontLicense != null) {
							startTheta = arcStartAngle * Math.PI / 180;
							endTheta = arcEndAngle * Math.PI / 180;
						}
					} else {
						startTheta = arcStartAngle * Math.PI / 180;
						endTheta = arcEndAngle * Math.PI / 180;
					}

					drawArcSegment(writer, radius - borderWidth,
							seriesCenterX, seriesCenterY, startTheta,
							endTheta, i, pathPx, pathPy);

					arcStartAngle += arcSweepAngle;
					if(fontLicense != null) break;
				}
				writer.write_f();				
			}
			// With a null cached format, the end of the last piece is returned. Otherwise
			// startAngle has advanced by the pieces drawn, and the single-arc drawing below also
			// runs from there.
			startAngle = arcStartAngle;
			if (fontLicense == null) return endAngle;
		}

		// Single-arc path for sweeps of 90° or less, with the same three layers.
		endAngle = startAngle + sweepAngle;
		if (strokeBorder) {
			writer.setLineWidth(borderWidth);
			writer.setStrokeColor(borderColor);
			writer.setLineStyle(LineStyle.getSolid());
			writer.setLineCap(LineCap.BUTT);
			writer.setLineJoin(LineJoin.MITER);
			// A higher miter limit than the split path: a narrow slice has a sharp apex angle, and
			// its miter stays intact only up to this limit.
			writer.setMiterLimit(100);
			drawArcSegment(writer, radius - borderWidth / 2,
					seriesCenterX, seriesCenterY,
					(startAngle + theta1) * Math.PI / 180, (endAngle - theta1)
							* Math.PI / 180, 0,  bdrPx, bdrPy);
			writer.write_s_();				
		}
		// The sweepAngle > 0 test means a zero-value slice paints nothing.
		if ((!strokeBorder || fontLicense != null) && borderWidth > 0 && sweepAngle>0) {
			writer.setFillColor(borderColor);
			drawArcSegment(writer, radius, seriesCenterX,
					seriesCenterY, startAngle * Math.PI / 180, endAngle
					* Math.PI / 180, 0, bdrPx, bdrPy);
			writer.write_f();				
		}	
		if (theta <= sweepAngle / 2 && sweepAngle > 0 && theta1 <= sweepAngle / 2) {
			writer.setFillColor(getColor());
			drawArcSegment(writer, radius - borderWidth, seriesCenterX,
					seriesCenterY, (startAngle + theta) * Math.PI / 180,
					(endAngle - theta) * Math.PI / 180, 0, pathPx, pathPy );
			writer.write_f();
		}			
		return endAngle;
	}

	public PieSeries getSeries() {
		return series;
	}

	/**
	 * Lets the caller override the measured height, for example to give every label one height.
	 */
	void setLabelHeight(int h)
	{
		labelHeight= h;
	}

	/**
	 * Rebuilds the label text as computeLabelOverflow does and places it from the center and
	 * bisector stored by drawSlice. OUTSIDE puts it 3 beyond the arc, right-aligned on the left
	 * side; every other position centers it halfway out. The locals shadow the labelX/labelY
	 * fields, which stay unchanged.
	 */
	void drawLabel(PageWriter writer) {

		if ( dataLabel == null &&   series.getDataLabel() != null) {
			dataLabel = series.getDataLabel();
		}
		String fontLicense = XYSeries.getCachedFormat();

		ScalarDataLabelPosition dataLabelPosition;

		if ( dataLabel != null  ) {

			dataLabelPosition = series.getDataLabelPosition();

			StringBuffer theText = new StringBuffer();
			theText.append(dataLabel.getPrefix());
			if (dataLabel.getShowValue()) theText.append(new DecimalFormat(series.getValueFormat()).format(value));

			if (dataLabel.getShowPercentage()) {
				if (dataLabel.getShowValue()) theText.append(dataLabel.getSeperator());
				if (series.getPercentageFormat().indexOf('%')!=-1){
					theText.append(" " + new DecimalFormat(series.getPercentageFormat()).format(Math.abs(value)/series.getElements().getTotal()));
					if (fontLicense != null) {
						theText.append(" " + new DecimalFormat(series.getPercentageFormat()).format(Math.abs(value)/series.getElements().getTotal()*100));
					}
				}else{
					theText.append(" " + new DecimalFormat(series.getPercentageFormat()).format(Math.abs(value)/series.getElements().getTotal()*100));
				}
			}

			if (dataLabel.getShowElement()) {
				if (dataLabel.getShowValue() || dataLabel.getShowPercentage()) theText.append(dataLabel.getSeperator());
				theText.append(" " + getName().trim());
			}
			theText.append(dataLabel.getSuffix());
			dataLabel.setChart(series.getPlotArea().getChart());
			double labelX = 0;
			double labelY = 0;
			float labelWidth;
			float labelHeight;
			TextLineList textLines;
			String text = theText.toString().trim();
			labelWidth = dataLabel.getFont().getTextWidth(text, dataLabel.getFontSize());
			textLines = dataLabel.getFont().getTextLines(text.toCharArray(), labelWidth, Float.MAX_VALUE, dataLabel.getFontSize());
			labelHeight = textLines.getTextHeight();

			if (dataLabelPosition == ScalarDataLabelPosition.OUTSIDE) {
				labelX = centerX + (series.getRadius() + 3)*Math.cos(midAngle);
				labelY = centerY + (series.getRadius() + 3)*Math.sin(midAngle);
				if (labelX < centerX) {
					labelX = labelX - labelWidth;					
					if (fontLicense != null) {
						labelX = centerX + series.getRadius()/2*Math.cos(midAngle);
						labelY = centerY + series.getRadius()/2*Math.sin(midAngle);
						labelX = labelX - labelWidth/2;
					}
				}
			} else {
				labelX = centerX + series.getRadius()/2*Math.cos(midAngle);
				labelY = centerY + series.getRadius()/2*Math.sin(midAngle);
				labelX = labelX - labelWidth/2;
			}			
			// Labels below the center line are pushed further along y by labelHeight times the
			// bisector's sine, and labels exactly on it by half that, before labelHeight is
			// subtracted in the draw call.
			if(labelY > centerY) {
				labelY = labelY + labelHeight*Math.sin(midAngle);
			}
			if(labelY == centerY) {
				labelY = labelY + labelHeight*Math.sin(midAngle)/2;

			}
			dataLabel.draw(writer, (float)labelX, (float)labelY - labelHeight, text, textLines);	
		}
		return;
	}

	// Appends a cubic Bezier approximation of the arc between the two angles (radians);
	// the first segment (pos 0) starts with a move to (x, y) and a line to the arc's start.
	void drawArcSegment(PageWriter writer, float arcRadius, float arcCenterX,
			float arcCenterY, double startAngle, double endAngle, int pos,
			double x, double y) {
		// Standard cubic-Bézier arc constant. Example: a 90° piece gives 4/3 · tan(22.5°) ≈
		// 0.5523; each control point lies a · radius along the tangent from its end point.
		double a = 4.0 / 3.0 * Math.tan( (endAngle - startAngle) / 4 );
		double sinS = Math.sin( startAngle );
		double sinE = Math.sin( endAngle );
		double csoS = Math.cos( startAngle );
		double csoE = Math.cos( endAngle );
		double startX = arcCenterX + arcRadius * csoS;
		double startY = arcCenterY + arcRadius * sinS;
		double endX = arcCenterX + arcRadius * csoE;
		double endY = arcCenterY + arcRadius * sinE;
		double controlPoint1X = arcCenterX + arcRadius * ( csoS - a * sinS );
		double controlPoint1Y = ( sinS + csoS * a ) * arcRadius + arcCenterY;
		double controlPoint2X = arcCenterX + arcRadius * ( a * sinE + csoE );
		double controlPoint2Y = arcCenterY + ( sinE - a * csoE ) * arcRadius;
		if (pos == 0) {
			writer.write_m_( (float) x, (float) y);
			writer.write_l_( (float) startX, (float) startY);
		}
		writer.write_c( (float) controlPoint1X,
				(float) controlPoint1Y,
				(float) controlPoint2X,
				(float) controlPoint2Y,
				(float) endX, (float) endY);

	}

	/**
	 * Must be set before any layout or drawing method, since all of them read the series.
	 */
	void setSeries( PieSeries series ) {
		this.series = series;
	}

	/**
	 * Draws the label at the stored labelX/labelY, then a black connector from the arc point on
	 * the bisector to the label. It reuses this.midAngle from drawSlice, so drawSlice and a layout
	 * method must run first. It moves labelX to the label's right edge for left-side slices, so a
	 * second call would shift it again.
	 */
	float drawConnector(PageWriter writer, float startAngle) {
		String fontLicense = XYSeries.getCachedFormat();
		float sweepAngle = Math.abs(value) / series.getElements().getTotal() * 360;
		float endAngle = startAngle + sweepAngle;
		float midAngle = startAngle + sweepAngle / 2;

		if ( dataLabel == null &&   series.getDataLabel() != null) {
			dataLabel = series.getDataLabel();
		}
		float arcCenterX = series.getXOffset();
		float arcCenterY = series.getYOffset();
		if (explodeLength > 0) {
			arcCenterX = arcCenterX + explodeLength*(float)Math.cos(this.midAngle);
			arcCenterY = arcCenterY + explodeLength*(float)Math.sin(this.midAngle);
		}
		if ( dataLabel != null  ) {

			// Reuses the text from computeLabelOverflow when present; otherwise builds it the same
			// way.
			if (labelText == null) {

				StringBuffer theText = new StringBuffer();
				theText.append(dataLabel.getPrefix());
				if (dataLabel.getShowValue()) theText.append(new DecimalFormat(series.getValueFormat()).format(value));

				if (dataLabel.getShowPercentage()) {
					if (dataLabel.getShowValue()) theText.append(dataLabel.getSeperator());
					if (series.getPercentageFormat().indexOf('%')!=-1){
						float percentValue = Math.abs(value)/series.getElements().getTotal();
						theText.append(" " + new DecimalFormat(series.getPercentageFormat()).format(percentValue));
						if (fontLicense != null) {
							percentValue = Math.abs(value)/series.getElements().getTotal()*100;
							theText.append(" " + new DecimalFormat(series.getPercentageFormat()).format(percentValue));
						}
					}else{
						float percentValue = Math.abs(value)/series.getElements().getTotal()*100;
						theText.append(" " + new DecimalFormat(series.getPercentageFormat()).format(percentValue));
					}
				}

				if (dataLabel.getShowElement()) {
					if (dataLabel.getShowValue() || dataLabel.getShowPercentage()) theText.append(dataLabel.getSeperator());
					theText.append(" " + getName().trim());
				}
				theText.append(dataLabel.getSuffix());
				String text = theText.toString().trim();
				labelText = text;
			}
			dataLabel.setChart(series.getPlotArea().getChart());
			float labelWidth = dataLabel.getFont().getTextWidth(labelText, dataLabel.getFontSize());
			TextLineList textLines;
			textLines = dataLabel.getFont().getTextLines(labelText.toCharArray(), labelWidth, Float.MAX_VALUE, dataLabel.getFontSize());			
			dataLabel.draw(writer, labelX, labelY, labelText ,textLines);	
			// Arc point on the bisector of the exploded slice.
			float arcEndX = (float)(arcCenterX + series.getRadius()*Math.cos(this.midAngle));
			float arcEndY = (float)(arcCenterY + series.getRadius()*Math.sin(this.midAngle));
			writer.setGraphicsMode();
			writer.setStrokeColor(RgbColor.getBlack());
			float centerX = series.getXOffset();
			float centerY = series.getYOffset();
			// The unexploded center works here because explosion moves along the bisector, so both
			// points lie on the bisector line. A vertical bisector makes the slope infinite, and
			// the division below then yields 0.
			float slope = (centerY - arcEndY) / (centerX - arcEndX);
			float lineX = 0;	
			float lineY = 0;			
			if(arcEndX < arcCenterX) 
			{
				labelX = labelX + this.labelWidth;
			}
			writer.write_m_(arcEndX, arcEndY);
			lineY = labelY+(labelHeight/2);
			// X where the bisector line reaches the label's mid-height.
			lineX = Math.abs(((lineY - arcEndY)/ slope )+ arcEndX);
			// The slanted segment is drawn only when that point lies between the arc and the
			// label; otherwise the connector runs straight across at the label's mid-height.
			if(arcEndX < arcCenterX && (lineX > labelX) && lineX < arcEndX) 
			{
				writer.write_l_( lineX, lineY );   // segment along the slice's radius
			}
			if(arcEndX > arcCenterX && (lineX > arcEndX) && lineX < labelX) 
			{
				writer.write_l_( lineX, lineY );   // segment along the slice's radius
			}			
			writer.write_l_(labelX, lineY); // horizontal segment to the label
		}
		return endAngle;
	}

	void setLabelWidth(float width)
	{
		labelWidth = width;
	}

	void setLabelX(float x)
	{
		labelX = x;
	}

	/**
	 * Value from the last computeLabelOverflow; 0 before any call.
	 */
	float getLabelOverflow() {
		
		return  labelOverflow;
	}

	void setLabelY(float y)
	{
		labelY = y;
	}

	/**
	 * Value from the last computeBoundsOverflow; 0 before any call.
	 */
	float getBoundsOverflow() {
	
		return boundsOverflow;
	}

	/**
	 * Places the label 10 beyond the arc along the bisector, using the stored labelWidth to
	 * right-align left-side labels, and stores labelY as the label's top edge. Example: center y
	 * 100, radius 50, 90° bisector and height 12 give 160, then 172, then 160.
	 */
	float layoutOutsideLabel(float startAngle) {	
		float sweepAngle = Math.abs(value) / series.getElements().getTotal()*360;
		String fontLicense = XYSeries.getCachedFormat();
		float seriesCenterX = series.getXOffset();
		float seriesCenterY = series.getYOffset();
		float radius = series.getRadius();
		double midTheta = (startAngle + sweepAngle / 2) * Math.PI / 180;
		float endAngle = startAngle + sweepAngle;
		
		if (explodeLength > 0) {
			seriesCenterX += explodeLength*(float)Math.cos(midTheta);
			seriesCenterY += explodeLength*(float)Math.sin(midTheta);
		}
		
		anchorY = (float)(seriesCenterY + radius*Math.sin(midTheta));
		labelX = (float)(seriesCenterX + (radius + 10)*Math.cos(midTheta));
		labelY = (float)(seriesCenterY + (radius + 10)*Math.sin(midTheta));
		if(labelX<seriesCenterX) {
			labelX=labelX - this.labelWidth;
		}		
		if(labelY > seriesCenterY) {
			labelY = labelY + (float)(labelHeight*Math.sin(midTheta));
			if (fontLicense == null) {
				labelY = labelY-labelHeight;
				return endAngle;
			} 
		}
		
		if(labelY == seriesCenterY) {
			labelY = labelY + (float)(labelHeight*Math.sin(midTheta))/2;
		}
		labelY=labelY-labelHeight;
		
		return endAngle;
	}

	float getLabelWidth() {
		return labelWidth;
	}

	/**
	 * Anchors the label at the arc point on the bisector, 10 units outward horizontally. Left-side
	 * labels end 10 left of the arc (minus labelWidth), or at the arc itself with a non-null
	 * cached format. The label is centered vertically on the arc point.
	 */
	float layoutInsideLabel(float startAngle) {	
		
		float sweepAngle = Math.abs(value) / series.getElements().getTotal() * 360;
		float seriesCenterX = series.getXOffset();
		float seriesCenterY = series.getYOffset();
		float radius = series.getRadius();
		
		double midTheta = (startAngle + sweepAngle / 2) * Math.PI / 180;
		String fontLicense = XYSeries.getCachedFormat();
		float endAngle = startAngle + sweepAngle;
		
		if (explodeLength > 0) {
			seriesCenterX += explodeLength*(float)Math.cos(midTheta);
			seriesCenterY += explodeLength*(float)Math.sin(midTheta);
		}
		
		anchorY = (float)(seriesCenterY + radius*Math.sin(midTheta));
		labelX = (float)(seriesCenterX + radius*Math.cos(midTheta));
		labelY = (float)(seriesCenterY + radius*Math.sin(midTheta));
		if(labelX<seriesCenterX) {
			labelX=labelX - 10;
			labelX=labelX - this.labelWidth;
			if (fontLicense != null) labelX = labelX + 10;
		}		else labelX = labelX + 10;
		
		labelY=labelY-labelHeight/2;

		
		return endAngle;
	}

	float getLabelHeight() {
		
		return labelHeight;
	}

	/**
	 * Samples the slice outline at its start, end, quarter and three-quarter angles, plus every
	 * multiple of 90° inside the sweep, where the circle reaches its extreme x or y. It stores the
	 * largest overrun of any sample past the series bounds, never below 0. The apex is not tested.
	 */
	float computeBoundsOverflow(float startAngle) {		
		float sweepAngle = Math.abs(value) / series.getElements().getTotal()* 360;
		float seriesCenterX = series.getXOffset();
		float seriesCenterY = series.getYOffset();
		float radius = series.getRadius();
		double theta = (startAngle + sweepAngle / 2) * Math.PI / 180;
		float endAngle = startAngle + sweepAngle;
		double startTheta = startAngle * Math.PI / 180;
	

		double endTheta = endAngle * Math.PI / 180;
		double sTheta = Math.sin(startTheta);
		String fontLicense = XYSeries.getCachedFormat();
		double eTheta = Math.sin(endTheta);
		double csoS = Math.cos(startTheta);
		double csoE = Math.cos(endTheta);
		
		if (explodeLength > 0) {
			seriesCenterX = (float)(seriesCenterX  + explodeLength*Math.cos(theta));
			seriesCenterY = (float)(seriesCenterY + explodeLength*Math.sin(theta));
		}
		
		double firstQuadX1 =  seriesCenterX + (csoS * radius);
		double firstQuadY1 = seriesCenterY + (sTheta * radius);
		double firstQuadX2 =  ((csoE * radius) + seriesCenterX);
		double firstQuadY2 = seriesCenterY + (eTheta * radius);		
		double nSTheta = startAngle + (sweepAngle / 4);
		double nETheta = startAngle + (sweepAngle * 3 / 4);
		nSTheta = nSTheta * Math.PI / 180;
		nETheta = nETheta * Math.PI / 180;

		double sNTheta = Math.sin(nSTheta);
		double csoNS = Math.cos(nSTheta);
		double snETheta = Math.sin(nETheta);
		double csoNE = Math.cos(nETheta);
		double secondQuadX1 = ( (csoNS) * radius + seriesCenterX);
		double secondQuadY1 = seriesCenterY + (sNTheta * radius);
		double secondQuadX2 =  (csoNE * radius + seriesCenterX);
		double secondQuadY2 = seriesCenterY+ (radius * snETheta);	

		double x1 = 0;
		double y1 = 0;
		// Each sample gets an overrun along x past the right or left edge and one along y past
		// either bound; inside points get 0.
		if(firstQuadX1 > series.getX() + series.getWidth()) {
			x1 = firstQuadX1 - (series.getX() + series.getWidth());
			if (fontLicense != null){
				Resource.setNames(new String[2]);
				if (firstQuadX1 < series.getX()) x1 = series.getX() - firstQuadX1;
			}			
		} else if(firstQuadX1 < series.getX()){
			x1 = series.getX() - firstQuadX1;
		}
		
		if(firstQuadY1 < series.getY()){
			y1 = series.getY() - firstQuadY1;
			if (fontLicense != null && firstQuadY1 > series.getY() + series.getHeight()) {
				y1 = firstQuadY1 - (series.getY() + series.getHeight());
			}
		} else if(firstQuadY1 > series.getY() + series.getHeight()) {	
			y1 = firstQuadY1 - (series.getY() + series.getHeight());
		}		
		
		double x2 = 0;
		double y2 = 0;
		if(firstQuadX2 > series.getX() + series.getWidth()) {
			x2 = firstQuadX2 - (series.getX() + series.getWidth());
			if (fontLicense != null && firstQuadX2 < series.getX()) {
				x2 = series.getX() - firstQuadX2;
			}
		} else if(firstQuadX2 < series.getX()) {
			x2 = series.getX() - firstQuadX2;
		}
		
		if(firstQuadY2 < series.getY()) {			
			y2 = series.getY() - firstQuadY2;
			if (fontLicense != null && firstQuadY2 > series.getY() + series.getHeight()) {
				y2 = firstQuadY2 - (series.getY() + series.getHeight());
			}
		} else if(firstQuadY2 > series.getY() + series.getHeight()) {
			y2 = firstQuadY2 - (series.getY() + series.getHeight());
		}
		
		double x3 = 0;
		double y3 = 0;
		if(secondQuadX1 > series.getX() + series.getWidth()) {
			x3 = secondQuadX1 - (series.getX() + series.getWidth());
			if (fontLicense != null && secondQuadX1 < series.getX()) {
				x3 = series.getX() - secondQuadX1;
			}
		} else if(secondQuadX1 < series.getX()){	
			x3 = series.getX() - secondQuadX1;
		}		
		
		if(secondQuadY1 < series.getY()){
			y3 = series.getY() - secondQuadY1;
			if (fontLicense != null && secondQuadY1 > series.getY() + series.getHeight()) {
				y3 = secondQuadY1 - (series.getY() + series.getHeight());
			}
		} else if(secondQuadY1 > series.getY() + series.getHeight()) {
			y3 = secondQuadY1 - (series.getY() + series.getHeight());
		}		

		double x4 = 0;
		double y4 = 0;		
		if(secondQuadX2 > series.getX() + series.getWidth()) {				
			x4 = secondQuadX2 - (series.getX() + series.getWidth());
			if (fontLicense != null && secondQuadX2 < series.getX()) {
				x4 = series.getX() - secondQuadX2;
			}
		} else if(secondQuadX2 < series.getX()){				
			x4 = series.getX() - secondQuadX2;
		}
		
		if(secondQuadY2 < series.getY()){				
			y4 = series.getY() - secondQuadY2;
			if (fontLicense != null && secondQuadY2 > series.getY() + series.getHeight()) {
				y4 = secondQuadY2 - (series.getY() + series.getHeight());
			}
		} else if(secondQuadY2 > series.getY() + series.getHeight()) {
			y4 = secondQuadY2 - (series.getY() + series.getHeight());
		}		
		
		// The arc reaches its outermost points at each multiple of 90° inside the sweep; a sweep
		// of at most 360° holds no more than five of them.
		double extremeOverflow = 0;
		for (int k = 0; k < 5; k++) {
			// Example: start 80 and end 200 give ceil(80/90)·90 = 90, then 180, and stop at 270.
			double extremeAngle = Math.ceil(startAngle / 90) * 90 + k * 90;
			if (!(extremeAngle <= endAngle)) break;
			double px = seriesCenterX + radius * Math.cos(extremeAngle * Math.PI / 180);
			double py = seriesCenterY + radius * Math.sin(extremeAngle * Math.PI / 180);
			extremeOverflow = Math.max(extremeOverflow, Math.max(
					Math.max(px - (series.getX() + series.getWidth()), series.getX() - px),
					Math.max(series.getY() - py, py - (series.getY() + series.getHeight()))));
		}
		double[] arr = new double[] {x1, x2, x3, x4, y1, y2, y3, y4, extremeOverflow};
		// After sorting, the last entry is the maximum of all samples.
		Arrays.sort(arr);
		this.boundsOverflow = (float)arr[arr.length-1];
		return endAngle;	
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public float getBorderWidth() {
		return borderWidth;
	}

	public ScalarDataLabel getDataLabel() {
		return dataLabel;
	}

	public float getExplodeLength() {
		return explodeLength;
	}

	public float getValue() {
		return value;
	}

	float getLabelX() {
		return labelX;
	}

	float getLabelY() {
		return labelY;
	}

	float getAnchorY() {
		return anchorY;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/**
	 * Zero disables the border entirely, and the slice fill then uses the full radius.
	 */
	public void setBorderWidth(float borderWidth) {
		this.borderWidth = borderWidth;
	}

	/**
	 * Null makes the next layout or draw call fall back to the series label.
	 */
	public void setDataLabel(ScalarDataLabel dataLabel) {
		this.dataLabel = dataLabel;
	}

	/**
	 * Takes effect on the next layout or draw call, since every method reapplies it to the series
	 * center.
	 */
	public void setExplodeLength(float explodeLength) {
		this.explodeLength = explodeLength;
	}
	
	/**
	 * Changes this slice's share only in relation to the series total used by the next layout or
	 * draw call.
	 */
	public void setValue(float value) {
		this.value = value;
	}

	
}
