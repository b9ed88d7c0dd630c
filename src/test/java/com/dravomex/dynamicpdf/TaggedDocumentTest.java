/*
 * Builds tagged documents in memory, draws them to a PDF file and reads the file back with
 * pdftotext and qpdf to check the marked content and the structure tree that drawing writes. The
 * first test mixes a background image, a decorated label, a text area, both table kinds and
 * justified one-letter lines. It then counts the lines holding a BDC or BMC operator against the
 * lines holding EMC, so an unmatched begin or end fails. The second test checks that artifact rows
 * given a BoundingBox built with no arguments are written with the box of their row. The third
 * calls linkStructure directly, with no drawing at all.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.Pdfs;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.pageelements.UnorderedList;

/** A tagged page read back: each marked-content sequence is ended once, and the structure tree is written. */
public class TaggedDocumentTest {
    /**
     * Compiles with MULTILINE so ^ and $ anchor at each line of qpdf's output, which lets begin
     * and end operators be counted line by line.
     */
    static long count(String regex, String text) {
        return Pattern.compile(regex, Pattern.MULTILINE).matcher(text).results().count();
    }

    @Test
    public void textAreasTablesDecorationsAndBackgroundsEndWhatTheyBegin() throws Exception {
        Document document = new Document();
        // These TagOptions make the drawn file tagged, which the /StructTreeRoot and /ParentTree
        // check at the end relies on.
        document.setTag(new TagOptions());
        Page page = Pdfs.addPage(document);
        // a background artifact with the bounding box of the page
        File png = File.createTempFile("background", ".png");
        // A 2 by 2 black PNG is enough, because only its artifact marking and bounding box are
        // checked, not its pixels.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        page.getElements().add(new BackgroundImage(png.getPath()));
        // one paragraph, drawn in a temporary P; underline and strikethrough are artifacts after it
        Label label = new Label("Tagged label", 0, 0, 504, 30, Font.getHelvetica(), 24);
        label.setUnderline(true);
        label.setStrikethrough(true);
        page.getElements().add(label);
        // two paragraphs: a P for each
        page.getElements().add(new TextArea("First paragraph.\nSecond paragraph.", 0, 50, 250, 100,
                Font.getTimesRoman(), 14));
        Table table = new Table(0, 200, 200, 100, Font.getHelvetica(), 12);
        table.getColumns().add(100);
        table.getColumns().add(100);
        Row row = table.getRows().add(20);
        row.getCellList().add("A1");
        row.getCellList().add("B1");
        page.getElements().add(table);
        // a table whose first row is an artifact: the artifact is ended and the rows after it are tagged
        Table2 table2 = new Table2(0, 300, 200, 100, Font.getHelvetica(), 12);
        table2.getColumns().add(100);
        Row2 row2 = table2.getRows().add();
        row2.setTag(new Artifact());
        row2.getCells().add("A1");
        table2.getRows().add().getCells().add("A2");
        page.getElements().add(table2);
        // fully justified one-letter lines, plain and kerned: no spacing to spread
        for (boolean kerned : new boolean[] {false, true}) {
            // The kerned letter is placed at x 100 so that the two one-letter areas do not
            // overlap.
            TextArea letter = new TextArea("Z", kerned ? 100 : 0, 350, 50, 20, Font.getHelvetica(), 12, TextAlign.FULL_JUSTIFY);
            letter.setKerningEnabled(kerned);
            page.getElements().add(letter);
        }
        File pdf = Pdfs.draw(document);

        // With -layout, pdftotext keeps the cells of a row on one line, which the regex below
        // needs to find A1 and B1 separated only by spaces.
        String text = Pdfs.run("pdftotext", "-layout", pdf.getPath(), "-");
        assertFalse(text, text.contains("Syntax"));
        assertTrue(text, text.matches("(?s).*Tagged label\\s+First paragraph\\.\\s+Second paragraph\\.\\s+A1 +B1.*"));
        // qpdf's QDF mode with object streams off writes content streams uncompressed and
        // normalized, so operators can be matched with line anchors.
        String objects = Pdfs.run("qpdf", "--qdf", "--object-streams=disable", pdf.getPath(), "-");
        assertTrue(objects.contains("/StructTreeRoot") && objects.contains("/ParentTree"));
        // The page box is given as 0 792 612 0, with its y values running from the top edge down.
        assertTrue(objects.contains("/Artifact<</Type/Background/BBox[ 0 792 612 0]>> BDC"));
        // Each begin line ends in BDC or BMC and each end is a line of just EMC, so equal counts
        // mean no sequence was left open or ended twice.
        assertEquals(count(" B[DM]C$", objects), count("^EMC$", objects));
    }

    @Test
    public void artifactRowsGetTheBoxOfTheRow() throws Exception {
        Document document = new Document();
        document.setTag(new TagOptions());
        Page page = Pdfs.addPage(document);
        Table table = new Table(0, 0, 200, 100, Font.getHelvetica(), 12);
        table.getColumns().add(200);
        Row row = table.getRows().add(20);
        row.getCellList().add("A1");
        row.setTag(new Artifact(new BoundingBox()));
        page.getElements().add(table);
        Table2 table2 = new Table2(0, 100, 200, 100, Font.getHelvetica(), 12);
        table2.getColumns().add(200);
        Row2 row2 = table2.getRows().add();
        row2.getCells().add("A2");
        row2.setTag(new Artifact(new BoundingBox()));
        page.getElements().add(table2);
        String objects = Pdfs.run("qpdf", "--qdf", "--object-streams=disable", Pdfs.draw(document).getPath(), "-");
        // The regex expects x from 36 to 236, the 200-point row width shifted by 36, and accepts
        // any y values. Exactly two such lines means each row, one from each table kind, got a box
        // of its own.
        assertEquals(objects, 2, count("^/Artifact<</BBox\\[ 36 [\\d.]+ 236 [\\d.]+\\]>> BDC$", objects));
    }

    @Test
    public void linkingAnUntaggedTable2OrListGivesItItsDefaultTagOrNone() {
        // Only the tags that linkStructure assigns are checked, so no page or drawing is needed;
        // the document element serves as parent.
        StructureElement document = Tag.getDocument();
        Table2 table2 = new Table2(0, 0, 200, 100);
        table2.linkStructure(document, false, null, false);
        assertEquals(TagType.getTable(), ((StructureElement) table2.getTag()).getTagType());
        assertEquals(document, ((StructureElement) table2.getTag()).getParent());
        UnorderedList list = new UnorderedList(0, 0, 200, 100, Font.getHelvetica(), 12);
        // Unlike the Table2, the untagged list must be left with no tag after linking.
        list.linkStructure(document, false, null, false);
        assertEquals(null, list.getTag());
    }
}
