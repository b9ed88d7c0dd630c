package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

/**
 * Holds an inheritable boolean that a called method may change for its caller; it starts as inherited.
 */
public class InheritableBooleanRef {

	/**
	 * The value held.
	 */
	public InheritableBoolean value = InheritableBoolean.INHERIT;
}
