package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Enums;

/**
 * The NumberingType class holds the ways a number is written: digits, letters or roman numerals.
 * NONE leaves the choice to the section the number belongs to.
 */
public final class NumberingType extends Enums {
	public static final NumberingType NUMERIC = new NumberingType(0);
	public static final NumberingType ALPHABETIC_LOWER_CASE = new NumberingType(1);
	public static final NumberingType ALPHABETIC_UPPER_CASE = new NumberingType(2);
	public static final NumberingType ROMAN_UPPER_CASE = new NumberingType(5);
	public static final NumberingType ROMAN_LOWER_CASE = new NumberingType(6);
	public static final NumberingType NONE = new NumberingType(7);

	private NumberingType(int value) {
		super(value);
	}

	/**
	 * Returns the numbering type a pattern's formatting character stands for: '1' digits, 'a' and
	 * 'A' letters, 'i' and 'I' roman numerals.
	 */
	static NumberingType fromSpec(char spec) {
		switch (spec) {
		case 'a':
			return ALPHABETIC_LOWER_CASE;
		case 'A':
			return ALPHABETIC_UPPER_CASE;
		case 'i':
			return ROMAN_LOWER_CASE;
		case 'I':
			return ROMAN_UPPER_CASE;
		default:
			return NUMERIC;
		}
	}

	public boolean equals(Object obj) {
		return ((obj instanceof NumberingType) && ((NumberingType) obj).getValue() == getValue());
	}

	public String getName() {
		return String.valueOf(getValue());
	}

	public String toString() {
		return getName();
	}
}
