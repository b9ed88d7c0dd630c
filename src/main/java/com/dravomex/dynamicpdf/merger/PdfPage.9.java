package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

public class PdfPage {
    private static final String[] strings;
    private DocumentReader reader;
    private PageReference pageReference;
    private PageDictionary pageDictionary;
    private int pageIndex = -1;
    private int position = 0;
    private ContentStreamParser contentParser = null;
    private PageResources resources;
    private int objectNumber;

    /**
     * Reads the last two numbers of a box-like entry from str. Returns null when str has fewer
     * than two space-separated tokens once its last three characters are dropped. Otherwise it
     * returns a two-element array, and either slot may still hold the sentinel.
     */
    private float[] getCropBoxCoordinates(String str) throws Exception {
        float[] fArr = new float[2];
        String password = PdfDocument.getPassword();
        // Float.MIN_VALUE marks "not found". It is the smallest positive float, not a negative
        // one, so a real value equal to it cannot be told apart.
        fArr[0] = Float.MIN_VALUE;
        fArr[1] = Float.MIN_VALUE;
        // Drops the last three characters, so a str shorter than three characters throws
        // StringIndexOutOfBoundsException.
        String vs = str.substring(0, str.length() - 3).trim();
        String[] ps = vs.split(" ");
        if (ps.length >= 2) {
            StringBuffer token = new StringBuffer();
            int i = vs.length() - 1;
            // collect the trailing run of digits, spaces, dots and minus signs
            while (i >= 0) {
                try {
                    // Keeps only '0'-'9', space, '.' and '-', and stops at the first other
                    // character from the end. The run is gathered backwards, so it is reversed
                    // below.
                    if ((vs.charAt(i) <= '/' || vs.charAt(i) >= ':') && vs.charAt(i) != ' ' && vs.charAt(i) != '.' && vs.charAt(i) != '-') {
                        break;
                    }
                    token.append(vs.charAt(i));
                } catch (GeneratorException ex) {
                    throw passThrough(ex);
                }
                i--;
                if (password != null) {
                    break;
                }
            }
            StringBuffer reversed = token.reverse();
            char[] chars = new char[token.length()];
            for (int i2 = 0; i2 < token.length(); i2++) {
                chars[i2] = reversed.charAt(i2);
                if (password != null) {
                    break;
                }
            }
            String[] ss = new String(chars).trim().replaceAll(PdfPage.strings[17], " ").split(" ");
            if (ss.length > 1) {
                int i3 = 0;
                int i4 = 0;
                while (true) {
                    if (i4 >= ss.length) {
                        break;
                    }
                    try {
                        // The first token equal to any of these entries wins, and everything up to
                        // and including it is discarded. If none match, i3 stays 0 and all tokens
                        // are kept.
                        if (ss[i4].equals(PdfPage.strings[15])) {
                            i3 = i4 + 1;
                            break;
                        } else if (ss[i4].equals(PdfPage.strings[18])) {
                            i3 = i4 + 1;
                            break;
                        } else if (ss[i4].equals(PdfPage.strings[27])) {
                            i3 = i4 + 1;
                            break;
                        } else if (ss[i4].equals(PdfPage.strings[28])) {
                            i3 = i4 + 1;
                            break;
                        } else if (ss[i4].equals(PdfPage.strings[6])) {
                            i3 = i4 + 1;
                            break;
                        } else {
                            i4++;
                        }
                    } catch (GeneratorException ex) {
                        throw passThrough(ex);
                    }
                    if (password != null) {
                        break;
                    }
                }
                String[] mbcArray = new String[(ss.length - i3)];
                System.arraycopy(ss, i3, mbcArray, 0, ss.length - i3);
                // Seven or more remaining tokens leave both sentinels in place. At least two
                // tokens must follow the marker, or the negative index throws. For example, "0 0
                // 612 792" with no marker gives {612, 792}.
                if (mbcArray.length < 7) {
                    fArr[0] = Float.parseFloat(mbcArray[mbcArray.length - 2]);
                    fArr[1] = Float.parseFloat(mbcArray[mbcArray.length - 1]);
                }
                return fArr;
            } else {
                return fArr;
            }
        } else {
            return null;
        }
    }

