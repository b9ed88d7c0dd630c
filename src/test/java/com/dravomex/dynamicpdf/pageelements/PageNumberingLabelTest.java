/*
 * Puts a PageNumberingLabel on each page and reads the document back as pdftotext layout text. In
 * that text a form feed ends each page, so each expected label is tied to one page and its place
 * in the sequence.
 */
package com.dravomex.dynamicpdf.pageelements;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;

/** Page numbering labels: each page shows its own numbers in the pattern's tokens. */
public class PageNumberingLabelTest {
    @Test
    public void eachPageShowsItsNumberOfTheTotal() throws Exception {
        Document document = new Document();
        for (int i = 0; i < 2; i++)
            Pdfs.addPage(document).getElements()
                    .add(new PageNumberingLabel("Page %%CP%% of %%TP%%", 0, 0, 300, 20, Font.getHelvetica(), 12));
        String text = Pdfs.drawAndRead(document);
        // Each label must come before its own form feed, and only whitespace may follow the last
        // one.
        assertTrue(text, text.matches("(?s).*Page 1 of 2\\s*\f.*Page 2 of 2\\s*\f\\s*"));
    }

    @Test
    public void sectionTokensCountWithinEachSectionInItsStyle() throws Exception {
        Document document = new Document();
        for (int i = 0; i < 5; i++) {
            // Sections begin before pages 1 and 3. Pages 1 to 2 count in lowercase roman with the
            // "A-" prefix, and pages 3 to 5 count numerically with "B-".
            if (i == 0)
                document.getSections().begin(NumberingStyle.ROMAN_LOWERCASE, "A-");
            if (i == 2)
                document.getSections().begin(NumberingStyle.NUMERIC, "B-");
            // The pattern mixes the whole-document tokens, with CP forced to uppercase roman by
            // "(I)", and the section's prefix, page and total. For example, page 4 reads "IV/5 B-2
            // of 3".
            Pdfs.addPage(document).getElements().add(new PageNumberingLabel(
                    "%%CP(I)%%/%%TP%% %%PR%%%%SP%% of %%ST%%, 100%%%", 0, 0, 300, 20, Font.getHelvetica(), 12));
        }
        String text = Pdfs.drawAndRead(document);
        // The literal "100%%%" of the pattern is expected to show as "100%%" on every page.
        assertTrue(text, text.matches("(?s).*I/5 A-i of ii, 100%%\\s*\f.*II/5 A-ii of ii, 100%%\\s*\f"
                + ".*III/5 B-1 of 3, 100%%\\s*\f.*IV/5 B-2 of 3, 100%%\\s*\f.*V/5 B-3 of 3, 100%%\\s*\f\\s*"));
    }
}
