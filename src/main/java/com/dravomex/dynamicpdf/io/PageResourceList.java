package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

import java.text.ParseException;

import org.xml.sax.SAXException;

/**
 * A PageResourceList draws its resources incrementally, continuing
 * from the last resource drawn, and records a value for each
 * finalized page.
 */
public class PageResourceList extends DocumentResourceList
{
    private int drawIndex;
    private int[] pageObjectNumbers;
    private int finalizeIndex;

    /**
    * Creates an instance of PageResourceList
    * @param startObjectNumber the object number to start with
    */
    public PageResourceList( int startObjectNumber )
    {
        super( startObjectNumber );
        drawIndex = 0;
        finalizeIndex = 0;
    }

    /**
    * Creates an instance of PageResourceList
    * @param startObjectNumber the object number to start with
    * @param pageCount the number of pages (for the size of the table)
    */
    public PageResourceList( int startObjectNumber, int pageCount )
    {
        super( startObjectNumber );
        pageObjectNumbers = new int[ pageCount ];
        drawIndex = 0;
        finalizeIndex = 0;
    }

    /**
    * Draws the resources that have not been drawn yet.
    * Each resource is preceded by its resource type marker,
    * and a zero marker is written at the end.
    * 
    * @throws ParseException if a parse error occurs while drawing
    * @throws SAXException if an XML error occurs while drawing
    */
    public void draw( DocumentWriter writer ) throws ParseException,
        SAXException
    {
        int state = ContentBlock.getState( );
        while( drawIndex < getResources( ).size( ) )
        {
            Resource resource = (Resource)getResources( ).get( drawIndex );
            if ( writer instanceof PdfStreamWriter )
                ( (PdfStreamWriter)writer ).setMarker( (byte)resource.getResourceType( ).getValue( ) );
            resource.draw( writer );
            drawIndex = drawIndex + 1;

            if ( state == 0 )
            {
                break;
            }
        }

        if ( writer instanceof PdfStreamWriter )
            ( (PdfStreamWriter)writer ).setMarker( (byte)0 );
    }

    /**
    * Records the list's current size as the entry for the next page.
    */
    public void finalizePage( )
    {
        pageObjectNumbers[ finalizeIndex++ ] = super.size( );
    }
}
