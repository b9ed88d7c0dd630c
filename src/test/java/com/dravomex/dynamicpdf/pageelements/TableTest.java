/*
 * Builds each scenario twice, once with Table and once with Table2, and usually places both on one
 * page, the second 300 points lower. The two kinds must lay out alike. This is checked through
 * pdftotext text, a 72 dpi render, or qpdf's uncompressed dump of the page content stream.
 * Overflow tests take the overflow tables that the first tables hand back and place them on later
 * pages.
 */
package com.dravomex.dynamicpdf.pageelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;

/** Tables of both kinds, drawn with borders and text, read back with poppler. */
public class TableTest {
    /**
     * The grid reads row by row. The third row shows only B2 and C2, because A1 spans two rows and
     * holds column A.
     */
    private static final String GRID = "(?s).*Spanning two columns +C\\s+A1 +B1 +C1\\s+B2 +C2.*";

    @Test
    public void tablesDrawTheirCellsInRowsAndColumnsWithSpans() throws Exception {
        Document document = new Document();
        Table table = new Table(0, 0, 300, 200, Font.getHelvetica(), 12);
        // At y 300 plus the 36-point margin, the second table's top is at 336 points, a value the
        // pixel check uses.
        Table2 table2 = new Table2(0, 300, 300, 200, Font.getHelvetica(), 12);
        for (int i = 0; i < 3; i++) {
            table.getColumns().add(100);
            table2.getColumns().add(100);
        }
        // Table rows take an explicit height of 20, while Table2 rows are added without one.
        Row row = table.getRows().add(20);
        // The second argument is a column span, so this cell covers columns A and B and "C" falls
        // in the third.
        row.getCellList().add("Spanning two columns", 2);
        row.getCellList().add("C");
        row = table.getRows().add(20);
        // Here the span is one column by two rows, so A1 also occupies column A of the next row.
        row.getCellList().add("A1", 1, 2);
        row.getCellList().add("B1");
        row.getCellList().add("C1");
        row = table.getRows().add(20);
        // With column A taken by A1, these two cells land in columns B and C.
        row.getCellList().add("B2");
        row.getCellList().add("C2");
        Row2 row2 = table2.getRows().add();
        row2.getCells().add("Spanning two columns", 2);
        row2.getCells().add("C");
        row2 = table2.getRows().add();
        row2.getCells().add("A1", 1, 2);
        row2.getCells().add("B1");
        row2.getCells().add("C1");
        row2 = table2.getRows().add();
        row2.getCells().add("B2");
        row2.getCells().add("C2");
        Page page = Pdfs.addPage(document);
        page.getElements().add(table);
        page.getElements().add(table2);
        File pdf = Pdfs.draw(document);
        String text = Pdfs.run("pdftotext", "-layout", pdf.getPath(), "-");
        // With a limit of 3, the text splits into the part before the first table and one part for
        // each table. Each part then gets back the "Spanning" word that split removed before it is
        // matched.
        String[] halves = text.split("Spanning", 3);
        assertEquals(text, 3, halves.length);
        assertTrue(text, ("Spanning" + halves[1]).matches(GRID));
        assertTrue(text, ("Spanning" + halves[2]).matches(GRID));
        assertFalse(table.hasOverflowRows());
        assertFalse(table2.hasOverflowRows());
        // At 72 dpi a pixel is a point: the first row of each table has borders at its sides and
        // between the spanning cell and the third, and none inside the spanning cell.
        BufferedImage image = Pdfs.render(pdf, 72);
        // The tops of the two tables are at 36 and 336. The x values are the column edges, and 136
        // lies inside the spanning cell, so only it must lack a border. Rows top+2 to top+18 stay
        // clear of the horizontal borders of the 20-point row.
        for (int top : new int[] {36, 336})
            for (int x : new int[] {36, 136, 236, 336})
                assertEquals("x " + x + ", y " + top, x != 136, IntStream.rangeClosed(top + 2, top + 18)
                        .allMatch(y -> (image.getRGB(x, y) & 0xff) < 0x80));
    }

