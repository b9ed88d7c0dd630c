package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The form fields of a form, or the child fields of a form field, in the order they were added
 * and by name.
 */
public class FormFieldList
{
	private final Form form;
	private final FormField parent;
	private final ArrayList fields;
	private final Hashtable fieldsByName;

	FormFieldList(Form form, FormField parent)
	{
		this.form = form;
		this.parent = parent;
		this.fields = new ArrayList();
		this.fieldsByName = new Hashtable();
	}

	/**
	 * Adds a field and attaches it to this list's form and parent field.
	 *
	 * @return the index of the field.
	 */
	public int add(FormField field)
	{
		field.attachTo(form, parent);
		fields.add(field);
		if (field.getName() != null)
			fieldsByName.put(field.getName(), field);
		return fields.size() - 1;
	}

	/**
	 * Writes a reference to each field of the list.
	 */
	public void drawKidReferences(DocumentWriter writer)
	{
		for (int i = 0; i < fields.size(); i++)
			writer.writeReference((FormField) fields.get(i));
	}

	public FormField getFormField(int index)
	{
		return (FormField) fields.get(index);
	}

	/**
	 * Returns the field of that name, or null.
	 */
	public FormField getFormField(String name)
	{
		if (name == null)
			return null;
		return (FormField) fieldsByName.get(name);
	}

	public Form getForm()
	{
		return form;
	}

	public FormField getParent()
	{
		return parent;
	}

	public Iterator getIterator()
	{
		return fields.iterator();
	}

	/**
	 * Files a field that was renamed under its new name.
	 */
	void rekey(String oldName, String newName)
	{
		Object field = fieldsByName.remove(oldName);
		if (field != null)
			fieldsByName.put(newName, field);
	}

	/**
	 * Takes a field out of the list.
	 */
	public void remove(FormField field)
	{
		if (fields.remove(field) && fieldsByName.get(field.getName()) == field)
			fieldsByName.remove(field.getName());
	}

	public int size()
	{
		return fields.size();
	}
}
