/*
 * Keeps the values of one stacked line series and draws its line segments, markers and data labels
 * on a page. Values are added with addValue, then rebuildValues lays them into a per-position
 * points array in which Float.MAX_VALUE marks an empty slot, and computePathCommands marks where
 * each run of points starts. Drawing reads points, pathCommands and the series settings, and
 * findValue maps each filled slot back to its value object. Stacked heights come from sumValuesAt,
 * which reads the raw points of all lower series at the same position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedLineSeriesElement;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StackedLineValueList {

	private StackedLineSeriesElement series;
	/**
	 * StackedLineValue objects in the order they were added; addValue rejects any value the list
	 * already contains.
	 */
	private ArrayList values;
	/**
	 * One float per x position, filled by rebuildValues; Float.MAX_VALUE means the position has no
	 * value.
	 */
	private float[] points;
	private ArrayList extraValues;
	/**
	 * One of 'm', 'l' or 'x' per entry of points, built by computePathCommands; drawLines reads it
	 * by index, so it must be rebuilt whenever points changes length.
	 */
	private char[] pathCommands;

    private static final String errorMessage = decodeString(50, 
    		toXorChars(""));

    /**
     * Each char is XORed with the key and with one of seven mask bytes picked by its position
     * modulo 7, and the result is interned.
     */
    private static String decodeString(int key, char[] chars) {
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            char c = chars[i];
            
            int x;
            switch (i % 7) {
                case 0:
                    x = 0x42;
                    break;
                case 1:
                    x = 0x1c;
                    break;
                case 2:
                    x = 0x4a;
                    break;
                case 3:
                    x = 0x76;
                    break;
                case 4:
                    x = 0x80;
                    break;
                case 5:
                    x = 0x44;
                    break;
                default:
                    x = 0xa8;
                    break;
	    }

            chars[i] = (char) (x ^ key ^ c);
        }
        
        String ret = new String(chars);
        return ret.intern();
    }

    /**
     * Grows points to newIndex + 1 entries with every new slot empty, e.g. length 3 and newIndex 5
     * gives length 6 with slots 3 to 5 set to Float.MAX_VALUE.
     */
    private void expandValues(int newIndex) {
		float[] newVals = new float[newIndex + 1];
		
		// every slot starts out empty; the old points are copied over afterwards
		for (int cnt = 0 ; cnt < newVals.length ; cnt++) {
			newVals[cnt] = Float.MAX_VALUE;
		}
		
		System.arraycopy(points, 0, newVals, 0, points.length);
		points = newVals;
    }

    private static char[] toXorChars(String v) {
    	char[] orig = v.toCharArray();
    	
        // Only a single-char string has its char flipped with 168; any other length comes back
        // unchanged.
        if (orig.length == 1){
                orig[0] ^= 168;
        }
        return orig;
    }

    private static GeneratorException rethrow(GeneratorException e) {
	// Returns the exception unchanged, so each caller must throw the result itself.
	return e;
    }
	
	StackedLineValueList(StackedLineSeriesElement series) {
		this.series = series;
	}

	/**
	 * Adds the raw values at pointIndex of series 0 through canvasIndex inclusive, skipping empty
	 * slots, e.g. 2, empty and 5 give 7; allSeries must hold at least canvasIndex + 1 entries.
	 */
	float sumValuesAt(int canvasIndex, int pointIndex, ArrayList allSeries) {
		float total = 0.0f;

		for (int index = 0 ; index <= canvasIndex ; index++) {
			StackedLineSeriesElement series = (StackedLineSeriesElement) allSeries.get(index);
			float val = series.getValueList().getRawValue(pointIndex);

			if (val != Float.MAX_VALUE) {
				total = total + val;
			}
		}
	
		return total;
	}

	/**
	 * Walks down from the series just below index and stops at the first one with a filled slot at
	 * pointIndex, returning its base value, or 0 when that value object is not found or no lower
	 * series has a value there.
	 */
	float findPreviousValue(ArrayList StackedLineSeries, int index, int pointIndex) {
		for(int i = index - 1; i >= 0; i--) {
			StackedLineSeriesElement r = (StackedLineSeriesElement) StackedLineSeries.get(i);
			float value = r.getValueList().getRawValue(pointIndex);

			if (Float.compare(value, Float.MAX_VALUE) != 0) {
				StackedLineValue stackedLineValue = r.getValueList().findValue(r.getValueList().getRawValue(pointIndex), pointIndex);
				
				if (stackedLineValue != null) {
					return stackedLineValue.getBaseValue();			
				}
				
				return 0.0f;
			}
		}

		return 0.0f;
	}

	/**
	 * Returns the first position whose point equals findMe exactly, or Integer.MAX_VALUE when none
	 * does.
	 */
	int indexOfValue(float findMe) {
		for (int index=0 ; index<points.length ; index++) {
			if (findMe == points[index]) {
				return index;
			}
		}

		return Integer.MAX_VALUE;
	}

	StackedLineSeriesElement getSeries() {
		return series;
	}

	/**
	 * A value matches only when both its value and its position agree; the position comes from
	 * indexOf() for date-time values, getPosition() for indexed values and getIndex(), set by
	 * rebuildValues, for plain ones. Returns the first match or null.
	 */
	StackedLineValue findValue(float value, int index) {
		for (int cnt=0 ; cnt<values.size() ; cnt++) {
			StackedLineValue v1 = (StackedLineValue) values.get(cnt);
			
			if (v1 instanceof DateTimeStackedLineValue) {
				DateTimeStackedLineValue dt = (DateTimeStackedLineValue) v1;
				
				if (dt.indexOf() == index && dt.getValue() == value) {
					return v1;
				}
			}
			else if (v1 instanceof IndexedStackedLineValue) {
				IndexedStackedLineValue indexed = (IndexedStackedLineValue) v1;
				if (indexed.getPosition() == index && indexed.getValue() == value) {
					return v1;
				}	
			}
			else if (v1.getIndex() == index) {
				if (v1.getValue() == value) {
					return v1;
				}
			}
		}
		
		return null;
	}
			
	public void drawDataLabels(PageWriter dpw, float[] itemIndex) {
		ValuePositionDataLabel valuePositionDataLabel = null;
		
		if (this.series.getDataLabel() != null) {
			valuePositionDataLabel = this.series.getDataLabel();
		}
	
		PlotArea plotArea = this.series.getPlotArea();
		
		for (int index=0 ; index<this.points.length ; index++) {
			int compVal = Float.compare(this.points[index], Float.MAX_VALUE);
				
			if (compVal != 0) {					
				StackedLineValue lineValue = this.findValue(this.points[index], index);
						
				if (lineValue != null) {				
					float x = lineValue.getXPosition();
					float y = lineValue.getYPosition();
						
					// A label set on the value itself wins over the series label.
					valuePositionDataLabel = lineValue.getDataLabel() != null ? lineValue.getDataLabel() : this.series.getDataLabel();
							
					if (valuePositionDataLabel != null) {
						boolean plotAreaClipCheck = false;

						if (plotArea.getClipToPlotArea()) {
							plotAreaClipCheck = true;

							// The 0.001 tolerance keeps labels lying exactly on the plot area edge
							// from being clipped by rounding.
							if (! (plotAreaClipCheck &&( (y + .001f ) >= plotArea.getY() 
								&& (y + .001f ) <= plotArea.getY() + plotArea.getHeight() ) ) )
							{
								continue;							
							}
						}
								
						valuePositionDataLabel.setChart(plotArea.getChart());
						StringBuffer valueLabel = new StringBuffer();
						valueLabel.append(valuePositionDataLabel.getPrefix());
						// Each enabled part of the label is joined to the one before by the
						// separator, which is left out when nothing precedes it; with value 4,
						// format "0.0", separator ", " and position label "Q1" the text is "4.0,
						// Q1" between prefix and suffix.
						DecimalFormat myFormatter = new DecimalFormat(this.series.getValueFormat());

					
							if (valuePositionDataLabel.getShowValue()) {
								valueLabel.append(myFormatter.format(lineValue.getValue()));
							}
							
					
							if (valuePositionDataLabel.getShowPosition()) {									
								if (valueLabel.length() > 0) {
									valueLabel.append(valuePositionDataLabel.getSeperator());
									valueLabel.append(this.series.getXAxis().getLabels().getLabelText(index));

								}
								else {
									valueLabel.append(this.series.getXAxis().getLabels().getLabelText(index));
								}
							}
									
					
							if (valuePositionDataLabel.getShowSeries()) {		
								if (valueLabel.length() > 0) {
									valueLabel.append(valuePositionDataLabel.getSeperator());
									valueLabel.append(this.series.getName());
								}
								else {
									valueLabel.append(this.series.getName());
								}			 		
							}			
						
						valueLabel.append(valuePositionDataLabel.getSuffix());
						valuePositionDataLabel.draw(dpw, x, y, new String(valueLabel));
					}	
				}
			}
		}			
	}
	

	/**
	 * Needs rebuildValues and then computePathCommands to have run, since both points and
	 * pathCommands are read by index.
	 */
	public void drawLines(PageWriter dpw, float[] itemIndex, int canvasIndex, ArrayList allSeries) {
		PlotArea plotArea = this.series.getPlotArea();
		
		boolean shapeDrawn = false;
		
		if (this.points == null ) {
			return;
		}
		
		if (this.points.length <= 0 ) {
			return;
		}
		
		// Stroke settings are set once for the whole series, before any segment is added to the
		// path.
		dpw.setGraphicsMode();
		dpw.setLineWidth(this.series.getWidth());
		dpw.setStrokeColor(this.series.getColor());
		dpw.setLineStyle(this.series.getLineStyle());
		dpw.setLineCap(this.series.getLineCap());
		dpw.setLineJoin(this.series.getLineJoin());
	
		boolean first = true;
		
		if (this.points != null && this.points.length > 0) {
			if (plotArea.getClipToPlotArea()) {
				// The clipped branch runs to the x-axis position count, so points must have at
				// least that many entries or points[i + 1] is out of range.
				for(int i = 0; i < this.series.getXAxis().getPositionCount() - 1; i++) {
					
					// A segment is drawn only between two adjacent filled positions, so an empty
					// slot breaks the line in two.
					if ( (Float.compare(this.points[i], Float.MAX_VALUE) == 0) 
					  || (Float.compare(this.points[i + 1], Float.MAX_VALUE) == 0) ) 
					{
						continue;
					}
	
					StackedLineValue val1 = this.findValue(this.points[i], i);
					StackedLineValue val2 = this.findValue(this.points[i + 1], i + 1);
	
					if (val1 != null && val2 != null) {
						// The first drawn segment, or one whose start is marked 'm', begins a new
						// subpath; the path commands of both ends are passed on as well.
						val1.drawStackedLine(dpw, i, val2, canvasIndex,
								sumValuesAt(canvasIndex, i, allSeries),
								sumValuesAt(canvasIndex, i + 1, allSeries),
								first || pathCommands[i] == 'm', pathCommands[i], pathCommands[i + 1]);
						first = false;
						shapeDrawn = true;
					}
				}
			}
			else {			
				for(int i = 0; i < this.points.length - 1; i++){
					
					if ( (Float.compare(this.points[i], Float.MAX_VALUE) == 0) 
					  || (Float.compare(this.points[i + 1], Float.MAX_VALUE) == 0) )
					{
						continue;
					}

					StackedLineValue val1 = this.findValue(this.points[i], i);
					StackedLineValue val2 = this.findValue(this.points[i + 1], i + 1);
	
					if (val1 != null && val2 != null) {
						val1.drawLine(dpw, i, val2, canvasIndex,
								sumValuesAt(canvasIndex, i, allSeries),
								sumValuesAt(canvasIndex, i + 1, allSeries),first || pathCommands[i] == 'm');
						first = false;
						shapeDrawn = true;
					}
				}
			}
		}
		
	
		// The path is stroked once, after all segments, and only if at least one segment was drawn
		// and the line style is not none.
		if (shapeDrawn) {
			if (this.series.getLineStyle() != LineStyle.getNone()) {
				dpw.write_S();
			}
		}

		this.drawMarkers(plotArea, dpw);
	}

	void drawMarkers(PlotArea plotArea, PageWriter dpw) {
		try {				
			if (this.series.getMarker() == null) {
				return;
			}
			
			// A marker without its own border color takes the series color, which changes the
			// shared marker object.
			if (this.series.getMarker().getBorderColor() == null) {
				this.series.getMarker().setBorderColor(this.series.getColor());
			}

			for (int cnt = 0 ; cnt < this.points.length ; cnt++) {
				int compVal = Float.compare(this.points[cnt], Float.MAX_VALUE);
				
				if (compVal != 0) {					
					StackedLineValue lineValue = this.findValue(this.points[cnt], cnt);
					
					if (lineValue != null) {				
						float x = lineValue.getXPosition();
						float y = lineValue.getYPosition();

						// A value at (0, 0) has no stored position, so one is computed from the
						// axes: e.g. y minimum 0, interval 10, interval length 20 and value 25
						// give tempy 50, which with no offset puts y 50 units above the plot
						// area's bottom edge.
						if (x == 0 && y == 0) {
							float val = lineValue.getValue();
							int valueIndex = this.indexOfValue(lineValue.getValue());
	
							float tempx = valueIndex * this.series.getXAxis().getIntervalLength();
							float tempy = (val - this.series.getYAxis().getMinimum()) * this.series.getYAxis().getIntervalLength() / this.series.getYAxis().getInterval();
							tempy = tempy + this.series.getYAxis().getIntervalLength() * this.series.getYAxis().getIntervalOffset();
							
							x = tempx + (plotArea.getX() + this.series.getXAxis().getIntervalLength() * this.series.getXAxis().getIntervalOffset());
							y = plotArea.getHeight() + plotArea.getY() - tempy;
						}		

						// Unlike data labels, markers are clipped with no tolerance.
						if ( ( plotArea.getClipToPlotArea() && ( (y >= plotArea.getY()) 
						  && (y <= (plotArea.getY() + plotArea.getHeight())) ) ) 
						  || (! plotArea.getClipToPlotArea()) ) 
						{
							this.series.getMarker().draw(dpw, x, y);
						}
					}
				}
			}
		}
		catch (GeneratorException e) {
			throw rethrow(e);
		}			
	}

	void addValue(StackedLineValue value) {
		// The series is set before the duplicate check, so a rejected value is still tied to this
		// series.
		value.setSeries(this.series);
		
		if (values != null) {
			// Duplicates are found with the value's equals method.
			if (!values.contains(value)) {
				values.add(value);					
			}
			else {
				throw rethrow(new GeneratorException(errorMessage));
			}			
		}
		else {
			values = new ArrayList();
			values.add(value);
		}
	}

	/**
	 * Positions past the end, or any position before rebuildValues has run, read as empty.
	 */
	float getRawValue(int val) {
		float retVal = Float.MAX_VALUE;
		
		if (this.points != null && val < this.points.length) {
			retVal = this.points[val];
		}

		return retVal;		
	}

	/**
	 * Marks each filled point 'm' if it follows an empty slot or starts the array and 'l' if it
	 * follows a filled one; points [5, empty, 7, 8] give m, x, m, l.
	 */
	public void computePathCommands() {
		this.pathCommands = new char[this.points.length];
		
		for (int cnt = 0 ; cnt < this.pathCommands.length ; cnt++) {
			this.pathCommands[cnt] = 'x';
		}
		
		// 'm' starts a new segment, 'l' continues it, 'x' marks a missing point
		for (int index=0 ; index<this.pathCommands.length ; index++) {
				if (index == 0) {
					if (this.points[index] != Float.MAX_VALUE) {
						this.pathCommands[index] = 'm';
					}
					continue;
				}
				
				if (this.points[index] != Float.MAX_VALUE) {
					if (this.pathCommands[index - 1] == 'm') {
						this.pathCommands[index] = 'l';
						continue;
					}
					
					if (this.pathCommands[index - 1] == 'x') {
						this.pathCommands[index] = 'm';
						continue;
					}
						
					if (this.pathCommands[index - 1] == 'l') {
						this.pathCommands[index] = 'l';
					}
				}
		}
	}
	
	/**
	 * Empty or out-of-range positions read as 0 so callers can sum them directly.
	 */
	public float getValueOrZero(int cnt) {
		float retVal = 0.0f;
		
		if (points != null && cnt < points.length) {
			if (Float.compare(points[cnt], Float.MAX_VALUE) != 0) {
				return points[cnt];
			}
		}
		
		return retVal;
	}

	/**
	 * Requires at least one added value, since values is only created by addValue.
	 */
	public void rebuildValues() {
		// Cycle through the series points..
		this.points = new float[this.values.size()];
		
		for (int index = 0 ; index < this.values.size() ; index++) {
			points[index] = Float.MAX_VALUE;	
		}
		
		for (int cnt = 0 ; cnt < this.values.size() ; cnt++) {

			StackedLineValue val = (StackedLineValue) this.values.get(cnt);
		
			// Indexed and date-time values go to their own position, growing points when that
			// position is past the end.
			if (val instanceof IndexedStackedLineValue) {
				IndexedStackedLineValue indexed = (IndexedStackedLineValue) val;
				if (indexed.getPosition() < points.length) {
					points[indexed.getPosition()] = indexed.getValue();
				}
				else {
					expandValues(indexed.getPosition());
					points[indexed.getPosition()] = indexed.getValue();
				}
				
				continue;
			}				
		
			if (val instanceof DateTimeStackedLineValue) {
				DateTimeStackedLineValue indexed = (DateTimeStackedLineValue) val;
				int position = indexed.indexOf();				
				float insertVal = indexed.getValue();

				if (position < points.length) {
					points[position] = insertVal;
				}
				else {
					this.expandValues(position);
					points[position] = insertVal;
				}
				
				continue;
			}
			
			// Any other value takes its place in the list as its position, and setIndex records it
			// so findValue can match it later.
			this.points[cnt] = val.getValue();
			val.setIndex(cnt);
		}
	}

	ArrayList getValues() {
		return this.values;
	}

	/**
	 * Unlike countValues, this fails when points has not been built yet.
	 */
	int getValueCount() {
		return this.points.length;
	}

	public int countValues() {
		int retVal = 0;
		
		if (this.points != null) {
			retVal = this.points.length;
		}
		
		return retVal;
	}

	ArrayList getExtraValues() {
		return this.extraValues;
	}

	public StackedLineValue getValue(int index) {
		StackedLineValue retVal = null;
		
		if (values != null && index < values.size()) {
			retVal = (StackedLineValue) this.values.get(index);
		}		
		
		return retVal;
	}
	
	/**
	 * Counts added values, which can be fewer than the points positions once indexed values have
	 * grown the array.
	 */
	public int size() {
		if (values == null) {
			return 0;
		}
		
		return this.values.size();
	}
}