    @Test
    public void aCellSpanningRowsWithoutContentOfTheirOwnGivesThemItsHeight() throws Exception {
        Document document = new Document();
        Table table = new Table(0, 0, 200, 200, Font.getHelvetica(), 12);
        table.getColumns().add(100);
        // The first row holds only a cell spanning two rows, and the second row is left empty, so
        // "After" must follow the spanning text directly.
        table.getRows().add().getCellList().add("Spans two rows", 1, 2);
        table.getRows().add();
        table.getRows().add().getCellList().add("After");
        Table2 table2 = new Table2(0, 300, 200, 200, Font.getHelvetica(), 12);
        table2.getColumns().add(100);
        table2.getRows().add().getCells().add("Spans two rows", 1, 2);
        table2.getRows().add();
        table2.getRows().add().getCells().add("Later");
        Page page = Pdfs.addPage(document);
        page.getElements().add(table);
        page.getElements().add(table2);
        String text = Pdfs.drawAndRead(document);
        assertTrue(text, text.matches("(?s).*Spans two rows\\s+After.*Spans two rows\\s+Later.*"));
    }

    @Test
    public void rowsBeyondTheAreaContinueInOverflowTablesUnderTheRepeatedHeader() throws Exception {
        Document document = new Document();
        // Eight rows of 20 points, a header and N1 to N7, meet a 100-point height. The header and
        // N1 to N4 fill it, and N5 onward overflows.
        Table table = new Table(0, 0, 200, 100, Font.getHelvetica(), 12);
        Table2 table2 = new Table2(0, 300, 200, 100, Font.getHelvetica(), 12);
        table.getColumns().add(100);
        table.getColumns().add(100);
        table2.getColumns().add(100);
        table2.getColumns().add(100);
        // Repeating one header row puts "Number Square" again at the top of the overflow table,
        // where the second page's check looks for it.
        table.setRepeatColumnHeaderCount(1);
        table2.setRepeatColumnHeaderCount(1);
        for (int i = 0; i <= 7; i++) {
            Row row = table.getRows().add(20);
            row.getCellList().add(i == 0 ? "Number" : "N" + i);
            row.getCellList().add(i == 0 ? "Square" : "S" + i * i);
            Row2 row2 = table2.getRows().add();
            row2.getCells().add(i == 0 ? "Number" : "M" + i);
            row2.getCells().add(i == 0 ? "Square" : "Q" + i * i);
        }
        Page first = Pdfs.addPage(document);
        first.getElements().add(table);
        first.getElements().add(table2);
        // Overflow is reported right after the tables are added, before the document is drawn.
        assertTrue(table.hasOverflowRows());
        assertTrue(table2.hasOverflowRows());
        Page second = Pdfs.addPage(document);
        second.getElements().add(table.getOverflowRows());
        second.getElements().add(table2.getOverflowRows());
        // The header and three rows make 80 points, within 100, so the overflow table has no
        // overflow of its own.
        assertFalse(table.getOverflowRows().hasOverflowRows());

        String[] pages = Pdfs.drawAndRead(document).split("\f");
        assertTrue(pages[0], pages[0].matches("(?s).*Number +Square\\s+N1 +S1\\s+N2 +S4\\s+N3 +S9\\s+N4 +S16\\s.*"));
        assertTrue(pages[0], pages[0].matches("(?s).*Number +Square\\s+M1 +Q1\\s+M2 +Q4\\s+M3 +Q9\\s+M4 +Q16\\s.*"));
        assertFalse(pages[0], pages[0].contains("N5") || pages[0].contains("M5"));
        assertTrue(pages[1], pages[1].matches("(?s).*Number +Square\\s+N5 +S25\\s+N6 +S36\\s+N7 +S49\\s.*"));
        assertTrue(pages[1], pages[1].matches("(?s).*Number +Square\\s+M5 +Q25\\s+M6 +Q36\\s+M7 +Q49\\s.*"));
        assertFalse(pages[1], pages[1].contains("N4") || pages[1].contains("M4"));
    }