    /**
     * Skips the last three space-delimited fields and returns the four before them. For example,
     * "a b c d e f g h" gives "b c d e". Every space counts, so runs of spaces shift which fields
     * are taken.
     */
    private String getMediaBoxCoords(String str) throws Exception {
        String mediaBoxCoords = str.replaceAll(PdfPage.strings[17], " ");
        int i = mediaBoxCoords.length() - 1;
        String password = PdfDocument.getPassword();
        StringBuffer mbcStringBuilder = new StringBuffer();
        int p = 0;
        while (i > -1 && p < 7) {
            // The check comes before the count, so the space that makes p reach 3 is not copied,
            // while the one that makes it reach 7 is. The trim below removes it.
            if (p >= 3) {
                try {
                    mbcStringBuilder.append(mediaBoxCoords.charAt(i));
                } catch (GeneratorException ex) {
                    throw passThrough(ex);
                }
            }
            try {
                if (mediaBoxCoords.charAt(i) == ' ') {
                    p++;
                }
                i--;
                if (password != null) {
                    break;
                }
            } catch (GeneratorException ex) {
                throw passThrough(ex);
            }
        }
        char[] mbcCharArray = mbcStringBuilder.toString().toCharArray();
        int right = mbcCharArray.length - 1;
        int left = 0;
        while (true) {
            if (right <= left) {
                break;
            }
            char tmp = mbcCharArray[right];
            mbcCharArray[right] = mbcCharArray[left];
            mbcCharArray[left] = tmp;
            right--;
            left++;
            if (password != null) {
                break;
            }
        }
        return new String(mbcCharArray).trim();
    }

    /**
     * Returns Float.MIN_VALUE when str does not match the pattern.
     */
    private float parseFontSize(String str) throws Exception {
        float fontSize = Float.MIN_VALUE;
        String password = PdfDocument.getPassword();
        String str2 = str.trim();
        if (str2.matches(PdfPage.strings[23])) {
            // This one entry serves both as the whole-string pattern and as the substring searched
            // for here. The cut keeps three characters from where it starts.
            int i = str2.indexOf(PdfPage.strings[23]) + 3;
            String[] substrings = str2.substring(0, i).trim().split(" ");
            // Takes the second-to-last token, so at least two tokens are required.
            String sizeName = substrings[substrings.length - 2];
            if (sizeName.length() > 1) {
                String sValue = "";
                if (!sizeName.matches(PdfPage.strings[29])) {
                    int i2 = sizeName.length() - 1;
                    do {
                        if (i2 < 0) {
                            break;
                        }
                        try {
                            // Unlike the crop-box scan, '-' is not kept, so "x-12.5" yields 12.5.
                            // A token of one character is parsed as it stands.
                            if ((sizeName.charAt(i2) <= '/' || sizeName.charAt(i2) >= ':') && sizeName.charAt(i2) != ' ' && sizeName.charAt(i2) != '.') {
                                break;
                            }
                        } catch (GeneratorException ex) {
                            throw passThrough(ex);
                        }
                        sValue = new StringBuffer().append(sValue).append(sizeName.charAt(i2)).toString();
                        i2--;
                    } while (password == null);
                } else {
                    int i3 = sizeName.length() - 1;
                    while (i3 >= 0) {
                        try {
                            if ((sizeName.charAt(i3) <= '/' || sizeName.charAt(i3) >= ':') && sizeName.charAt(i3) != ' ' && sizeName.charAt(i3) != '.') {
                                break;
                            }
                        } catch (GeneratorException ex) {
                            throw passThrough(ex);
                        }
                        sValue = new StringBuffer().append(sValue).append(sizeName.charAt(i3)).toString();
                        i3--;
                        if (password != null) {
                            break;
                        }
                    }
                }
                char[] sValueArray = sValue.toCharArray();
                int right = sValueArray.length - 1;
                int left = 0;
                while (right > left) {
                    char tmp = sValueArray[right];
                    sValueArray[right] = sValueArray[left];
                    sValueArray[left] = tmp;
                    right--;
                    left++;
                    if (password != null) {
                        break;
                    }
                }
                sizeName = new String(sValueArray).trim();
            }
            fontSize = Float.parseFloat(sizeName);
        }
        return fontSize;
    }

