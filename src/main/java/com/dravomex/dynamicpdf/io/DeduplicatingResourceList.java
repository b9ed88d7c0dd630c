/*
 * Assigns PDF object numbers to resources and lets identical image data share one number. Each add
 * first checks the inherited uid table. For an EncodedStream with a crypt filter, or for an
 * ImageData, it then takes an MD5 digest of the bytes and searches imageCache for an entry with
 * the same two integer attributes, length and digest. On a match it returns the number already
 * stored for that entry's uid. An unmatched resource gets a cache entry, is appended to the
 * inherited list and mapped in the uid table, and the counter advances by the number of PDF
 * objects it needs.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.ImageCacheEntry;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.merger.EncodedStream;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.TypedResource;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * A DeduplicatingResourceList is a PageResourceList that reuses the
 * object number of image data that was already added, instead of
 * adding the same data again.
 */
public class DeduplicatingResourceList extends PageResourceList
{
    private static final String digestAlgorithm = com.dravomex.dynamicpdf.io.DeduplicatingResourceList.decodeString( 0x6f, com.dravomex.dynamicpdf.io.DeduplicatingResourceList.toCharArrayWithKey( "" ) );

    /**
     * Holds one ImageCacheEntry per hashed image added through this list; it is null after prepare
     * until the next image add creates it again.
     */
    private ArrayList imageCache;

    /**
    * Creates an instance of the DeduplicatingResourceList
    * @param startObjectNumber the object number to start with
    */
    public DeduplicatingResourceList( int startObjectNumber )
    {
        super( startObjectNumber );
        imageCache = new ArrayList( );
    }

    /**
    * Creates an instance of the DeduplicatingResourceList with a pageCount
    * @param startObjectNumber the object number to start with
    * @param pageCount the number of pages in the document
    */
    public DeduplicatingResourceList( int startObjectNumber, int pageCount )
    {
        super( startObjectNumber, pageCount );
        imageCache = new ArrayList( );
    }

    /**
    * Adds the resource unless its uid or matching image data was already added.
    * 
    * @param resource the resource to add.
    * @return the object number of the resource
    */
    @Override
    public int add( Resource resource )
    {
        // The uid table is keyed by Long, so the uid is boxed as a Long; an Integer with the same
        // value is not equal to it and would miss.
        Long res_id = new Long( resource.getUid( ) );

        // A repeated uid returns the number stored when the resource was first added, converted to
        // int through its string form; nothing is appended and the counter does not move.
        if ( super.getUidTable( ).containsKey( res_id ) )
        {
            // Resource already added.
            return Integer.parseInt( "" + super.getUidTable( ).get( res_id ) );
        }

        // Only these two kinds are hashed; any other resource, and any TypedResource whose content
        // is not a crypt-filtered EncodedStream, goes straight to the append step below without a
        // cache entry.
        if ( resource instanceof TypedResource )
        {
            // Imported resource whose content is an encoded stream.
            TypedResource temp_resection = (TypedResource)resource;
            long uid = temp_resection.getUid( );
            PdfObject content_object = temp_resection.getContent( );

            if ( ( content_object instanceof EncodedStream ) && ( (EncodedStream)content_object ).hasCryptFilter( ) )
            {
                EncodedStream content_stream = (EncodedStream)content_object;
                // The digest and the length in the key both come from the bytes returned by
                // decodeStream.
                byte[] image_data = content_stream.decodeStream( );

                byte[] image_digest = computeDigest( image_data );
                int colors = content_stream.getColors( );
                int bitsPerComponent = content_stream.getBitsPerComponent( );

                // Example: 3 colors, 8 bits, 1200 bytes and a digest equal to a cached entry's
                // returns that entry's number and adds nothing. The search returns -1 for no
                // match, and a stored number of 0 would also fail the > 0 test, so the resource
                // would be added again.
                int object_number = findCachedObjectNumber( image_data.length, image_digest, colors, bitsPerComponent );

                if ( object_number > 0 )
                {
                    return object_number;
                }

                // The entry stores this resource's uid, not its object number; a later match reads
                // the number through the uid table, and the put below creates that mapping in this
                // same call.
                ImageCacheEntry cache_entry = new ImageCacheEntry( colors, bitsPerComponent, image_digest, image_data.length, uid );

                // prepare sets the cache to null, so an add after it starts an empty cache and
                // images added earlier can no longer be matched.
                if ( imageCache == null )
                {
                    imageCache = new ArrayList( );
                }

                imageCache.add( cache_entry );
            }
        }
        else if ( resource instanceof ImageData )
        {
            // Image data.
            ImageData image_data = (ImageData)resource;

            byte[] image_bytes = image_data.getCompressedData( );

            byte[] image_digest = computeDigest( image_bytes );

            // Width and height fill the colors and bits-per-component slots of the key, so images
            // from this branch match only when both dimensions, the compressed length and the
            // digest agree.
            int colorspace = image_data.getWidth( );
            int bitsPerComponent = image_data.getHeight( );
            long uid = resource.getUid( );

            int object_number = findCachedObjectNumber( image_bytes.length, image_digest, colorspace, bitsPerComponent );
            if ( object_number > 0 )
            {
                return object_number;
            }

            ImageCacheEntry cache_entry = new ImageCacheEntry( colorspace, bitsPerComponent, image_digest, image_bytes.length, uid );

            if ( imageCache == null )
            {
                imageCache = new ArrayList( );
            }

            imageCache.add( cache_entry );
        }

        // The resource takes the current number and the counter then advances by
        // getRequiredPdfObjects. For example, at 10 with a resource needing 3, add returns 10 and
        // the next resource starts at 13. The uid mapping written here is what both reuse paths
        // above read back.
        int currentObjectNumber = super.getCurrentObjectNumber( );
        super.getResources( ).add( resource );
        super.getUidTable( ).put( new Long( resource.getUid( ) ), new Integer( currentObjectNumber ) );

        super.setCurrentObjectNumber( super.getCurrentObjectNumber( ) + resource.getRequiredPdfObjects( ) );

        return currentObjectNumber;
    }

