package com.dravomex.dynamicpdf;

/**
 * Holds the structure elements found while a structure tree is read, by index.
 */
public class ElementContainer {
	protected StructureElement[] strElementList = new StructureElement[10];
	private int count = 0;

	/**
	 * Gets the number of places used: one past the highest index set.
	 */
	public int getCount() {
		return this.count;
	}

	public StructureElement getElement(int index) {
		return index < this.strElementList.length ? this.strElementList[index] : null;
	}

	public void setElement(int index, StructureElement element) {
		if (index >= this.strElementList.length) {
			StructureElement[] grown = new StructureElement[Math.max(index + 1, this.strElementList.length * 2)];
			System.arraycopy(this.strElementList, 0, grown, 0, this.strElementList.length);
			this.strElementList = grown;
		}
		this.strElementList[index] = element;
		if (index >= this.count) {
			this.count = index + 1;
		}
	}
}
