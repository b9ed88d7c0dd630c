/*
 * Stores AttributeType objects in an array that doubles when full, three slots by default, with
 * count marking the used slots. resolveAll replaces entries with copies of themselves.
 */
package com.dravomex.dynamicpdf;

public class AttributeTypeList {

	private AttributeType[] items = null;
	private int count = 0;

	public AttributeTypeList() {
		items = new AttributeType[3];
	}

	public AttributeTypeList(int initialSize) {
		items = new AttributeType[initialSize];
	}

	/** 
		This method copies AttributeTypeList array.
		@return The copied AttributeTypeList array.
		<br><br>
		the copy method is going to use the System.arraycopy
	*/
	public AttributeTypeList copy() {
		AttributeTypeList dpdfat = new AttributeTypeList(items.length);
		// References are copied, so the new list shares entries with this one until resolveAll
		// swaps in copies.
		System.arraycopy(items,0,dpdfat.items,0,items.length);
		dpdfat.count = count;

		return dpdfat;
	}

	public void setAttributeType(int index, AttributeType ac) {
		items[index] = ac;

	}

	public void add(AttributeType at) {
		if (count == items.length) {
			AttributeType[] expanded = new AttributeType[items.length * 2];
			System.arraycopy(items,0,expanded,0,items.length);
			items = expanded;
		}
		items[count++] = at;
	}

	public void resolveAll() {
		String flag = Enums.getSharedState();
		int i;
		for (i = 0; (i < count); i++) {
			// User-property entries stay as they are unless the shared state from Enums is
			// non-null, when they are copied too. Any other entry is cast to AttributeObject and
			// replaced by its copy.
			if (items[i].getOwner().getValue() == AttributeOwner.VAR_USERPROPERTIES) {
				items[i] = items[i];
				if (flag != null) {
					items[i] = ((AttributeObject)items[i]).copy();
				}
			} else {
				items[i] = ((AttributeObject)items[i]).copy();
			}
			// A non-null shared state stops the loop after the first entry.
			if (flag != null) {
				break;
			}
		}
	}

	public AttributeType getAttributeType(int index) {
		return items[index];
	}

	public int size() {
		return count;
	}
}
