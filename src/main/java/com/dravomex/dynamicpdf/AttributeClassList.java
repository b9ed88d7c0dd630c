/*
 * Holds AttributeClass objects in an array that doubles when full, with count marking how many
 * leading slots are in use. resolveAllAttributes asks each class's attribute list to resolve.
 */
package com.dravomex.dynamicpdf;

public class AttributeClassList {

	private AttributeClass[] items = null;
	private int count = 0;

	public AttributeClassList() {
		items = new AttributeClass[1];
	}

	public AttributeClassList(int initialSize) {
		items = new AttributeClass[initialSize];
	}

	/** 
		This method copies AttributeClassList array.
		@return The copied AttributeClassList array.
		<br><br>
		the copy method is going to use the System.arraycopy
	*/
	public AttributeClassList copy() {
		AttributeClassList dpdfcl = new AttributeClassList(items.length);
		// Copies the whole backing array as references, so both lists share the same
		// AttributeClass objects.
		System.arraycopy(items,0,dpdfcl.items,0,items.length);
		dpdfcl.count = count;

		return dpdfcl;
	}

	public void setAttributeClass(int index, AttributeClass ac) {
		items[index] = ac;
	}

	public void add(AttributeClass ac) {
		// The default list grows 1 → 2 → 4 on its second and third adds.
		if (count == items.length) {
			AttributeClass[] expanded = new AttributeClass[items.length * 2];
			System.arraycopy(items,0,expanded,0,items.length);
			items = expanded;
		}
		items[count++] = ac;
	}

	public void resolveAllAttributes() {
		String flag = Enums.getSharedState();
		int i;
		for (i = 0; i < count; i++) {
			items[i].getAttributeObjects().resolveAll();
			// A non-null shared state from Enums ends the walk after the first class.
			if (flag != null) {
				break;
			}
		}
	}

	public AttributeClass getAttributeClass(int index) {
		return items[index];
	}

	public int size() {
		return count;
	}

}
