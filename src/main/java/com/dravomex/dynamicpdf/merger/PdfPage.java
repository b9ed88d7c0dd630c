package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

public class PdfPage {
    private static final String[] strings;
    private DictionaryObject boundsValue;
    private int pageNumber;

    private PageBoxSet contents2;
    private PageFormFields resources;
    private int index=-1;

    private int position=0;
    private PdfObject contentStream;
    private PageContents contents;
    private boolean loaded = false;
    private ContentBuilder textState=null;
    private PageBox pageBox;
    private int contentIndex=-1;
    private boolean hasText=false;
    private BeadList annotations=null;
    private String[] entryNames=null;
    private String[] altTextKeys=null;
    private PageContents formObject=null;
    private boolean compressed = false;
    int depth = 0;

    // builds the string table from two length-prefixed encoded runs
    static {
        char nextLength = '\u0002';
        int offset = -1;
        String[] decoded = new String[30];
        int count = 0;
        int total = ""
                .length();
        char chunkLength = '\u0002';
        int start = -1;
        int next;
        while (true) {
            int from = start + 1;
            String value = decodeChars(127,
                    toMaskedCharArray(""
                    .substring(from, from + chunkLength)));
            next = count + 1;
            decoded[count] = value;
            start = chunkLength + from;
            if (start >= total) {
                break;
            }
            chunkLength = ""
                    .charAt(start);
            count = next;
        }
        int secondTotal = "".length();
        while (true) {
            offset++;
            String value = decodeChars(100, toMaskedCharArray("".substring(offset, offset + nextLength)));
            int after = next + 1;
            decoded[next] = value;
            offset += nextLength;
            if (offset >= secondTotal) {
                break;
            }
            nextLength = "".charAt(offset);
            next = after;
        }
        strings = decoded;
    }

    public PdfPage(DictionaryObject pr_values, int pr_page_number, PageBox pageBox) {
        this.boundsValue = pr_values;
        this.pageNumber = pr_page_number;
        this.pageBox=pageBox;
    }

    private float parseFontSize(String indirectBody, StringBuffer fontName)
            throws Exception {
        float fontSize = 0f;
        String decryptKey = PdfDocument.getPassword();

        // whitespace trim at both ends
        indirectBody = indirectBody.trim();

        if (indirectBody.matches(strings[ 0 ])) {

            // cut the text two characters past the matched operator
            //
            indirectBody = indirectBody.substring(0, indirectBody
                    .indexOf(strings[ 0 ])
                    + 2);

            indirectBody = indirectBody.trim();

            // parse the indirect object reference
            //
            int slashIndex = indirectBody.indexOf('/');
            while (slashIndex > -1) {
                indirectBody = indirectBody.substring(slashIndex);
                slashIndex = indirectBody.indexOf('/', 1);
                if (decryptKey != null) {
                    break;
                }
            }
            indirectBody = indirectBody.trim().replaceAll(strings[ 17 ],
                    " ");
            int whiteIndex = indirectBody.indexOf(' ');
            try {
            if (fontName.length() > 0) {
                fontName.delete(0, fontName.length());
            }
            } catch (GeneratorException ex) {
                throw passThrough(ex);
            }
            fontName.append(indirectBody.substring(1, whiteIndex - 1));
            fontSize = Float.parseFloat(indirectBody.substring(whiteIndex + 1,
                    indirectBody.indexOf(' ', whiteIndex + 1)));
        }
        return fontSize;
    }

    private int countTextOperators(String indirectBody, int marker)
            throws Exception {
        int retval = 0;
        indirectBody = indirectBody.substring(0, marker + 1);
        String decryptKey = PdfDocument.getPassword();
        int i = 0;
        while (i + 2 < indirectBody.length()) {
            if ((indirectBody.charAt(i) == ' ')
                    && (((indirectBody.charAt(i + 1) == 'T')
                            && (indirectBody.charAt(i + 2) == 'd'
                                    || indirectBody.charAt(i + 2) == 'f'
                                    || indirectBody.charAt(i + 2) == 'j'
                                    || indirectBody.charAt(i + 2) == 'c'
                                    || indirectBody.charAt(i + 2) == 'w'
                                    || indirectBody.charAt(i + 2) == 'm'
                                    || indirectBody.charAt(i + 2) == 'J' || indirectBody
                                    .charAt(i + 2) == 'D'))
                    || ((indirectBody.charAt(i + 1) == '\'')
                    && (indirectBody.charAt(i + 2) == ' ')))) {
                retval++;
                i += 3;
                if (decryptKey == null) {
                    continue;
                }
            }
            if (indirectBody.charAt(i + 1) == 'T'
                    && (indirectBody.charAt(i + 2) == 'd'
                    || indirectBody.charAt(i + 2) == 'f'
                    || indirectBody.charAt(i + 2) == 'j'
                    || indirectBody.charAt(i + 2) == 'c'
                    || indirectBody.charAt(i + 2) == 'w'
                    || indirectBody.charAt(i + 2) == 'm'
                    || indirectBody.charAt(i + 2) == 'J'
                    || indirectBody.charAt(i + 2) == 'D')) {
                retval++;
                i += 3;
                if (decryptKey == null) {
                    continue;
                }
            }
            i++;
            // with a key set the scan stops after the first step
            if (decryptKey != null) {
                break;
            }
        }
        return retval;
    }
}
