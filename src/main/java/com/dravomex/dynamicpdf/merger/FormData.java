package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;

import java.util.Hashtable;

/**
 * The form fields a merge recreated from an appended document, by the object number they had
 * there, so that the form's calculation order can name them again.
 */
public class FormData {
	private Hashtable resources = new Hashtable();

	public FormData() {
	}

	/**
	 * Records what the object with this number in the appended document became.
	 */
	void addResource(int objectNumber, Resource resource) {
		if (resource != null) {
			this.resources.put(new Integer(objectNumber), resource);
		}
	}

	/**
	 * Gets the form field that the object with this number in the appended document became, or
	 * null.
	 */
	public FormField getField(int objectNumber) {
		Object resource = this.resources.get(new Integer(objectNumber));
		return resource instanceof FormField ? (FormField)resource : null;
	}
}
