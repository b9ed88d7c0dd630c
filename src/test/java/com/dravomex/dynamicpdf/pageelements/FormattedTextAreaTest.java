/*
 * Tests that draw documents with formatted and plain text areas, then check the resulting PDF with
 * the external pdftotext and pdffonts tools. Each test builds a Document, adds pages through
 * Pdfs.addPage, and places its elements on them. It then draws the document and asserts on the
 * extracted text or font list. The overflow test queries overflow after adding the areas to the
 * first page, and places the overflow areas on a second page before drawing. wordsOf reduces
 * extracted text to its numbered words, so they can be compared with the generated sequences.
 */
package com.dravomex.dynamicpdf.pageelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.TextAlign;

/** Formatted text with its markup, and the overflow of text areas onto a next page. */
public class FormattedTextAreaTest {
    @Test
    public void markupChangesTheFontsOfTheWordsItEncloses() throws Exception {
        Document document = new Document();
        FormattedTextArea area = new FormattedTextArea("<p>Plain words, <b>bold words</b> and <i>italic words</i>.</p>"
                + "<p><font face='Courier' size='5'>Fixed width</font> &amp; a second paragraph.</p>",
                0, 0, 400, 200, FontFamily.getTimes(), 14, false);
        // The markup names Courier, which is outside the Times family the area is built with, and
        // the font check below expects Courier in the PDF.
        area.getFontFaces().add(FontFamily.getCourier());
        Pdfs.addPage(document).getElements().add(area);
        File pdf = Pdfs.draw(document);
        // The -layout option keeps lines as drawn and "-" sends the text to standard output, so
        // the "\n" check shows the first paragraph ends its own line.
        String text = Pdfs.run("pdftotext", "-layout", pdf.getPath(), "-");
        assertTrue(text, text.contains("Plain words, bold words and italic words.\n"));
        assertTrue(text, text.contains("Fixed width & a second paragraph."));
        // The trailing space keeps a name from matching a longer one: "Times-Bold " is not
        // satisfied by "Times-BoldItalic".
        String fonts = Pdfs.run("pdffonts", pdf.getPath());
        for (String font : new String[] {"Times-Roman", "Times-Bold", "Times-Italic", "Courier"})
            assertTrue(fonts, fonts.contains(font + " "));
    }

    @Test
    public void areasHandTheTextTheyCannotHoldToOverflowAreas() throws Exception {
        // Sixty numbered words per area, which the assertions below require to exceed the 200 by
        // 60 boxes.
        String formattedWords = "", plainWords = "";
        for (int i = 1; i <= 60; i++) {
            formattedWords += " word" + i;
            plainWords += " text" + i;
        }
        Document document = new Document();
        FormattedTextArea formatted = new FormattedTextArea("<p>" + formattedWords.trim() + "</p>", 0, 0, 200, 60,
                FontFamily.getTimes(), 12, false);
        TextArea plain = new TextArea(plainWords.trim(), 0, 300, 200, 60, Font.getHelvetica(), 12);
        Page first = Pdfs.addPage(document);
        first.getElements().add(formatted);
        first.getElements().add(plain);
        assertTrue(formatted.hasOverflowText());
        assertTrue(plain.hasOverflowText());
        // The 250-high continuation areas must hold all the remaining words, as the next two
        // assertions check.
        FormattedTextArea formattedRest = formatted.getOverflowFormattedTextArea(0, 0, 250);
        TextArea plainRest = plain.getOverflowTextArea(0, 300, 200, 250);
        assertFalse(formattedRest.hasOverflowText());
        assertFalse(plainRest.hasOverflowText());
        Page second = Pdfs.addPage(document);
        second.getElements().add(formattedRest);
        second.getElements().add(plainRest);

        // pdftotext separates pages with form feeds, so pages[0] is the first page's text.
        String[] pages = Pdfs.drawAndRead(document).split("\f");
        // The space after "word1" keeps "word10" through "word19" from satisfying the check.
        assertTrue(pages[0], pages[0].contains("word1 ") && pages[0].contains("text1 "));
        assertFalse(pages[0], pages[0].contains("word60") || pages[0].contains("text60"));
        String text = String.join(" ", pages);
        // wordsOf rebuilds the same leading-space form, so equality shows that every word was
        // drawn once, in order, across both pages.
        assertEquals(formattedWords, wordsOf(text, "word"));
        assertEquals(plainWords, wordsOf(text, "text"));
    }

    @Test
    public void aFullyJustifiedParagraphOfOneLetterIsDrawn() throws Exception {
        FormattedTextAreaStyle style = new FormattedTextAreaStyle(FontFamily.getTimes(), 12, false);
        // A single-letter paragraph gives full justification one word and no gaps to spread; the
        // test also rejects a "Syntax Error" message in the reader's output.
        style.paragraph.align = TextAlign.FULL_JUSTIFY;
        Document document = new Document();
        Pdfs.addPage(document).getElements().add(new FormattedTextArea("<p>A</p>", 0, 0, 200, 100, style));
        String text = Pdfs.drawAndRead(document);
        assertTrue(text, text.contains("A") && !text.contains("Syntax Error"));
    }

    @Test
    public void kernedTextMayOpenWithAnIdeographAndAFullStop() throws Exception {
        // The text opens with an ideograph and an ideographic full stop, with kerning enabled, and
        // it passes if the Latin text after them is still extracted.
        TextArea area = new TextArea("\u597d\u3002 Good.", 0, 0, 200, 100, Font.getHelvetica(), 12);
        area.setKerningEnabled(true);
        Document document = new Document();
        Pdfs.addPage(document).getElements().add(area);
        String text = Pdfs.drawAndRead(document);
        assertTrue(text, text.contains("Good."));
    }

    @Test
    public void aParagraphThatAllowsOrphanLinesMayBeginOnTheLastLine() throws Exception {
        String words = " words words words words words words words words words words words words words words";
        // The low area puts Gamma's paragraph after Alpha and Beta near the bottom; with
        // allowOrphanLines its first line may still be drawn there.
        FormattedTextArea area = new FormattedTextArea("<p>Alpha</p><p>Beta</p><p allowOrphanLines='true'>Gamma"
                + words + "</p>", 0, 0, 200, 45, FontFamily.getTimes(), 12, false);
        Document document = new Document();
        Pdfs.addPage(document).getElements().add(area);
        String text = Pdfs.drawAndRead(document);
        assertTrue(text, text.contains("Gamma"));
    }

    /** The words of the text that begin with the prefix, in order, each after a space. */
    private static String wordsOf(String text, String prefix) {
        // Splits on runs of whitespace and keeps the prefixed words; for example, "word1 text1
        // word2" with "word" gives " word1 word2".
        return Arrays.stream(text.split("\\s+")).filter(w -> w.startsWith(prefix)).map(w -> " " + w)
                .collect(Collectors.joining());
    }
}
