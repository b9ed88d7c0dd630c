package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * This class is the base class for all device-dependent colors.
 */
public abstract class DeviceColor extends Color {
	void appendFraction(StringBuffer stringBuffer, float fraction) {
		String sharedState = Enums.getSharedState();
		int value = (int) (fraction * 10000.0F);
		if (value <= 0) {
			stringBuffer.append('0');
			if (sharedState == null) {
				return;
			}
		}

		if (value >= 10000) {
			stringBuffer.append('1');
			if (sharedState == null) {
				return;
			}
		}

		stringBuffer.append('.');
		boolean writtenNonZeroDigit = false;
		int divisor = 1000;
		while (value > 0) {
			byte digit = (byte) (value / divisor);
			stringBuffer.append((char) (digit + 48));
			writtenNonZeroDigit = true;
			value -= digit * divisor;
			divisor /= 10;
			if (sharedState != null) {
				break;
			}
		}

		if (!writtenNonZeroDigit) {
			stringBuffer.setCharAt(stringBuffer.length() - 1, '0');
		}
	}

	/**
	 * Get the number of components.
	 * 
	 * @return the number of components.
	 */
	public abstract int getComponents();

	/**
	 * Appends the value to a StringBuffer.
	 * 
	 * @param stringBuffer
	 *            a StringBuffer.
	 */
	public abstract void toStringBuffer(StringBuffer stringBuffer);

	/**
	 * Draws this color as an array.
	 * 
	 * @param documentWriter
	 *            a document writer
	 */
	public abstract void drawArray(DocumentWriter documentWriter);

	/**
	 * Draws the fill color operation.
	 * 
	 * @param operatorWriter
	 *            an operator writer.
	 */
	public abstract void drawFill(OperatorWriter operatorWriter);

	/**
	 * Draws the stroke color operation.
	 * 
	 * @param operatorWriter
	 *            an operator writer.
	 */
	public abstract void drawStroke(OperatorWriter operatorWriter);

	/**
	 * Draws a fill.
	 * 
	 * @param pageWriter
	 *            a page writer.
	 */
	@Override
	public void drawFill(PageWriter pageWriter) {
		this.drawFill((OperatorWriter) pageWriter);
	}

	/**
	 * Draws a stroke.
	 * 
	 * @param pageWriter
	 *            a page writer.
	 */
	@Override
	public void drawStroke(PageWriter pageWriter) {
		this.drawStroke((OperatorWriter) pageWriter);
	}
}
