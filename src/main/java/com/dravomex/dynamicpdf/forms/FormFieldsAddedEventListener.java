package com.dravomex.dynamicpdf.forms;

import java.util.EventListener;

/**
 * Is told when form fields have been added to a form.
 */
public interface FormFieldsAddedEventListener extends EventListener
{
	void actionPerformed(FormEventObject event);
}
