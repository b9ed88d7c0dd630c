/*
 * Defines a fixed set of five export formats as singleton instances, each wrapping an integer code
 * from 1 to 5 through the Enums base class. getName takes the display names from a string table
 * that a static initializer builds once, by running the per-character decode routine over
 * length-prefixed chunks. The initializer that fills nameTable comes before the one that creates
 * the instances. Static initializers run in textual order, so the table is set before any instance
 * exists. Equality compares only the wrapped code.
 */
package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the format of the output file for formfield values exported from a
 * PDF Form.
 */
public final class FormExportFormat extends Enums {
    /**
     * Private, so the five static fields below are the only instances this class creates.
     */
    private FormExportFormat(int a) {
        super(a);
    }

    // Decodes one entry of the encoded name table.
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            // The mask cycles every seven characters by index, and each char is XORed with both
            // the mask and the key, so index 7 reuses the index 0 mask of 199.
            switch (i % 7) {
                case 0:
                    mask = 199;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 113;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 176;
                    break;
                default:
                    mask = 218;
                    break;
            }
            chars[i] = (char) (mask ^ key ^ c);
        }
        // Interning returns the pooled String, so equal decoded names share one instance.
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // One-char chunks get an extra XOR with 0xda before decoding; an empty input makes
        // chars[0] throw ArrayIndexOutOfBoundsException.
        if (chars.length < 2) {
            chars[0] ^= 0xda;
        }
        return chars;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances are equal when their codes match, whatever their identity; null or any
        // other type gives false.
        return !(o instanceof FormExportFormat) ? false : ((FormExportFormat) o).getValue() == this.getValue();
    }

    @Override
    public String getName() {
        // Table slots are not in code order: XML uses slot 0, HTML post 1, HTML get 2, PDF 3 and
        // FDF 4. A code outside 1 to 5 yields its digits, so 9 gives "9".
        switch (this.getValue()) {
            case htmlPostCode:
                return nameTable[1];
            case htmlGetCode:
                return nameTable[2];
            case fdfCode:
                return nameTable[4];
            case xmlCode:
                return nameTable[0];
            case pdfCode:
                return nameTable[3];
            default:
                return String.valueOf(this.getValue());
        }
    }

    @Override
    public String toString() {
        return this.getName();
    }

    /**
     * Form Field data is output in HTML Post format.
     */
    public static final FormExportFormat HTML_POST;

    /**
     * Form Field data is output in HTML Get format.
     */
    public static final FormExportFormat HTML_GET;

    /**
     * Form Field data is output in FDF Format.
     */
    public static final FormExportFormat FDF;

    /**
     * Form Field data is output in XML Format.
     */
    public static final FormExportFormat XML;

    /**
     * Form Field data is output in PDF Format.
     */
    public static final FormExportFormat PDF;

    static final int htmlPostCode = 1;
    static final int htmlGetCode = 2;
    static final int fdfCode = 3;
    static final int xmlCode = 4;
    static final int pdfCode = 5;
    private static final String[] nameTable;

    static {
        // Each chunk's length is read from the char just after the previous chunk, starting with
        // 3. pos marks the last consumed position, so the next chunk begins at pos + 1.
        int index = -1;
        String[] decoded = new String[5];
        int count = 0;
        int length = "".length();
        char size = 3;
        int pos = -1;
        int next = count;
        while (length > 0) {
            int start = pos + 1;
            String s = decode(241, toChars("".substring(start, start + size)));
            next = count + 1;
            decoded[count] = s;
            pos = size + start;
            if (pos >= length) {
                break;
            }
            size = "".charAt(pos);
            count = next;
        }
        // The second pass uses key 47 and keeps writing into decoded from index next, where the
        // first pass stopped, so both passes fill one array in sequence.
        int length2 = "".length();
        char size2 = 3;
        while (length2 > 0) {
            index++;
            String s = decode(47, toChars("".substring(index, index + size2)));
            int following = next + 1;
            decoded[next] = s;
            index += size2;
            if (index >= length2) {
                break;
            }
            size2 = "".charAt(index);
            next = following;
        }
        nameTable = decoded;
    }

    static{
        HTML_POST = new FormExportFormat(htmlPostCode);
        HTML_GET = new FormExportFormat(htmlGetCode);
        FDF = new FormExportFormat(fdfCode);
        XML = new FormExportFormat(xmlCode);
        PDF = new FormExportFormat(pdfCode);
    }
}
