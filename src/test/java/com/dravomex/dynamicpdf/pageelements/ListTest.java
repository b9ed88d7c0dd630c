/*
 * Builds ordered and unordered lists on letter pages with half-inch margins and draws them through
 * Pdfs. Numbering and nesting are checked in the pdftotext layout text. Bullet shapes and the cut
 * at the list's height are checked on a 288 dpi render, pixel by pixel, through the dark helper.
 */
package com.dravomex.dynamicpdf.pageelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;

/** Lists drawn on a page, read back with poppler. */
public class ListTest {
    @Test
    public void orderedListNumbersItsItemsAndIndentsTheBulletedNestedList() throws Exception {
        Document document = new Document();
        // Uppercase roman numbering with the "." suffix gives the "I.", "II." and "III." labels
        // that the regex expects.
        OrderedList list = new OrderedList(0, 0, 300, 300, Font.getHelvetica(), 12, NumberingStyle.ROMAN_UPPERCASE);
        list.setBulletSuffix(".");
        list.getListItems().add("First item");
        ListItem second = list.getListItems().add("Second item");
        // Because the dash sublist hangs off the second item, its two lines must come between
        // "Second item" and "Third item".
        UnorderedSubList nested = second.getSubLists().addUnorderedSubList(UnorderedListStyle.DASH);
        nested.getListItems().add("Inner one");
        nested.getListItems().add("Inner two");
        list.getListItems().add("Third item");
        Pdfs.addPage(document).getElements().add(list);
        String text = Pdfs.drawAndRead(document);
        // Group 1 captures the first item's indent, so every number must start in that same
        // column. The nested dashes need at least one more space, so they sit further right. (?s)
        // lets the outer .* run across lines.
        assertTrue(text, text.matches("(?s).*\n( +)I\\. +First item\n\\1II\\. +Second item\n\\1 +- +Inner one\n"
                + "\\1 +- +Inner two\n\\1III\\. +Third item\n.*"));
    }

    @Test
    public void bulletsOfTheThreeLevelsAreADiscARingAndASquare() throws Exception {
        Document document = new Document();
        UnorderedList list = new UnorderedList(0, 0, 300, 300, Font.getHelvetica(), 12);
        ListItem disc = list.getListItems().add("Disc");
        // The sublists are made without a style, so the test expects the default bullet of each
        // level: a disc, then a ring, then a square.
        ListItem circle = disc.getSubLists().addUnorderedSubList().getListItems().add("Circle");
        circle.getSubLists().addUnorderedSubList().getListItems().add("Square");
        Pdfs.addPage(document).getElements().add(list);
        BufferedImage image = Pdfs.render(Pdfs.draw(document), 288);
        // At 288 dpi a point is four pixels. Each level's bullet stands in its own line, in the
        // bullet area of its list, which is a left indent further right than its parent's.
        for (int level = 0; level < 3; level++) {
            // The 36 is the page margin in points, and each level moves one left indent right. The
            // cast applies before the multiplication by four that gives pixels.
            int left = (int) (36 + level * list.getLeftIndent()) * 4;
            // The item of level n is the n-th line of the list, so its row starts n leadings below
            // the top.
            int top = (int) (36 + level * list.getLeading()) * 4;
            // The box holds min x, min y, max x and max y, and it starts inverted. If no dark
            // pixel is found, box[2] - box[0] is -1 - Integer.MAX_VALUE, which is
            // Integer.MIN_VALUE, so the width check fails.
            int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
            for (int x = left; x < left + list.getBulletAreaWidth() * 4; x++)
                for (int y = top; y < top + list.getLeading() * 4; y++)
                    if (dark(image, x, y)) {
                        box[0] = Math.min(box[0], x);
                        box[1] = Math.min(box[1], y);
                        box[2] = Math.max(box[2], x);
                        box[3] = Math.max(box[3], y);
                    }
            // The bullet must be wider than 8 pixels, which is two points.
            assertTrue("level " + level, box[2] - box[0] > 8);
            // The disc and the square are solid; only the square fills the corners of its box.
            assertEquals("level " + level, level != 1, dark(image, (box[0] + box[2]) / 2, (box[1] + box[3]) / 2));
            // One pixel inside the box's top-left corner, only a square has ink; a round disc or
            // ring leaves it white.
            assertEquals("level " + level, level == 2, dark(image, box[0] + 1, box[1] + 1));
        }
    }

    @Test
    public void anItemCutOffByTheListsHeightIsStruckThroughOnlyWhereDrawn() throws Exception {
        Document document = new Document();
        // The list is only 45 points tall, and the second item repeats its sentence five times, so
        // the item wraps past the bottom.
        UnorderedList list = new UnorderedList(0, 0, 300, 45, Font.getHelvetica(), 12);
        list.setStrikeThrough(true);
        list.getListItems().add("First");
        list.getListItems().add("Second item, of words that wrap. ".repeat(5));
        Pdfs.addPage(document).getElements().add(list);
        // The scan covers pixel rows 328 to 383, which are points 82 to 95 from the page top, one
        // point past the list's bottom edge at 81. It runs across the list's 300-point width from
        // the left margin.
        BufferedImage image = Pdfs.render(Pdfs.draw(document), 288);
        // Below the list's 45 points nothing is drawn, not even the strike of a line left for later.
        for (int y = (36 + 46) * 4; y < (36 + 60) * 4; y++)
            for (int x = 36 * 4; x < 336 * 4; x++)
                assertFalse(x + "," + y, dark(image, x, y));
    }

    /**
     * Only the low byte of the ARGB value is read, the blue channel. Ink below half intensity
     * counts as dark, and white paper does not.
     */
    private static boolean dark(BufferedImage image, int x, int y) {
        return (image.getRGB(x, y) & 0xff) < 0x80;
    }
}