    /**
     * Returns the MD5 digest of the bytes; if getInstance or digest throws, the exception is
     * swallowed and null is returned.
     */
    private byte[] computeDigest( byte[] image_bytes )
    {
        byte[] image_digest = null;
        try
        {
            MessageDigest image_digester = MessageDigest.getInstance( "MD5" );
            image_digest = image_digester.digest( image_bytes );
        }
        catch ( Exception ex )
        {
        }
        return image_digest;
    }

    /**
     * Digests of different lengths return false without comparing bytes; otherwise false comes
     * back at the first differing position.
     */
    private boolean sameDigest( byte[] d1, byte[] d2 )
    {
        Resource[] resources = DocumentWriter.getResourceCache( );
        if ( d1.length == d2.length )
        {
            for ( int i = 0; i < d1.length; i++ )
            {
                if ( d1[ i ] != d2[ i ] )
                {
                    return false;
                }
                if ( resources != null )
                {
                    break;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Walks imageCache from its first entry and returns the object number, read from the uid table
     * through the entry's uid, of a matching entry; it returns -1 when the cache is null or empty
     * or no checked entry matches.
     */
    private int findCachedObjectNumber( int length, byte[] image_digest, int colorspace, int bitsPerComponent )
    {
        Resource[] resources = DocumentWriter.getResourceCache( );
        if ( imageCache != null )
        {
            for ( int i = 0; i < imageCache.size( ); i++ )
            {
                ImageCacheEntry cache_entry = (ImageCacheEntry)imageCache.get( i );
                // The three integer comparisons come first, so the digest is compared only for
                // entries that already agree on colors, bits per component and length.
                if ( ( cache_entry.getColors( ) == colorspace ) && ( cache_entry.getBitsPerComponent( ) == bitsPerComponent ) && ( cache_entry.getLength( ) == length ) && sameDigest( image_digest, cache_entry.getDigest( ) ) )
                {
                    Long cached_uid = new Long( cache_entry.getUid( ) );
                    return Integer.parseInt( "" + getUidTable( ).get( cached_uid ) );
                }
                if ( resources != null )
                {
                    break;
                }
            }
        }
        return -1;
    }

    /**
     * Drops the whole image cache. Later adds still reuse numbers by uid through the inherited
     * table, but identical image data under a new uid gets a new object number.
     */
    @Override
    void prepare( )
    {
        imageCache = null;
    }

    /**
     * XORs each char with a value chosen by its index modulo 7 and then with key, writes the
     * result back into the given array and returns the interned string.
     */
    private static String decodeString( int key, char[] array )
    {
        int len = array.length;
        for ( int i = 0; len > i; i = i + 1 )
        {
            char c = array[ i ];
            switch ( i % 7 )
            {
                case 0:
                    c ^= 0x28;
                    break;
                case 1:
                    c ^= 0xa0;
                    break;
                case 2:
                    c ^= 0x48;
                    break;
                case 3:
                    c ^= 0x31;
                    break;
                case 4:
                    c ^= 0x4f;
                    break;
                case 5:
                    c ^= 0xeb;
                    break;
                default:
                    c ^= 0x04;
            }
            array[ i ] = (char)( c ^ key );
        }
        return new String( array ).intern( );
    }

    /**
     * A one-character string has that char XORed with 4; empty or longer strings come back as
     * plain char arrays.
     */
    private static char[] toCharArrayWithKey( String s )
    {
        char[] array = s.toCharArray( );
        if ( array.length == 1 )
        {
            array[ 0 ] = (char)( array[ 0 ] ^ 4 );
        }
        return array;
    }
}
