/*
 * Parses a PDF boolean keyword from the shared byte buffer, records where it starts and ends so
 * the enclosing parser can resume after it, and writes the value out when drawn.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfBoolean extends PdfObject
{
  private boolean value;
  private int end;
	private int keywordEnd;
	private int start;

  PdfBoolean(byte[] data, int position)
  {
    super(data);
    
    boolean cll = PdfObject.isSingleStep();
    this.start = position;
    // Both keywords end in 'e', so the scan stops on the keyword's last byte, and the first byte
    // alone separates true from false.
    this.value = data[position] == 't';
    while (data[position] != 'e')
    {
    	position++;
    	if(cll)
    	{
    		break;
    	}
    	
    }
    this.keywordEnd = position + 1;
    this.end = skipTrailingWhiteSpace(keywordEnd);
  }
	
	@Override
	public int getStart()
	{
	    return(start);
	}
	
	@Override
	public int getEnd()
	{
	    return(end);
	}
	
	@Override
	public ObjectType getType()
	{
		return(ObjectType.BOOLEANOBJECT);
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		if (!isDrawable())
		{
			return;
		}
		writer.writeBoolean(value);
	}
	
	public boolean getValue()
	{
		return(value);
	}
	
	
}
