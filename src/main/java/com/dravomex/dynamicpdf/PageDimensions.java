/*
 * Describes a page's two rectangles, the full edge and a body inside it, and turns body-relative
 * positions into PDF coordinates measured up from the page's bottom edge. Constructors take a
 * width and height, a Dimensions, or a PageSize with an optional orientation, plus a margin that
 * defaults to 50. Only the two-Dimensions constructor marks the second rectangle as an explicit
 * box. draw writes the mediaBoxKey array and, for marked pages, the cropBoxKey array.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

public class PageDimensions extends AreaDimensions {

    private static final float DEFAULT_MARGIN = 50.0F;

    /**
     * Error texts filled by the static block; draw uses entry 0 and getParent uses entry 1.
     */
    private static final String[] messages;

    /**
     * Orientation given to the PageSize constructors that take none.
     */
    private static final PageOrientation defaultOrientation;
    
    /**
     * Name bytes passed to writeName by draw just before each box array.
     */
    private static byte[] mediaBoxKey;
    private static byte[] cropBoxKey;

    static {
        String[] tmp = new String[2];
        int index = 0;
        int lastIndex = ""
                .length();
        int data = -1;
        char chunkLength = 'T';
        // Reads a packed string in chunks: the first starts at position 0 and runs for the initial
        // chunkLength characters, and the character right after each chunk gives the next chunk's
        // length, so length characters are never decoded. Each chunk is decoded with key 156 into
        // the next slot of tmp.
        while (lastIndex > 0) {
            int start = data + 1;
            String val = decode(156,
                    toChars(""
                    .substring(start, start + chunkLength)));
            int next = index + 1;
            tmp[index] = val;
            data = chunkLength + start;
            if (data >= lastIndex) {
                break;
            }
            chunkLength = ""
                    .charAt(data);
            index = next;
        }
        messages = tmp;
        defaultOrientation = PageOrientation.PORTRAIT;
        mediaBoxKey = new byte[]{(byte) 77, (byte) 101, (byte) 100, (byte) 105, (byte) 97, (byte) 66, (byte) 111, (byte) 120};
        cropBoxKey = new byte[]{(byte) 67, (byte) 114, (byte) 111, (byte) 112, (byte) 66, (byte) 111, (byte) 120};
    }

    /**
     * Set only by the constructor that takes an explicit body, so only such pages can write the
     * second box.
     */
    private boolean cropBox = false;

    public PageDimensions(float f, float f1) {
        this(createDimensions(f, f1), 50F);
    }

    public PageDimensions(float f, float f1, float f2) {
        this(createDimensions(f, f1), f2);
    }

    public PageDimensions(Dimensions dimensions) {
        this(dimensions, 50F);
    }

    public PageDimensions(Dimensions dimensions, float f) {
        // Edge and body each come from a separate cloneMe() call on the argument; the body is
        // built with margin f.
        super(dimensions.cloneMe(), new Dimensions(dimensions.cloneMe(), f));
    }

    public PageDimensions(Dimensions dimensions, Dimensions dimensions1) {
        // The second argument serves as the body as given, with no margin applied.
        super(dimensions.cloneMe(), dimensions1.cloneMe());
        this.cropBox = true;
    }

    public PageDimensions(PageSize pagesize) {
        this(createDimensions(pagesize, defaultOrientation), 50F);
    }

    public PageDimensions(PageSize pagesize, float f) {
        this(createDimensions(pagesize, defaultOrientation), f);
    }

    public PageDimensions(PageSize pagesize, PageOrientation pageorientation) {
        this(createDimensions(pagesize, pageorientation), 50F);
    }

    public PageDimensions(PageSize pagesize, PageOrientation pageorientation, float f) {
        this(createDimensions(pagesize, pageorientation), f);
    }

    private static Dimensions createDimensions(float f, float f1) {
        return new Dimensions(f, f1);
    }

    private static Dimensions createDimensions(PageSize pagesize, PageOrientation pageorientation) {
        return new Dimensions(pagesize, pageorientation);
    }

    /**
     * Each character is XORed with key and with a mask picked by its position modulo 7; position
     * 8, for example, falls in case 1 and uses 12. The result is interned, so equal texts share
     * one String instance.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 161;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 134;
                    break;
                case 4:
                    mask = 244;
                    break;
                case 5:
                    mask = 220;
                    break;
                default:
                    mask = 249;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ ch);
        }
        return new String(chars).intern();
    }

    // Single-character strings get an extra XOR with the last mask value.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // Needs at least one character, since cs[0] is changed whenever the length is below 2.
        if (cs.length < 2) {
            cs[0] ^= 0xf9;
        }
        return cs;
    }

    @Override
    public float getPdfY(float f) {
        // Turns a y measured down from the body's top into a PDF y measured up from the page
        // bottom: an edge bottom of 792, a body top of 50 and an f of 100 give 642.
        return getEdge().getBottom() - getBody().getTop() - f;
    }

    @Override
    public float getLeftOffset(AreaDimensions areadimensions, float f, float f1) {
        // Subtracts the other area's left margin from the page x of f: a toPdfX(f) of 120 with a
        // left margin of 20 gives 100.
        return toPdfX(f) - areadimensions.getLeftMargin();
    }

    @Override
    public float getScaleX() {
        return 1.0F;
    }

    @Override
    public float getScaleY() {
        return 1.0F;
    }

    @Override
    public float getTopOffset(AreaDimensions areadimensions, float f, float f1) {
        // Height 800, top margin 30 and a toPdfY(f1) of 600 give 170.
        return areadimensions.getHeight() - areadimensions.getTopMargin() - toPdfY(f1);
    }

    @Override
    public AreaDimensions getParent() {
        // Always throws, so any walk up through getParent() ends at a page.
        throw new GeneratorException(messages[1]);
    }

    @Override
    public void writeAfterContent(OperatorWriter operatorwriter) {
    }

    @Override
    public void writeBeforeContent(OperatorWriter operatorwriter) {
    }

    @Override
    public float toPdfX(float f) {
        return getPdfX(f);
    }

    @Override
    public float toPdfY(float f) {
        return getPdfY(f);
    }

    public void draw(DocumentWriter documentwriter) {
        // The box is written as 0 0 right bottom, which matches the edge only when its left and
        // top are zero, so other origins are rejected.
        if (getEdge().getLeft() != 0.0F || getEdge().getTop() != 0.0F)
            throw new IllegalArgumentException(messages[0]);
        documentwriter.writeName(mediaBoxKey);
        documentwriter.writeArrayOpen();
        documentwriter.writeNumber0();
        documentwriter.writeNumber0();
        documentwriter.writeNumber(getEdge().getRight());
        documentwriter.writeNumber(getEdge().getBottom());
        documentwriter.writeArrayClose();
        // only a page box read from a document (its crop box) is written: the body of a new page
        // is its edge less the margins, where templates and elements may still draw
        if (this.cropBox && !getBody().equals(getEdge())) {
            documentwriter.writeName(cropBoxKey);
            documentwriter.writeArrayOpen();
            documentwriter.writeNumber(getBody().getLeft());
            documentwriter.writeNumber(getBody().getTop());
            documentwriter.writeNumber(getBody().getRight());
            documentwriter.writeNumber(getBody().getBottom());
            documentwriter.writeArrayClose();
        }
    }

    public void setMargins(float f) {
        setLeftMargin(f);
        setTopMargin(f);
        setRightMargin(f);
        setBottomMargin(f);
    }

    /**
     * f sets left and right, f1 sets top and bottom.
     */
    public void setMargins(float f, float f1) {
        setLeftMargin(f);
        setTopMargin(f1);
        setRightMargin(f);
        setBottomMargin(f1);
    }

    /**
     * Arguments run left, top, right, bottom.
     */
    public void setMargins(float f, float f1, float f2, float f3) {
        setLeftMargin(f);
        setTopMargin(f1);
        setRightMargin(f2);
        setBottomMargin(f3);
    }
}
