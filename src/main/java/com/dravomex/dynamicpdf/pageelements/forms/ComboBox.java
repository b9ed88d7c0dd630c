package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.PageWriter;

public class ComboBox extends ChoiceField {
	
    private static final String[] strings;
    private boolean required = false;
	
	private boolean editable = false;
	
	private int flags = 0;

	static
	{
		String[] decoded = new String[2];
		int index = 0;
		int length = "".length();
		int end = -1;
		char chunkLength = '\u0003';
		// Each chunk is preceded by a character holding its length.
		while (length > 0)
		{
			int start = end + 1;
			String s = decode ( 90, 
			                    toChars( "".substring(start, start + chunkLength) ) );
			int next = index + 1;
			decoded[index] = s;
			end = chunkLength + start;
			if (end >= length)
			{
				break;
			}
			chunkLength = "".charAt(end);
			index = next;
		}
		strings = decoded;
	}
	
	public ComboBox(String name, float x, float y, float width, float height)
	{
		super(name, x, y, width, height);
	}
	
	private ComboBoxWidget createField ( String name, PageWriter pw )
	{
    Resource[] resources = FormElement.getResources (  );

		float top = pw.getDimensions().getPdfY(getY());
		float left = pw.getDimensions().getPdfX(getX());
		float right;
		float bottom;
		float pdfWidth;
		float pdfHeight;
		
		// For quarter-turn rotations width and height swap axes.
		if ((getRotate() % 360 == 90 || getRotate() % 360 == 270) && resources != null)
		{
			right = pw.getDimensions().getPdfRight(getX() + getHeight());
			bottom = pw.getDimensions().getPdfBottom(getY() + getWidth());
			pdfWidth = this.getWidth() * pw.getDimensions().getVerticalScale();
			pdfHeight = this.getHeight() * pw.getDimensions().getHorizontalScale();			
		}
		else
		{
			right = pw.getDimensions().getPdfRight(getX() + getWidth());
			bottom = pw.getDimensions().getPdfBottom(getY() + getHeight());
			pdfWidth = this.getWidth() * pw.getDimensions().getHorizontalScale();
			pdfHeight = this.getHeight() * pw.getDimensions().getVerticalScale();
		}
		
		return new ComboBoxWidget ( name, this, pdfWidth, pdfHeight,
					    top, left, right, bottom, pw.getPageNumber() );
	}

	@Override
	public void prepare(PageWriter pw)
	{
    Resource[] resources = FormElement.getResources (  );
	
		String[] parts = this.getName ( ).split("\\.");
		String name = parts[ parts.length - 1];
		FormFieldList fields = pw.getDocument().getFormFieldList(parts, parts.length - 1);
		
		ComboBoxWidget cbw = this.createField(name, pw);
		
		FormField ff = fields.getFormField(name);
		
		if (ff != null)
		{			
		    if ( ff instanceof ComboBoxWidget )
		    {
			if (!ff.hasChildFields())
			{				
			    fields.remove(ff);
			    FormField parent = ((ComboBoxWidget)ff).createParent(fields);
			    ((ComboBoxWidget)parent).merge(this);

			    cbw.setName( ""  );
			    cbw.prepare(pw);
			    if (resources != null)
				return;
			}

			((ComboBoxWidget)ff).merge(this);

			cbw.setName( ""  );
			cbw.prepare(pw);
			if (resources != null)
			    return;
		    }
		    throw new GeneratorException( strings[ 1] );
		}	
		else
		{
			cbw.prepare(pw);
		}			
	}
	
	@Override
	public void draw(PageWriter pw)
	{
    Resource[] resources = FormElement.getResources (  );
	
		String[] parts = this.getName ( ).split("\\.");
		String name = parts[ parts.length - 1];
		
		FormFieldList fields = pw.getDocument().getFormFieldList(parts, parts.length - 1);		
		
		ComboBoxWidget cbw = this.createField(name, pw);
		FormField ff = fields.getFormField(name);
		
		if (ff != null)
		{			
		    boolean added = false;
		    if ( ff instanceof ComboBoxWidget)
		    {
			if (!ff.hasChildFields())
			{				
			    fields.remove(ff);
			    FormField parent = ((ComboBoxWidget)ff).createParent(fields);
			    ((ComboBoxWidget)parent).merge(this);

			    cbw.setName( ""  );
			    parent.getChildFields().add(cbw);
			    added = resources != null;
			}
			if (!added)
			{
			    ((ComboBoxWidget)ff).merge(this);

			    cbw.setName( ""  );
			    ff.getChildFields().add(cbw);
			    added = resources != null;
			}		
		    }
		    if (!added)
		    {
			throw new GeneratorException( strings[ 1] );
		    }	
		}	
		else
		{
			fields.add(cbw);
		}		
		
		cbw.setFormFieldOutput(this.getFormFieldOutput());
		
		pw.getAnnotations().add(cbw);
		
		//
		// The tag is created for the widget rather than
		// for this element.
		//
		writeTag(pw, cbw);
		cbw.setStructureElement(((StructureElement)getTag()));		
	}
	
  int computeFlags ( )
  {
    Resource[] resources = FormElement.getResources (  );
  
		if (flags == 0)
		{
			// Edit
			if (editable)
				flags = flags ^ 0x40000;

			// Required
			if (required)
				flags = flags ^ 2;
			// NoExport
			if ((!required || resources == null) && isNoExport())
				flags = flags ^ 4;
			// ReadOnly
			if (isReadOnly())
				flags = flags ^ 1;
		}
		
		return flags;			
	}
	
	public boolean isEditable()
	{
		return editable;
	}
	
	public boolean isRequired()
	{
		return required;
	}
	
	public void setEditable(boolean value)
	{
		this.editable = value;
	}
	
	public void setRequired(boolean value)
	{
		this.required = value;
	}
	
	private static char [] toChars ( String s )
	{
	    char [] chars = s.toCharArray();
	    if ( chars.length < 2 )
	    {
		chars[ 0] ^= 116;
	    }
	    return chars;
	}

	/**
	 * Another simple string decrypter
	 */
	private static String decode ( int key, char[] value )
	{
		int mask;
		for ( int i = 0, l = value.length; i < l; i++)
		{
			switch ( i%7 )
			{
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 181;
				break;
			case 2:
				mask = 162;
				break;
			case 3:
				mask = 63;
				break;
			case 4:
				mask = 227;
				break;
			case 5:
				mask = 237;
				break;
			default:
				mask = 116;
			}

			value[ i] = (char) ( value[ i] ^ mask ^ key );
		}		
		
		return new String ( value ).intern(  );
	}

}
