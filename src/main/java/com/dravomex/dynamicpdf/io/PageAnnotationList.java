/*
 * Holds the annotation resources of one page in a list created on first add, and writes references
 * to them through a DocumentWriter. Annotations that are not form fields are referenced directly.
 * Form fields are referenced, and their resources drawn, when their own output setting is RETAIN
 * or, for INHERIT, when the document form's output settings keep them.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldOutput;
import com.dravomex.dynamicpdf.forms.FormOutput;
import com.dravomex.dynamicpdf.forms.SignatureField;

import java.util.ArrayList;

/**
 * Manages a list of annotations for a single page.
 */
public class PageAnnotationList
{	
	/**
	 * Stays null until the first add, which size reports as 0.
	 */
	private ArrayList annotations = null;
	PageAnnotationList()
	{
	}
	/**
	 * Gets the number of annotations in the list.
	 */
	public int size()
	{
		return annotations == null ? 0 : annotations.size();
	}
	/**
	 * Writes the references for all of the annotations.
	 */
	public void writeAnnotations(DocumentWriter writer)
	{
		Resource[] resourceCache = DocumentWriter.getResourceCache();
		if(annotations != null)
		{
			if(annotations.size() > 0)
			{				
				int index = 0;
				for(;;)
				{
					if(index >= annotations.size())
					{
						break;
					}
					Resource target = (Resource)annotations.get(index);
					writeTarget:
					{
						// A resource that is not a form field has no output setting to check and
						// is referenced as is.
						if(!(target instanceof FormField))
						{
							writer.writeReference(target);
						}
						else
						{
							// A field set to RETAIN keeps its own output whatever the document
							// form says.
							if(target.getFormFieldOutput() == FormFieldOutput.RETAIN)
							{
								writer.writeReference(target);
								((FormField)target).drawResources( writer );
								if(resourceCache == null)
								{
									break writeTarget;
								}
							}
							if((target.getFormFieldOutput() == FormFieldOutput.INHERIT))
							{
								// For an inheriting signature field, the form's signature setting
								// decides first: RETAIN keeps it, any value other than INHERIT
								// drops it, and INHERIT defers to the form's overall output.
								if((target instanceof SignatureField))
								{								
									if(writer.getDocument().getDocumentForm().getSignatureFieldsOutput() == FormFieldOutput.RETAIN)
									{
										writer.writeReference(target);
										((FormField)target).drawResources( writer );
										if(resourceCache == null)
										{
											break writeTarget;
										}
									}
									if(writer.getDocument().getDocumentForm().getSignatureFieldsOutput() != FormFieldOutput.INHERIT
											|| writer.getDocument().getDocumentForm().getOutput() != FormOutput.RETAIN)
									{
										break writeTarget;
									}
									writer.writeReference(target);
									((FormField)target).drawResources( writer );
									if(resourceCache == null)
									{
										break writeTarget;
									}
								}
								// An inheriting field that is not a signature is kept only when
								// the form's overall output is RETAIN; any other value writes
								// nothing for it.
								if(writer.getDocument().getDocumentForm().getOutput() == FormOutput.RETAIN)
								{
									writer.writeReference(target);
									((FormField)target).drawResources( writer );
									if(resourceCache == null)
									{
										break writeTarget;
									}
									writer.writeReference(target);
								}
							}
						}
					}
					index++;
					if(resourceCache != null)
					{
						break;
					}
				}
			}
		}
	}
	/**
	 * Adds an element to the annotation list.
	 */
	public void add(Resource resource)
	{
		// Creating the list lazily means pages without annotations never allocate one.
		if(annotations == null)
		{
			annotations = new ArrayList();
		}
		annotations.add(resource);
	}
}
