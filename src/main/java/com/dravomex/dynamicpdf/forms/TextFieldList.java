package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A list of text fields in a form.
 */
public class TextFieldList
{
	private ArrayList textFields;

	TextFieldList(Form form)
	{
		textFields = new ArrayList();
		addTextFields(form.getFields());
	}

	TextFieldList(FormFieldList fields)
	{
		textFields = new ArrayList();
		addTextFields(fields);
	}

	private void addTextFields(FormFieldList formFields)
	{
		boolean compatMode = FormField.isNotCompatMode();
		for(int i = 0; i < formFields.size(); i++)
		{
			if(formFields.getFormField(i) instanceof TextField && !formFields.getFormField(i).inheritsName())
				textFields.add(formFields.getFormField(i));
			if(formFields.getFormField(i).hasChildFields())
				addTextFields(formFields.getFormField(i).getChildFields());
			if(compatMode)
				break;
		}
	}

	public Iterator getIterator()
	{
		return textFields.iterator();
	}

	/**
	 * Returns the text field located at the specified zero-based index.
	 *
	 * @param index the index of the text field to return.
	 */
	public TextField getTextField(int index)
	{
		return (TextField)textFields.get(index);
	}

	/**
	 * The number of text fields in this list.
	 */
	public int size()
	{
		return textFields.size();
	}
}
