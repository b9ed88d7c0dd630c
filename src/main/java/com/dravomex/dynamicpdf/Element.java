package com.dravomex.dynamicpdf;

/**
 * An entry of the parent tree: the structure elements of the marked content of a page, by
 * marked content id, or the one element of an object (an annotation).
 */
public class Element {
	private final StructureTreeRoot root;
	private final int size;
	private final Items elements;
	private final boolean hasElement;

	/**
	 * Creates a level with room for the given number of elements.
	 */
	public Element(StructureTreeRoot root, int size) {
		this(root, size, false);
	}

	/**
	 * Creates a level with room for the given number of elements, with a flag.
	 */
	public Element(StructureTreeRoot root, int size, boolean hasElement) {
		this.root = root;
		this.size = size;
		this.elements = new Items(size);
		this.hasElement = hasElement;
	}

	public StructureTreeRoot getRoot() {
		return this.root;
	}

	/**
	 * Gets the size the level was created with; the level of a page is created with the page's
	 * object number.
	 */
	public int getSize() {
		return this.size;
	}

	/**
	 * Gets whether the level stands for one object (an annotation's StructParent entry) rather
	 * than the marked content of a page.
	 */
	public boolean isSingle() {
		return this.hasElement;
	}

	public Items getElements() {
		return this.elements;
	}

	/**
	 * The structure elements of a level, by index.
	 */
	public static class Items {
		private StructureElement[] items;
		private int count;

		Items(int size) {
			this.items = new StructureElement[Math.max(1, Math.min(size, 16))];
		}

		/**
		 * Gets the number of places of the level: one past the highest index set.
		 */
		public int getCount() {
			return this.count;
		}

		public StructureElement getElement(int index) {
			return index < this.items.length ? this.items[index] : null;
		}

		public void setElement(int index, StructureElement element) {
			if (index >= this.items.length) {
				StructureElement[] grown = new StructureElement[Math.max(index + 1, this.items.length * 2)];
				System.arraycopy(this.items, 0, grown, 0, this.items.length);
				this.items = grown;
			}
			this.items[index] = element;
			if (index >= this.count) {
				this.count = index + 1;
			}
		}
	}
}
