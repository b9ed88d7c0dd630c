/*
 * Keeps Element references in an array at positions the caller picks, growing the array on insert;
 * slots never filled read back as null.
 */
package com.dravomex.dynamicpdf;

public class ElementList {

	private Element[] items = null;
	private int size = 0;

	public ElementList() {
		this.items = new Element[1];
	}

	public ElementList(int capacity) {
		this.items = new Element[capacity];
	}

	int getCapacity() {
		return this.items.length;
	}

	public int getSize() {
		return this.size;
	}

	public Element getItem(int index) {
		return this.items[index];
	}

	/**
	 * Size rises by one on every call, even when an earlier slot is overwritten, so it counts
	 * inserts rather than filled slots.
	 */
	public void insert(Element value, int index) {
		String sTest = Enums.getSharedState();

		// Double the capacity when the list is full
		if (this.size == this.items.length) {
			Element[] newArray = new Element[this.items.length * 2];
			System.arraycopy(this.items, 0, newArray, 0, this.items.length);
			this.items = newArray;
		}

		if (this.items.length > index) {
			this.items[index] = value;
		} else {
			// Grow the array so that the index fits
			Element[] enlargedArray = new Element[index + 1];

			// For example, with capacity 1 and size 1, inserting at 5 doubles the array to 2, then
			// enlarges it to 6 and stores at 5.
			System.arraycopy(this.items, 0, enlargedArray, 0, this.items.length);
			this.items = enlargedArray;

			this.items[index] = value;

			this.size++;
			return;
		}
		this.size++;

	}
}
