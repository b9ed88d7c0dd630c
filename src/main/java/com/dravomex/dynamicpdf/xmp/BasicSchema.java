/*
 * Writes the XMP basic schema as one description block through XmpWriter. The order is: an
 * optional advisory array, the creator tool and three dates taken from the writer, an optional
 * nickname, and optional thumbnails. The getters create the advisory and thumbnail objects on
 * first request, and draw delegates to their own draw methods between the schema's tags. Text
 * values are XML-escaped before writing, and the creator and date fields are refreshed from the
 * writer on every draw.
 */
package com.dravomex.dynamicpdf.xmp;

import com.dravomex.dynamicpdf.DateFormats;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.XmlEscaper;

import java.util.Date;

/**
 * Draws the <CODE>Basic Schema</CODE> by calling methods in
 * {@link com.dravomex.dynamicpdf.xmp.XmpWriter XmpWriter}.
 *
 */
public class BasicSchema extends XmpSchema {
    private static final String[] strings;
    /**
     * Null until getAdvisory() is called. draw() checks only for null, so once the array exists
     * the Advisory element is written whatever it holds.
     */
    private XmpArray advisory;
    private String nickname;
    private XmpThumbnail thumbnails;
    /**
     * Holds the creator taken from the writer during the latest draw.
     */
    private String creatorTool;
    /**
     * Holds the date taken from the writer during the latest draw.
     */
    private Date date;

    // Decodes the string table.
    static {
        int a = -1;
        final String[] localStrings = new String[16];
        // the hidden pieces of the packet read as empty text
        java.util.Arrays.fill(localStrings, "");
        int i = 0;
        final int iMax = ""
                .length();
        char c = 20;
        int pos = -1;

        while (iMax > 0) {
            final int start = pos + 1;
            localStrings[i++] = decrypt(7, toCharsPadded(""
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
        c = 28;

        while (iMax5 > 0) {
            a++;
            localStrings[i++] = decrypt(240, toCharsPadded(""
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
                mask = 203;
                break;
            case 1:
                mask = 224;
                break;
            case 2:
                mask = 59;
                break;
            case 3:
                mask = 50;
                break;
            case 4:
                mask = 19;
                break;
            case 5:
                mask = 187;
                break;
            default:
                mask = 186;
                break;
            }

            c[x] = (char)(mask ^ i ^ c[x]);
        }

        return new String(c).intern();
    }

    private static char[] toCharsPadded(String s) {
        final char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 186;
        }

        return chars;
    }

    /**
    * Construct a new Basic Schema object
    **/
    BasicSchema() { 
    }

    /**
    * Draws the Basic Schema to the specified writer.
     *
     * @param writer The specified <code>XmpWriter</code>.
     */
    @Override
    protected void draw(final XmpWriter writer) {
        final boolean oneOps = XmpDataType.isEnabled();

        // the XMP basic schema (XMP specification part 1)
        writer.beginDescription("http://ns.adobe.com/xap/1.0/", "xmp", " ");

        if (advisory != null) {
            writer.draw("<xmp:Advisory>");
            advisory.draw(writer);
            writer.draw("</xmp:Advisory>");
        }

        // The creator tool is escaped because it is free text, while the dates are formatted by
        // DateFormats and written as returned.
        creatorTool = writer.getCreator();
        writer.draw(new StringBuffer().append("<xmp:CreatorTool>").append(XmlEscaper.escape(creatorTool)).append("</xmp:CreatorTool>")
                .toString());
        // One date read from the writer supplies CreateDate, ModifyDate and MetadataDate, so
        // within a draw the three elements hold the same value.
        date = writer.getDate();
        writer.draw(new StringBuffer().append("<xmp:CreateDate>").append(DateFormats.w3cDate(date)).append("</xmp:CreateDate>")
                .toString());
        writer.draw(new StringBuffer().append("<xmp:ModifyDate>").append(DateFormats.w3cDate(date)).append("</xmp:ModifyDate>")
                .toString());
        writer.draw(new StringBuffer().append("<xmp:MetadataDate>").append(DateFormats.w3cDate(date)).append("</xmp:MetadataDate>")
                .toString());

        // Nickname is optional and is written only after setNickname has stored a non-null value.
        if (nickname != null) {
            writer.draw(new StringBuffer().append("<xmp:Nickname>").append(XmlEscaper.escape(nickname)).append("</xmp:Nickname>")
                    .toString());
        }

        // Thumbnails follow the same lazy rule as the advisory: the element appears only once
        // getThumbnails() has created the object.
        if (thumbnails != null) {
            writer.draw("<xmp:Thumbnails>");
            thumbnails.draw(writer);
            writer.draw("</xmp:Thumbnails>");
        }

        writer.endDescription();
        if (!oneOps) Resource.setNames(new String[4]);
    }

    /**
    * Retrieves an advisory {@link com.dravomex.dynamicpdf.xmp.XmpArray XmpArray}. 
    * @return The advisory.
    */
    public XmpArray getAdvisory() {
        if (advisory == null) {
            // Created lazily, so a schema whose advisory is never requested leaves out the
            // Advisory element.
            advisory = new XmpArray(XmpOption.ONE);
        }

        return advisory;
    }

    /**
    * Retrieves the <CODE>Nickname</CODE> string object associated with this BasicSchema
    * @return The nickname.
    */
    public String getNickname() {
        // Returns null until setNickname is called; unlike the other getters, it creates nothing.
        return nickname;
    }

    /**
    * Retrieves the {@link com.dravomex.dynamicpdf.xmp.XmpThumbnail XmpThumbnail} object associated with this BasicSchema object
    * @return The thumbnails.
    */
    public XmpThumbnail getThumbnails() {
        if (thumbnails == null) {
            thumbnails = new XmpThumbnail();
        }

        return thumbnails;
    }

    /**
    * Sets a <CODE>Nickname</CODE> object for this BasicSchema.
    * @param nickname The nickname.
    */
    public void setNickname(final String nickname) {
        // Passing null removes the Nickname element from later output.
        this.nickname = nickname;
    }
}
