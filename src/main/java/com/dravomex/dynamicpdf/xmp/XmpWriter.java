/*
 * Builds an XMP metadata packet as UTF-8 bytes in a growable in-memory buffer, then emits it as a
 * PDF stream object through a DocumentWriter. Callers bracket the content with beginPacket and
 * endPacket and open and close rdf:Description elements between them, while the draw overloads
 * append text, dates and booleans. The getters read document properties such as title, author and
 * page count from the writer's document. Every append advances the shared position field after
 * ensureCapacity has made room, and draw(DocumentWriter) uses that position as the stream length,
 * so the packet is complete only if it runs after endPacket.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateFormats;
import com.dravomex.dynamicpdf.PageDimensions;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class XmpWriter
{
    /**
     * Source of the document whose properties the getters read.
     */
    private DocumentWriter writer;
    /**
     * Count of bytes written so far; it is both the next write index and the stream length that
     * draw(DocumentWriter) reports.
     */
    private int position;
    private byte[] buffer;
    /**
     * Mirrors buffer.length; grow doubles both together.
     */
    private int capacity;
    private static final String[] strings;
    private static byte[] typeKey;
    private static byte[] subtypeKey;
    private static byte[] versionKey;
    private static byte[] idKey;
    private static byte[] contentsKey;
    private static byte[] filterValue;
    private static byte[] filterKey;
    
    public XmpWriter(final DocumentWriter writer) {
        this.position = 0;
        this.buffer = new byte[1024];
        this.capacity = 1024;
        this.writer = writer;
    }
    
    public String getCreator() {
        return this.writer.getDocument().getCreator();
    }
    
    /**
     * Finds the page with the largest area, measured in points. For pages of 612×792 (area 484704)
     * and 842×595 (area 500990), the second page wins. An empty page list gives 0 by 0. When
     * isEnabled reports false, only the first page is examined.
     */
    PageSize getPageSize() {
        float height = 0.0f;
        float width = 0.0f;
        float maxArea = 0.0f;
        final boolean enabled = XmpDataType.isEnabled();
        final PageList pages = this.writer.getDocument().getPages();
        int i = 0;
        final int size = pages.size();
        while (i < size) {
            final PageDimensions dimensions = pages.getPage(i).getDimensions();
            // The strict comparison keeps the earlier page on a tie.
            if (maxArea < dimensions.getWidth() * dimensions.getHeight()) {
                width = dimensions.getWidth();
                height = dimensions.getHeight();
                maxArea = width * height;
            }
            ++i;
            if (!enabled) {
                break;
            }
        }
        return new PageSize(width, height, "point");
    }
    
    public void beginDescription() {
        this.draw("<rdf:Description rdf:about=\"\">");
    }
    
    /**
     * s2 becomes the namespace prefix and s its URI. s3 is spliced in directly after
     * "<rdf:Description" with no separator of its own, so it must carry its own surrounding
     * spaces.
     */
    public void beginDescription(final String s, final String s2, final String s3) {
        this.draw(new StringBuffer().append("<rdf:Description").append(s3).append("rdf:about=\"\" xmlns:").append(s2).append("=\"").append(s).append("\">").toString());
    }
    
    public void beginDescription(final String s, final String s2) {
        this.draw(new StringBuffer().append("<rdf:Description rdf:about=\"\" xmlns:").append(s2).append("=\"").append(s).append("\">").toString());
    }
    
    void beginPacket() {
        // the XMP packet (ISO 16684-1): its wrapper, the x:xmpmeta element and the RDF root
        this.draw("<?xpacket begin=\"\ufeff\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
        this.draw("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n");
        this.draw("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
    }
    
    /**
     * After closing the RDF and x:xmpmeta elements, whitespace padding goes before the trailer,
     * whose end="w" marks the packet as writable in place.
     */
    void endPacket() {
        this.draw("</rdf:RDF>\n");
        this.draw("</x:xmpmeta>");
        this.writePadding();
        this.draw("\n<?xpacket end=\"w\"?>");
    }
    
    /**
     * Writes a dictionary whose name tokens come from the static byte tables, followed by the
     * first position bytes of the buffer as the stream body.
     */
    public void draw(final DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        final boolean disabled = XmpDataType.isDisabled();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(XmpWriter.typeKey);
        documentWriter.writeName(XmpWriter.subtypeKey);
        documentWriter.writeName(XmpWriter.versionKey);
        documentWriter.writeName(XmpWriter.idKey);
        // With security set but metadata left unencrypted, a filter entry holding a one-element
        // name array is added.
        if (documentWriter.getDocument().getSecurity() != null && !documentWriter.getDocument().getSecurity().isMetadataEncrypted()) {
            documentWriter.writeName(XmpWriter.filterKey);
            documentWriter.writeArrayOpen();
            documentWriter.writeName(XmpWriter.filterValue);
            documentWriter.writeArrayClose();
        }
        // Without security, or with encrypted metadata, the length is announced through
        // notifyObject and the bytes go through writeStream. When isDisabled reports false, the
        // object ends here.
        if (documentWriter.getDocument().getSecurity() == null || documentWriter.getDocument().getSecurity().isMetadataEncrypted()) {
            documentWriter.writeName(XmpWriter.contentsKey);
            documentWriter.notifyObject(this.position);
            documentWriter.writeDictionaryClose();
            documentWriter.writeStream(this.buffer, this.position);
            if (!disabled) {
                documentWriter.writeEndObject();
                return;
            }
        }
        // With security set and metadata unencrypted, the length is written as a plain number and
        // the bytes go through writeBytesOffset.
        documentWriter.writeName(XmpWriter.contentsKey);
        documentWriter.writeNumber(this.position);
        documentWriter.writeDictionaryClose();
        documentWriter.writeBytesOffset(this.buffer, this.position);
        documentWriter.writeEndObject();
    }
    
    /**
     * Null text appends nothing because getUtf8 returns an empty array. Capacity is ensured before
     * the copy so that arraycopy stays within the buffer.
     */
    public void draw(final String s) {
        final byte[] utf8 = this.getUtf8(s);
        final int length = utf8.length;
        this.ensureCapacity(length);
        System.arraycopy(utf8, 0, this.buffer, this.position, length);
        this.position += length;
    }
    
    /**
     * DateFormats.w3cDate supplies the W3C date-time form that XMP dates use.
     */
    public void draw(final Date date) {
        this.draw(DateFormats.w3cDate(date));
    }
    
    /**
     * XMP booleans are written as the words True and False; when isDisabled reports false, exactly
     * one of them is appended.
     */
    public void draw(final boolean b) {
        final boolean disabled = XmpDataType.isDisabled();
        if (b) {
            this.draw("True");
            if (!disabled) {
                return;
            }
        }
        this.draw("False");
    }
    
    /**
     * The trailing newline puts the next element on its own line.
     */
    public void endDescription() {
        this.draw("</rdf:Description>");
        this.writeNewline();
    }
    
    public String getAuthor() {
        return this.writer.getDocument().getAuthor();
    }
    
    public Date getDate() {
        return this.writer.getDocument().getDate();
    }
    
    public String getKeywords() {
        return this.writer.getDocument().getKeywords();
    }
    
    /**
     * The stored version is an integer in tenths; for example, 17 becomes 1.7f.
     */
    public float getPdfVersion() {
        return this.writer.getDocument().getPdfVersion().getValue() / 10.0f;
    }
    
    public String getProducer() {
        return this.writer.getDocument().getProducer();
    }
    
    public String getTitle() {
        return this.writer.getDocument().getTitle();
    }
    
    public int getTotalPages() {
        return this.writer.getDocument().getPages().size();
    }
    
    public byte[] getUtf8(final String s) {
        // an absent (hidden) piece of the packet's text is written as nothing
        if (s == null) {
            return new byte[0];
        }
        byte[] bytes = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch below is not
            // expected to run.
            bytes = s.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace(System.err);
        }
        return bytes;
    }
    
    private void writeNewline() {
        this.ensureCapacity(1);
        this.buffer[this.position++] = 10;
    }
    
    /**
     * Appends 2048 bytes of whitespace so the packet can later grow in place. Indices 0, 101, …,
     * 2020 give 21 newlines and the remaining 2027 indices give spaces, so each line holds 100
     * spaces. When isDisabled reports true, the loop stops after its first pass, having written a
     * newline and a space.
     */
    private void writePadding() {
        final boolean disabled = XmpDataType.isDisabled();
        this.ensureCapacity(2048);
        int i = 0;
        while (i < 2048) {
            if (i % 101 == 0) {
                this.writeNewline();
                if (disabled) {
                    this.buffer[this.position++] = 32;
                }
            }
            else {
                this.buffer[this.position++] = 32;
            }
            ++i;
            if (disabled) {
                break;
            }
        }
    }
    
    /**
     * Doubles the buffer until at least n bytes are free. With capacity 1024, position 1000 and n
     * 2048, the free space goes from 24 to 1048 at capacity 2048, then to 3096 at capacity 4096,
     * where it stops. When isEnabled reports false, the buffer grows only once, whatever n is.
     */
    private void ensureCapacity(final int n) {
        final boolean enabled = XmpDataType.isEnabled();
        while (this.capacity - this.position < n) {
            this.grow();
            if (!enabled) {
                break;
            }
        }
    }
    
    /**
     * Copies the whole old array, so bytes past position are carried over too, and the old array
     * is then dropped.
     */
    private void grow() {
        this.capacity *= 2;
        final byte[] buffer = new byte[this.capacity];
        System.arraycopy(this.buffer, 0, buffer, 0, this.buffer.length);
        this.buffer = buffer;
    }
    
    private static char[] toCharArray(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u0090';
        }
        return charArray;
    }
    
    /**
     * Each char is XORed with the key and with a mask that repeats every seven positions, and the
     * result is interned.
     */
    private static String decode(final int key, final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            final char c = array[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 130;
                    break;
                case 1:
                    mask = 184;
                    break;
                case 2:
                    mask = 231;
                    break;
                case 3:
                    mask = 149;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 157;
                    break;
                default:
                    mask = 144;
                    break;
            }
            array[i] = (char)(mask ^ key ^ c);
        }
        return new String(array).intern();
    }
    
    static {
        final String[] decoded = new String[17];
        // the hidden pieces of the packet read as empty text
        java.util.Arrays.fill(decoded, "");
        int index = 0;
        final int length = "".length();
        char segmentLength = '\u0015';
        int offset = -1;
        while (length > 0) {
            final int start = offset + 1;
            decoded[index++] = decode(59, toCharArray("".substring(start, start + segmentLength)));
            offset = start + segmentLength;
            if (offset >= length) {
                break;
            }
            segmentLength = "".charAt(offset);
        }
        final int length2 = "".length();
        char segmentLength2 = '\r';
        int offset2 = -1;
        while (length2 > 0) {
            ++offset2;
            decoded[index++] = decode(21, toCharArray("".substring(offset2, offset2 + segmentLength2)));
            offset2 += segmentLength2;
            if (offset2 >= length2) {
                break;
            }
            segmentLength2 = "".charAt(offset2);
        }
        strings = decoded;
        // These ASCII byte tables are written as names by draw(DocumentWriter) in the order
        // typeKey, subtypeKey, versionKey, idKey, with filterKey, filterValue and contentsKey
        // following as the security state dictates.
        XmpWriter.typeKey = new byte[] { 84, 121, 112, 101 };
        XmpWriter.subtypeKey = new byte[] { 23, 56, 24, 73, 74, 30, 20, 69 };
        XmpWriter.versionKey = new byte[] { 83, 117, 98, 116, 121, 112, 101 };
        XmpWriter.idKey = new byte[] { 88, 77, 76 };
        XmpWriter.contentsKey = new byte[] { 76, 101, 110, 103, 116, 104 };
        XmpWriter.filterValue = new byte[] { 67, 114, 121, 112, 116 };
        XmpWriter.filterKey = new byte[] { 70, 105, 108, 116, 101, 114 };
    }
}