    @Test
    public void columnsBeyondTheAreaContinueInOverflowTablesBesideTheRepeatedRowHeader() throws Exception {
        Document document = new Document();
        // Columns are 100 wide in a 250-point area, and column 0 repeats as the row header. So
        // each part fits column 0 plus one more, and columns 1, 2 and 3 take three parts.
        Table table = new Table(0, 0, 250, 100, Font.getHelvetica(), 12);
        Table2 table2 = new Table2(0, 300, 250, 100, Font.getHelvetica(), 12);
        for (int c = 0; c < 4; c++) {
            table.getColumns().add(100);
            table2.getColumns().add(100);
        }
        table.setRepeatRowHeaderCount(1);
        table2.setRepeatRowHeaderCount(1);
        for (int r = 0; r < 2; r++) {
            Row row = table.getRows().add(20);
            Row2 row2 = table2.getRows().add();
            for (int c = 0; c < 4; c++) {
                row.getCellList().add("R" + r + "C" + c);
                row2.getCells().add("r" + r + "c" + c);
            }
        }
        // Each pass adds the current Table to a new page and the current Table2 to that same page.
        // It then moves both to their overflow columns, and the third part must have none.
        for (int page = 1; page <= 3; page++) {
            Pdfs.addPage(document).getElements().add(table);
            document.getPages().getPage(page - 1).getElements().add(table2);
            assertEquals(page < 3, table.hasOverflowColumns());
            assertEquals(page < 3, table2.hasOverflowColumns());
            if (page < 3) {
                table = table.getOverflowColumns();
                table2 = table2.getOverflowColumns();
            }
        }
        String[] pages = Pdfs.drawAndRead(document).split("\f");
        // Page c-1 holds column 0 beside column c, Table's rows above Table2's.
        for (int c = 1; c < 4; c++)
            assertTrue(pages[c - 1], pages[c - 1].matches("(?s).*\n +R0C0 +R0C" + c + "\n +R1C0 +R1C" + c
                    + "\n.*\n +r0c0 +r0c" + c + "\n +r1c0 +r1c" + c + "\n.*"));
    }

    @Test
    public void aRowIteratesOnlyTheCellsItHolds() {
        Table table = new Table(0, 0, 200, 100, Font.getHelvetica(), 12);
        Table2 table2 = new Table2(0, 0, 200, 100, Font.getHelvetica(), 12);
        for (int i = 0; i < 2; i++) {
            table.getColumns().add(100);
            table2.getColumns().add(100);
        }
        Row row = table.getRows().add(20);
        Row2 row2 = table2.getRows().add();
        // Each add returns the cell it created, and the iterators must yield exactly those cells
        // and nothing for the empty second column.
        Object a = row.getCellList().add("A"), b = row2.getCells().add("B");
        ArrayList<Object> cells = new ArrayList<>();
        row.getCellList().getIterator().forEachRemaining(cells::add);
        row2.getCells().getIterator().forEachRemaining(cells::add);
        assertEquals(Arrays.asList(a, b), cells);
    }

    @Test
    public void cellsWhoseUnderlineIsLeftToInheritAreNotUnderlined() throws Exception {
        String[] contents = new String[2];
        // The two passes differ only in the cell default's underline, FALSE or INHERIT.
        InheritableBoolean[] underlines = {InheritableBoolean.FALSE, InheritableBoolean.INHERIT};
        for (int i = 0; i < 2; i++) {
            Document document = new Document();
            Table2 table = new Table2(0, 0, 200, 100, Font.getHelvetica(), 12);
            table.getColumns().add(100);
            table.getCellDefault().setUnderline(underlines[i]);
            table.getRows().add().getCells().add("A1");
            Pdfs.addPage(document).getElements().add(table);
            // qpdf's qdf mode with object streams disabled writes uncompressed objects, marking
            // the page stream with a "Contents for page 1" comment. The slice runs from that
            // comment to its endstream.
            String objects = Pdfs.run("qpdf", "--qdf", "--object-streams=disable", Pdfs.draw(document).getPath(), "-");
            int start = objects.indexOf("%% Contents for page 1");
            contents[i] = objects.substring(start, objects.indexOf("endstream", start));
        }
        // Equal content streams mean that inheriting the underline draws just what FALSE draws.
        assertEquals(contents[0], contents[1]);
    }
}
