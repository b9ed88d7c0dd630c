package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * A boolean setting that is either true, false, or taken from the object that holds it.
 */
public class InheritableBoolean extends Enums
{
	private InheritableBoolean(int value) { super(value); }

	/** The value is taken from the container. */
	public static final InheritableBoolean INHERIT = new InheritableBoolean(0);
	/** The value is true. */
	public static final InheritableBoolean TRUE = new InheritableBoolean(1);
	/** The value is false. */
	public static final InheritableBoolean FALSE = new InheritableBoolean(2);

	/**
	 * Gets the name of the enum.
	 * @return A String value.
	 */
	@Override
	public String getName()
	{
		return String.valueOf(getValue());
	}

	@Override
	public String toString()
	{
		return getName();
	}
}
