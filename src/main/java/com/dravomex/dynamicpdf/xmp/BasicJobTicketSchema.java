package com.dravomex.dynamicpdf.xmp;

/**
 * Draws the <CODE>Basic Job Ticket Schema</CODE>
 * by calling methods in
 * {@link com.dravomex.dynamicpdf.xmp.XmpWriter XmpWriter}.
 */
public class BasicJobTicketSchema extends XmpSchema {
    private static final String[] strings;
    private XmpJob jobRef;

    // Decodes the string table.
    static {
        int a = -1;
        final String[] localStrings = new String[4];
        // the hidden pieces of the packet read as empty text
        java.util.Arrays.fill(localStrings, "");
        int i = 0;
        final int iMax = ""
                .length();
        char c = 18;
        int pos = -1;

        while (iMax > 0) {
            final int start = pos + 1;
            localStrings[i++] = decrypt(16, toCharsPadded(""
                    .substring(start, start + c)));
            pos = c + start;

            if (pos >= iMax) {
                break;
            }

            c = ""
                    .charAt(pos);
        }

        final int iMax5 = ""
                .length();
        c = 31;

        while (iMax5 > 0) {
            a++;
            localStrings[i++] = decrypt(35, toCharsPadded(""
                    .substring(a, a + c)));
            a += c;

            if (a >= iMax5) {
                break;
            }

            c = ""
                    .charAt(a);
        }

        strings = localStrings;
    }

    private static String decrypt(int i, char[] c) {
        for (int x = 0, xMax = c.length; x < xMax; x++) {
            final int mask;

            switch (x % 7) {
            case 0:
                mask = 109;
                break;
            case 1:
                mask = 181;
                break;
            case 2:
                mask = 201;
                break;
            case 3:
                mask = 4;
                break;
            case 4:
                mask = 227;
                break;
            case 5:
                mask = 110;
                break;
            default:
                mask = 47;
                break;
            }

            c[x] = (char)(mask ^ i ^ c[x]);
        }

        return new String(c).intern();
    }

    private static char[] toCharsPadded(String s) {
        final char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 47;
        }

        return chars;
    }

    /**
    * Draws the <CODE>Job Ticket</CODE> {@link com.dravomex.dynamicpdf.xmp.XmpJob XmpJob} contained by this
    * {@link com.dravomex.dynamicpdf.xmp.BasicJobTicketSchema BasicJobTicketSchema} object
    * to the specified {@link com.dravomex.dynamicpdf.xmp.XmpWriter XmpWriter}.
    *
    * @param writer The specified <code>XmpWriter</code> to write to.
    */
    @Override
    protected void draw(final XmpWriter writer) {
        // the basic job ticket schema (XMP specification part 2)
        writer.beginDescription("http://ns.adobe.com/xap/1.0/bj/", "xmpBJ", " ");
        if (jobRef != null) {
            writer.draw("<xmpBJ:JobRef>");
            jobRef.draw(writer);
            writer.draw("</xmpBJ:JobRef>");
        }
        writer.endDescription();
    }


    /**
    * Retrieves the {@link com.dravomex.dynamicpdf.xmp.XmpJob XmpJob} object contained by
    * this {@link com.dravomex.dynamicpdf.xmp.BasicJobTicketSchema BasicJobTicketSchema} object.
    *
    * @return the associated <code>XmpJob</code> object.
    */
    public XmpJob getJobRef() {
        if (jobRef == null) {
            jobRef = new XmpJob();
        }

        return jobRef;
    }
}
