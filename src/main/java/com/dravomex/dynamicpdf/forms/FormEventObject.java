package com.dravomex.dynamicpdf.forms;

import java.util.EventObject;

/**
 * The event a form hands its listeners; its source is the form.
 */
public class FormEventObject extends EventObject
{
	public FormEventObject(Form form)
	{
		super(form);
	}

	public Form getForm()
	{
		return (Form) getSource();
	}
}
