/*
 * Defines the anchor places of an x axis as shared instances carrying the codes 0, 1 and 2. The
 * constructor is private, so these constants are the only instances, and XAxis compares its anchor
 * against them with ==.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * The places an x axis can be anchored at.
 */
public class XAxisAnchorType extends Enums {
	public static final int VAR_BOTTOM = 0;
	public static final int VAR_TOP = 1;
	public static final int VAR_FLOATING = 2;

	public static final XAxisAnchorType BOTTOM = new XAxisAnchorType(VAR_BOTTOM);

	public static final XAxisAnchorType TOP = new XAxisAnchorType(VAR_TOP);

	public static final XAxisAnchorType FLOATING = new XAxisAnchorType(VAR_FLOATING);

	private XAxisAnchorType(int value) {
		super(value);
	}

	@Override
	public boolean equals(Object obj) {
		// Two instances count as equal when their integer codes match.
		return obj instanceof XAxisAnchorType
				&& ((XAxisAnchorType) obj).getValue() == getValue();
	}

	@Override
	public String getName() {
		// The name is only the integer code as text, so TOP prints as "1".
		return String.valueOf(getValue());
	}

	@Override
	public String toString() {
		return getName();
	}
}
