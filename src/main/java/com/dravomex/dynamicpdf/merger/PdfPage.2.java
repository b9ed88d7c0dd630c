package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.BooleanRef;
import com.dravomex.dynamicpdf.TagHolder;
import java.util.ArrayList;

public class PdfPage {
    private PageSource source;
    private PageInfo info;
    private int pageIndex;

    // Copies the bytes of a text operator found at the current position into the list,
    // flags text-showing operators and returns the position after what was consumed.
    private int readTextOperator(String rawText, TagHolder i, ArrayList arrayList2, BooleanRef showTextOperator, byte[] rawBytes) throws Exception {
        char ch;
        // Only when this is null does a match return at once; otherwise later patterns are also
        // tested at the advanced position.
        String password = PdfDocument.getPassword();
        if (rawText.charAt(i.value) == ' ' && rawText.charAt(i.value + 1) == 'T' && (rawText.charAt(i.value + 2) == 'j' || rawText.charAt(i.value + 2) == 'J')) {
            // Bytes are stored sign-extended, so values of 0x80 and above become negative
            // Integers.
            arrayList2.add(new Integer(rawBytes[i.value]));
            arrayList2.add(new Integer(rawBytes[i.value + 1]));
            arrayList2.add(new Integer(rawBytes[i.value + 2]));
            showTextOperator.value = true;
            i.value += 3;
            if (password == null) {
                return i.value;
            }
        }
        ch = rawText.charAt(i.value);
        if (ch == ' ' && rawText.charAt(i.value + 1) == 'T' && (rawText.charAt(i.value + 2) == 'd' || rawText.charAt(i.value + 2) == 'f' || rawText.charAt(i.value + 2) == 'w' || rawText.charAt(i.value + 2) == 'm' || rawText.charAt(i.value + 2) == 'D' || rawText.charAt(i.value + 2) == 'c' || rawText.charAt(i.value + 2) == '*' || rawText.charAt(i.value + 2) == 's' || rawText.charAt(i.value + 2) == 'L')) {
            arrayList2.add(new Integer(rawBytes[i.value]));
            arrayList2.add(new Integer(rawBytes[i.value + 1]));
            arrayList2.add(new Integer(rawBytes[i.value + 2]));
            // Flags the operator only when a digit comes right before it, or one space or newline
            // before it. This reads i.value - 2, so i.value must be at least 2.
            if (rawText.charAt(i.value - 1) > '/' && rawText.charAt(i.value - 1) < ':'
                    || (rawText.charAt(i.value - 1) == ' ' || rawText.charAt(i.value - 1) == '\n')
                    && rawText.charAt(i.value - 2) > '/' && rawText.charAt(i.value - 2) < ':') {
                showTextOperator.value = true;
            }
            i.value += 3;
            if (password == null) {
                return i.value;
            }
        }
        if (rawText.charAt(i.value) == ']' && rawText.charAt(i.value + 1) == 'T' && rawText.charAt(i.value + 2) == 'J'
                || rawText.charAt(i.value) == ')' && rawText.charAt(i.value + 1) == 'T' && rawText.charAt(i.value + 2) == 'j') {
            arrayList2.add(new Integer(rawBytes[i.value]));
            arrayList2.add(new Integer(rawBytes[i.value + 1]));
            arrayList2.add(new Integer(rawBytes[i.value + 2]));
            showTextOperator.value = true;
            i.value += 3;
            if (password == null) {
                return i.value;
            }
        }
        // The two-character forms still copy and skip three bytes, taking in the byte that
        // follows.
        if (rawText.charAt(i.value) == ' ' && rawText.charAt(i.value + 1) == '\'' && rawText.charAt(i.value + 2) == ' ' || rawText.charAt(i.value) == ')' && rawText.charAt(i.value + 1) == '\'' || rawText.charAt(i.value) == 'T' && rawText.charAt(i.value + 1) == '*') {
            arrayList2.add(new Integer(rawBytes[i.value]));
            arrayList2.add(new Integer(rawBytes[i.value + 1]));
            arrayList2.add(new Integer(rawBytes[i.value + 2]));
            showTextOperator.value = true;
            i.value += 3;
            if (password == null) {
                return i.value;
            }
        }
        // With no match, a single byte is copied and the position moves by one.
        arrayList2.add(new Integer(rawBytes[i.value]));
        ++i.value;
        return i.value;
    }
}
