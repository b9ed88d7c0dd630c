/*
 * Collects the values of one line series and spreads them into a float array indexed by category
 * position, then draws the series' line path, markers and data labels from that array. Values come
 * in through addValue. fillFloatValues must run next to build the array, and buildPathCodes must
 * follow before drawLines takes its clipped branch, which reads the path codes. Drawing maps each
 * position back to its LineValue through findValue, which must match both the position and the
 * exact number. Most loops run to the end or stop after one pass depending on a flag read from
 * StackedLineValue; the examples below trace a full pass.
 */
package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.LineSeries;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class LineValueList {
	/**
	 * LineValue objects in the order they were added; null until the first addValue call.
	 */
	private ArrayList values;
	// Float.MAX_VALUE marks a position without a value
	private float[] floatValues;
	private ArrayList extraValues;
	/**
	 * One path code per entry of floatValues, rebuilt by buildPathCodes.
	 */
	private char[] pathCodes;
	private LineSeries series;
	/**
	 * Text of the exception addValue throws when the same value is added twice.
	 */
	private static final String message = decrypt(221, toCharArray(""));

	/**
	 * The series supplies the axes, plot area, colors, marker, data label and value format used
	 * when drawing.
	 */
	LineValueList(LineSeries series) {
		this.series = series;
	}

	// XORs every character with the key and a repeating seven-value mask
	private static String decrypt(int key, char[] chars) {
		int length = chars.length;
		for (int index = 0; length > index; index++) {
			char current = chars[index];
			int mask;
			switch (index % 7) {
				case 0:
					mask = 199;
					break;
				case 1:
					mask = 125;
					break;
				case 2:
					mask = 144;
					break;
				case 3:
					mask = 235;
					break;
				case 4:
					mask = 211;
					break;
				case 5:
					mask = 89;
					break;
				default:
					mask = 118;
					break;
			}
			chars[index] = (char) (mask ^ key ^ current);
		}
		return new String(chars).intern();
	}

	/**
	 * Replaces floatValues with an array of length position + 1 so that position becomes a valid
	 * index, for example length 3 and position 5 give length 6 with slots 3 to 5 empty. Position
	 * must not be below the current length, or the copy below would overrun the new array.
	 */
	private void ensureCapacity(int position) {
		float[] grown = new float[position + 1];
		int flag = StackedLineValue.getFlag();
		int index = 0;

		while (index < grown.length) {
			grown[index] = Float.MAX_VALUE;
			++index;
			if (flag != 0) {
				break;
			}
		}

		// The copy runs after the fill so the existing numbers overwrite the empty markers at the
		// front.
		System.arraycopy(this.floatValues, 0, grown, 0, this.floatValues.length);
		this.floatValues = grown;
	}

	/**
	 * A one-character string has that character XORed with 118; longer or empty strings come back
	 * unchanged.
	 */
	private static char[] toCharArray(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 118);
		}

		return chars;
	}

	/**
	 * Returns the exception unchanged, so callers can write throw rethrow(e).
	 */
	private static GeneratorException rethrow(GeneratorException exception) {
		return exception;
	}

	/**
	 * Walks back from the series just before seriesIndex and returns the base value of the first
	 * series that holds a number at position. It returns 0 when no earlier series has one, or when
	 * the matching LineValue is missing. With a zero flag, only the immediately preceding series
	 * is checked.
	 */
	float findPreviousValue(ArrayList seriesList, int seriesIndex, int position) {
		int flag = StackedLineValue.getFlagCheck();
		int index = seriesIndex - 1;

		while (index >= 0) {
			LineSeries previous = (LineSeries) seriesList.get(index);
			if (Float.compare(previous.getValueList().getValueAt(position),
					Float.MAX_VALUE) != 0) {
				LineValue value = previous.getValueList().findValue(
						previous.getValueList().getValueAt(position), position);
				return value != null ? value.getBaseValue() : 0.0F;
			}

			--index;
			if (flag == 0) {
				break;
			}
		}

		return 0.0F;
	}

	/**
	 * Returns the first position whose stored number equals value exactly, or Integer.MAX_VALUE
	 * when none does. If two positions hold the same number, both map to the earlier one.
	 */
	int indexOfValue(float value) {
		int flag = StackedLineValue.getFlag();
		int index = 0;

		while (index < this.floatValues.length) {
			float current;
			try {
				current = this.floatValues[index];
			} catch (GeneratorException e) {
				throw rethrow(e);
			}

			if (value == current) {
				return index;
			}

			++index;
			if (flag != 0) {
				break;
			}
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * Linear search through values. Date-time values are matched by getPositionIndex, indexed
	 * values by getPosition, and others by the index that fillFloatValues stored with setIndex.
	 * The number must also be equal, and null is returned when nothing matches.
	 */
	LineValue findValue(float value, int position) {
		int flag = StackedLineValue.getFlag();
		int index = 0;

		while (index < this.values.size()) {
			LineValue lineValue = (LineValue) this.values.get(index);
			checked:
			{
				if (lineValue instanceof DateTimeLineValue) {
					DateTimeLineValue dateTimeValue = (DateTimeLineValue) lineValue;
					try {
						if (dateTimeValue.getPositionIndex() == position
								&& dateTimeValue.getValue() == value) {
							return lineValue;
						}
					} catch (GeneratorException e) {
						throw rethrow(rethrow(e));
					}

					if (flag == 0) {
						break checked;
					}
				}

				try {
					if (lineValue instanceof IndexedLineValue) {
						IndexedLineValue indexedValue = (IndexedLineValue) lineValue;
						try {
							if (indexedValue.getPosition() == position
									&& indexedValue.getValue() == value) {
								return lineValue;
							}
						} catch (GeneratorException e) {
							throw rethrow(rethrow(e));
						}

						if (flag == 0) {
							break checked;
						}
					}
				} catch (GeneratorException e) {
					throw rethrow(e);
				}

				try {
					if (lineValue.getIndex() == position && lineValue.getValue() == value) {
						return lineValue;
					}
				} catch (GeneratorException e) {
					throw rethrow(rethrow(e));
				}
			}

			++index;
			if (flag != 0) {
				break;
			}
		}

		return null;
	}

	// Path codes: 120 ('x') no point, 109 ('m') move to, 108 ('l') line to
	public void buildPathCodes() {
		int index = 0;
		this.pathCodes = new char[this.floatValues.length];
		int flag = StackedLineValue.getFlag();
		int fillIndex = 0;

		while (fillIndex < this.pathCodes.length) {
			this.pathCodes[fillIndex] = 120;
			++fillIndex;
			if (flag != 0) {
				break;
			}
		}

		while (index < this.pathCodes.length) {
			coded:
			{
				try {
					first:
					{
						if (index == 0) {
							if (this.floatValues[index] != Float.MAX_VALUE) {
								this.pathCodes[index] = 109;
								if (flag != 0) {
									break first;
								}
							}

							break coded;
						}
					}

					if (this.floatValues[index] != Float.MAX_VALUE) {
						if (this.pathCodes[index - 1] == 109) {
							this.pathCodes[index] = 108;
							if (flag == 0) {
								break coded;
							}
						}

						if (this.pathCodes[index - 1] == 120) {
							this.pathCodes[index] = 109;
							if (flag == 0) {
								break coded;
							}
						}

						if (this.pathCodes[index - 1] == 108) {
							this.pathCodes[index] = 108;
						}
					}
				} catch (GeneratorException e) {
					throw rethrow(rethrow(e));
				}
			}

			++index;
			if (flag != 0) {
				break;
			}
		}

	}

	/**
	 * For each filled position, this uses the value's own data label or else the series label, and
	 * skips the position when neither exists. Stored coordinates are reused when set; drawMarkers
	 * stores them, but only when the series has a marker.
	 */
	public void drawLabels(PageWriter writer) {
		int flag = StackedLineValue.getFlagCheck();
		ValuePositionDataLabel label = this.series.getDataLabel() != null ? this.series
				.getDataLabel() : null;
		PlotArea plotArea = this.series.getPlotArea();
		int index = 0;

		while (index < this.floatValues.length) {
			labelDrawn:
			{
				if (Float.compare(this.floatValues[index],
						Float.MAX_VALUE) != 0) {
					LineValue value = this.findValue(this.floatValues[index],
							index);
					if (value == null) {
						break labelDrawn;
					}

					try {
						label = value.getDataLabel() != null ? value.getDataLabel() : this.series.getDataLabel();
					} catch (GeneratorException e) {
						throw rethrow(e);
					}

					if (label == null) {
						break labelDrawn;
					}

					float x = value.getXPosition();
					float y = value.getYPosition();
					// With both coordinates zero, the point is computed. For example, a y minimum
					// of 0, range 100, scale 200 and interval offset 0 give a value of 25 a
					// yOffset of 50; a plot area at y 10 with height 200 then puts it at y 160,
					// since y grows downward. The x offset uses indexOfValue, not the loop index.
					if (x == 0.0F && y == 0.0F) {
						float rawValue = value.getValue();
						float xOffset = (float) this.indexOfValue(value
								.getValue())
								* this.series.getXAxis().getScale();
						float yOffset = ((rawValue - this.series.getYAxis()
								.getMinimum())
								* this.series.getYAxis().getScale() / this.series
									.getYAxis().getRange())
								+ this.series.getYAxis().getScale()
								* this.series.getYAxis().getIntervalOffset();
						y = plotArea.getHeight() + plotArea.getY() - yOffset;
						x = xOffset
								+ (plotArea.getX() + this.series.getXAxis()
										.getScale()
										* this.series.getXAxis()
												.getIntervalOffset());
					}

					try {
						// Only y is tested against the plot area, with a 0.001 tolerance; x is
						// never clipped here.
						if (plotArea.getClipToPlotArea()
								&& plotArea.getClipToPlotArea()
								&& (y + 0.001F < plotArea.getY() || y
										+ 0.001F > plotArea.getY()
										+ plotArea.getHeight())) {
							break labelDrawn;
						}
					} catch (GeneratorException e) {
						throw rethrow(rethrow(e));
					}

					label.setChart(plotArea.getChart());
					// The text is built as prefix, value, position text, series name and suffix. A
					// separator goes before a part only when text is already non-empty.
					StringBuffer text = new StringBuffer();
					text.append(label.getPrefix());
					if (label.getShowValue()) {
						// The pattern comes from the series value format; DecimalFormat rejects an
						// invalid pattern with IllegalArgumentException.
						DecimalFormat format = new DecimalFormat(
								this.series.getValueFormat());
						text.append(format.format(value.getValue()));
					}

					try {
						if (label.getShowPosition()) {
							if (text.length() > 0) {

								text.append(label.getSeperator()
										+ this.series.getXAxis().getLabels()
												.getLabelText(index));
								if (flag == 0) {
									text.append(this.series.getXAxis()
											.getLabels()
											.getLabelText(index));
								}
							} else {
								text.append(this.series.getXAxis()
										.getLabels().getLabelText(index));
							}
						}
					} catch (GeneratorException e) {
						throw rethrow(rethrow(e));
					}

					try {
						if (label.getShowSeries()) {
							if (text.length() > 0) {
								text.append(label.getSeperator()
										+ this.series.getName());
								if (flag == 0) {
									text.append(this.series.getName());
								}
							} else {
								text.append(this.series.getName());
							}
						}
					} catch (GeneratorException e) {
						throw rethrow(rethrow(e));
					}

					text.append(label.getSuffix());
					label.draw(writer, x, y,
							new String(text));
				}
			}

			++index;
			if (flag == 0) {
				break;
			}
		}

	}

	/**
	 * Draws nothing when the series has no marker. A marker without a border color is given the
	 * series color, and that change stays on the marker.
	 */
	void drawMarkers(PlotArea area, PageWriter writer) {
		int flag = StackedLineValue.getFlagCheck();

		Color borderColor;
		try {
			if (this.series.getMarker() == null) {
				return;
			}

			borderColor = this.series.getMarker().getBorderColor();
		} catch (GeneratorException e) {
			throw rethrow(rethrow(e));
		}

		if (borderColor == null) {
			try {
				this.series.getMarker().setBorderColor(
						this.series.getColor());
			} catch (GeneratorException e) {
				throw rethrow(rethrow(e));
			}
		}

		int index = 0;

		while (index < this.floatValues.length) {
			markerDrawn: {
				if (Float.compare(this.floatValues[index], Float.MAX_VALUE) != 0) {
					LineValue value = this.findValue(
							this.floatValues[index], index);
					if (value != null) {
						float x = value.getXPosition();
						float y = value.getYPosition();
						if (x == 0.0F && y == 0.0F) {
							float rawValue = value.getValue();
							float xOffset = (float) this.indexOfValue(value
									.getValue())
									* this.series.getXAxis().getScale();
							float yOffset = ((rawValue - this.series.getYAxis()
									.getMinimum())
									* this.series.getYAxis().getScale() / this.series
										.getYAxis().getRange())
									+ this.series.getYAxis().getScale()
									* this.series.getYAxis().getIntervalOffset();
							y = area.getHeight() + area.getY()
									- yOffset;
							x = xOffset
									+ (area.getX() + this.series.getXAxis()
											.getScale()
											* this.series.getXAxis()
													.getIntervalOffset());
						}

						visible: {
							try {
								// The positions are stored back on the value so that drawLabels
								// later reuses them.
								value.setXPosition(x);
								value.setYPosition(y);
								// When clipping is on, only points whose y lies within the plot
								// area's vertical span are drawn; with clipping off, every point
								// is drawn.
								if (area.getClipToPlotArea()
										&& y <= area.getY() + area.getHeight()
										&& y >= area.getY()) {
									break visible;
								}

							} catch (GeneratorException e) {
								throw rethrow(rethrow(e));
							}

							// clipped markers outside the plot area are skipped
							try {
								if (area.getClipToPlotArea()) {
									break markerDrawn;
								}
							} catch (GeneratorException e) {
								throw rethrow(rethrow(e));
							}
						}

						try {
							this.series.getMarker().draw(writer, x,
									y);
						} catch (GeneratorException e) {
							throw rethrow(rethrow(e));
						}
					}
				}
			}

			++index;
			if (flag == 0) {
				break;
			}
		}
	}

	/**
	 * The series is set before the duplicate check, so a rejected value still points at this
	 * series. Duplicates are judged by the list's contains, that is, by equals.
	 */
	void addValue(LineValue value) {
		int flag = StackedLineValue.getFlag();

		try {
			value.setSeries(this.series);
			if (this.values != null) {
				if (!this.values.contains(value)) {
					this.values.add(value);
					if (flag == 0) {
						return;
					}
				}

				throw new GeneratorException(message);
			}
		} catch (GeneratorException e) {
			throw rethrow(rethrow(e));
		}

		// The first value creates the list.
		this.values = new ArrayList();
		this.values.add(value);
	}

	/**
	 * Returns Float.MAX_VALUE for a position past the array or before fillFloatValues has run; a
	 * negative position throws ArrayIndexOutOfBoundsException.
	 */
	float getValueAt(int position) {
		try {
			return this.floatValues != null && position < this.floatValues.length ? this.floatValues[position]
					: Float.MAX_VALUE;
		} catch (GeneratorException e) {
			throw rethrow(rethrow(e));
		}
	}

	LineSeries getSeries() {
		return this.series;
	}

	/**
	 * Sets the stroke state from the series, then joins each pair of neighboring filled positions.
	 * Marker drawing follows last so the markers sit on top of the line.
	 */
	public void drawLines(PageWriter writer) {
		boolean drawn = false;
		PlotArea plotArea = this.series.getPlotArea();
		int flag = StackedLineValue.getFlag();
		if (this.floatValues != null
				&& this.floatValues.length > 0) {
			boolean clip;
			try {
				writer.setGraphicsMode();
				writer.setLineWidth(this.series.getWidth());
				writer.setStrokeColor(this.series.getColor());
				writer.setLineStyle(this.series.getLineStyle());
				writer.setLineCap(this.series.getLineCap());
				writer.setLineJoin(this.series.getLineJoin());
				clip = plotArea.getClipToPlotArea();
			} catch (GeneratorException e) {
				throw rethrow(rethrow(e));
			}

			// Clipping draws through drawStackedLine with path codes, so buildPathCodes must have
			// run. Without clipping, drawLine is used instead.
			if (clip) {
				float count;
				if (this.floatValues.length < plotArea.getXAxis()
						.getCategoryCount()) {
					count = this.floatValues.length;
					if (flag != 0) {
						count = plotArea.getXAxis()
								.getCategoryCount();
					}
				} else {
					count = plotArea.getXAxis()
							.getCategoryCount();
				}

				boolean startPath = true;
				int index = 0;
				// count is the smaller of the array length and the category count. For example, 5
				// values and 3 categories draw only pairs 0-1 and 1-2.
				while (index < count - 1.0F) {
					segment: {
						gap: {
							try {
								if (index > this.floatValues.length - 1) {
									break segment;
								}

								if (Float.compare(this.floatValues[index],
										Float.MAX_VALUE) == 0
										|| Float.compare(this.floatValues[index + 1],
												Float.MAX_VALUE) == 0) {
									break gap;
								}
							} catch (GeneratorException e) {
								throw rethrow(e);
							}

							LineValue current = this.findValue(
									this.floatValues[index], index);
							LineValue following = this.findValue(
									this.floatValues[index + 1], index + 1);
							if (current != null && following != null) {
								current.drawStackedLine(writer, index, following,
										this.pathCodes[index], this.pathCodes[index + 1],
										startPath);
								drawn = true;
							}

							if (flag == 0) {
								startPath = false;
								break segment;
							}

							startPath = false;
						}

						// a missing value ends the current path
						if (!startPath) {
							writer.write_S();
							startPath = true;
						}
					}

					index++;
					if (flag != 0) {
						break;
					}
				}
			} else {
				boolean startPath = true;
				int index = 0;

				while (index < this.floatValues.length - 1) {
					segment: {
						gap: {
							try {
								if (Float.compare(this.floatValues[index], Float.MAX_VALUE) == 0
										|| Float.compare(this.floatValues[index + 1], Float.MAX_VALUE) == 0) {
									break gap;
								}
							} catch (GeneratorException e) {
								throw rethrow(e);
							}

							LineValue current = this.findValue(this.floatValues[index], index);
							LineValue following = this.findValue(this.floatValues[index + 1], index + 1);
							if (current != null && following != null) {
								current.drawLine(writer, index, following, startPath);
								drawn = true;
							}

							if (flag == 0) {
								startPath = false;
								break segment;
							}

							startPath = false;
						}

						// a missing value ends the current path
						if (!startPath) {
							writer.write_S();
							startPath = true;
						}
					}

					++index;
					if (flag != 0) {
						break;
					}
				}
			}
		}

		// The last open path is stroked unless the series line style is the None style.
		if (drawn) {
			LineStyle lineStyle;
			LineStyle none;
			try {
				lineStyle = this.series.getLineStyle();
				none = LineStyle.getNone();
			} catch (GeneratorException e) {
				throw rethrow(rethrow(e));
			}

			if (lineStyle != none)
				writer.write_S();
		}

		this.drawMarkers(plotArea, writer);
	}

	/**
	 * Missing or out-of-range positions read as 0, so sums taken through this method treat gaps as
	 * zero.
	 */
	float getSafeValueAt(int position) {
		try {
			if (this.floatValues == null || position >= this.floatValues.length
					|| Float.compare(this.floatValues[position], Float.MAX_VALUE) == 0) {
				return 0.0F;
			}

			return this.floatValues[position];
		} catch (GeneratorException e) {
			throw rethrow(rethrow(e));
		}
	}

	/**
	 * The array is sized to the number of values and starts all empty. Indexed and date-time
	 * values go to their own position and grow the array when needed. Other values go to their
	 * list index, which is recorded with setIndex for findValue. For example, three values with an
	 * indexed one at position 7 give length 8. When positions collide, the value later in the list
	 * wins. addValue must have run first, since values is otherwise null.
	 */
	public void fillFloatValues() {
		this.floatValues = new float[this.values.size()];
		int flag = StackedLineValue.getFlag();
		int fillIndex = 0;

		while (fillIndex < this.values.size()) {
			this.floatValues[fillIndex] = Float.MAX_VALUE;
			++fillIndex;
			if (flag != 0) {
				break;
			}
		}

		int index = 0;

		while (index < this.values.size()) {
			LineValue value = (LineValue) this.values.get(index);
			stored: {
				try {
					if (value instanceof IndexedLineValue) {
						IndexedLineValue indexedValue = (IndexedLineValue) value;
						try {
							if (indexedValue.getPosition() < this.floatValues.length) {
								this.floatValues[indexedValue.getPosition()] = indexedValue.getValue();
								if (flag == 0) {
									break stored;
								}
							}

							this.ensureCapacity(indexedValue.getPosition());
							this.floatValues[indexedValue.getPosition()] = indexedValue.getValue();
						} catch (GeneratorException e) {
							throw rethrow(e);
						}

						if (flag == 0) {
							break stored;
						}
					}
				} catch (GeneratorException e) {
					throw rethrow(e);
				}

				try {
					if (value instanceof DateTimeLineValue) {
						DateTimeLineValue dateTimeValue = (DateTimeLineValue) value;
						int position = dateTimeValue.getPositionIndex();
						try {
							if (position < this.floatValues.length) {
								this.floatValues[position] = dateTimeValue.getValue();
								if (flag == 0) {
									break stored;
								}
							}

							this.ensureCapacity(position);
							this.floatValues[position] = dateTimeValue.getValue();
						} catch (GeneratorException e) {
							throw rethrow(e);
						}

						if (flag == 0) {
							break stored;
						}
					}
				} catch (GeneratorException e) {
					throw rethrow(e);
				}

				try {
					this.floatValues[index] = value.getValue();
					value.setIndex(index);
				} catch (GeneratorException e) {
					throw rethrow(e);
				}
			}

			++index;
			if (flag != 0) {
				break;
			}
		}
	}

	ArrayList getValues() {
		return this.values;
	}

	/**
	 * Unlike getValueCount, this throws NullPointerException before fillFloatValues has run.
	 */
	int getArrayLength() {
		return this.floatValues.length;
	}

	int getValueCount() {
		try {
			return this.floatValues != null ? this.floatValues.length : 0;
		} catch (GeneratorException e) {
			throw rethrow(rethrow(e));
		}
	}

	ArrayList getExtraValues() {
		return this.extraValues;
	}

	/**
	 * Looks up values in the order they were added; returns null past the end or before any value
	 * was added, while a negative index throws.
	 */
	public LineValue getLineValue(int index) {
		try {
			return this.values != null && index < this.values.size() ? (LineValue) this.values
					.get(index)
					: null;
		} catch (GeneratorException e) {
			throw rethrow(rethrow(e));
		}
	}

	/**
	 * Counts added values, which can differ from getValueCount when positioned values leave gaps
	 * or grow the array.
	 */
	public int size() {
		try {
			return this.values == null ? 0 : this.values.size();
		} catch (GeneratorException e) {
			throw rethrow(rethrow(e));
		}
	}
}