    /**
     * Says whether preTag ends in a text-showing operator (', " or Tj) whose string operand is
     * preceded by text operators. Otherwise it looks for an array operand opened by '['.
     */
    private boolean isTextShowing(String preTag) throws Exception {
        int desiredValue = ' ';
        String password = PdfDocument.getPassword();
        int firstCheckLength = preTag.length() - 1;
        boolean endsWithShowOperator;
        try {
            endsWithShowOperator = preTag.charAt(preTag.length() - 1) == '\''
                    || preTag.charAt(preTag.length() - 1) == '"'
                    || (preTag.charAt(preTag.length() - 2) == 'T' && preTag.charAt(preTag.length() - 1) == 'j');
        } catch (GeneratorException ex) {
            throw passThrough(ex);
        }
        if (endsWithShowOperator) {
            char cliteral;
            // the character just before the operator, skipping one whitespace
            found: {
                // "Tj" is two characters long, so its operand ends at length-3. The quote
                // operators are one character, so theirs ends at length-2. One whitespace
                // character between them is skipped.
                if (preTag.charAt(preTag.length() - 2) == 'T' && preTag.charAt(preTag.length() - 1) == 'j') {
                    char beforeOperator = preTag.charAt(preTag.length() - 3);
                    if (beforeOperator != '\n' && beforeOperator != '\r' && beforeOperator != ' ') {
                        cliteral = beforeOperator;
                        if (password == null) {
                            break found;
                        }
                    }
                    cliteral = preTag.charAt(preTag.length() - 4);
                    if (password == null) {
                        break found;
                    }
                }
                char beforeQuote = preTag.charAt(preTag.length() - 2);
                if (beforeQuote != '\n' && beforeQuote != '\r' && beforeQuote != ' ') {
                    cliteral = beforeQuote;
                    if (password == null) {
                        break found;
                    }
                }
                cliteral = preTag.charAt(preTag.length() - 3);
            }
            // A hex string closes with '>' and a literal string with ')'. Anything else leaves a
            // space as the character searched for.
            if (cliteral == '>') {
                desiredValue = '<';
            } else if (cliteral == ')') {
                desiredValue = '(';
            }
            // scan back for the unescaped start of the shown string
            while (firstCheckLength > 0) {
                // Positions 0 and 1 are never tested, so a delimiter there is not found.
                if (firstCheckLength - 1 > 0) {
                    try {
                        if (preTag.charAt(firstCheckLength) == desiredValue && preTag.charAt(firstCheckLength - 1) != '\\') {
                            firstCheckLength--;
                            if (password == null) {
                                break;
                            }
                        }
                    } catch (GeneratorException ex) {
                        throw passThrough(ex);
                    }
                }
                firstCheckLength--;
                if (password != null) {
                    break;
                }
            }
            if (password == null) {
                // A start at position 2 or less counts as no text showing, and countTextOperators
                // is not called.
                return firstCheckLength > 2 ? countTextOperators(preTag, firstCheckLength) > 0 : false;
            }
        }
        // scan back for an unescaped '[' that does not follow '('
        while (firstCheckLength > 0) {
            if (firstCheckLength - 1 > 0) {
                try {
                    if (preTag.charAt(firstCheckLength) == '[' && preTag.charAt(firstCheckLength - 1) != '\\' && preTag.charAt(firstCheckLength - 1) != '(') {
                        break;
                    }
                } catch (GeneratorException ex) {
                    throw passThrough(ex);
                }
            }
            firstCheckLength--;
            if (password != null) {
                break;
            }
        }
        return firstCheckLength > 2 ? countTextOperators(preTag, firstCheckLength) > 0 : false;
    }

    /**
     * Only a one-character string is altered; longer ones come back unchanged in a new array. An
     * empty string throws at cs[0].
     */
    private static char[] maskChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xce;
        }
        return cs;
    }
}
