package com.dravomex.dynamicpdf.pageelements;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.NumberingStyle;

/**
 * Lists drawn on a page. The package has no public top-level list class, so the list is made as an
 * item makes its nested lists; the nested one is added through the item's public sub-list calls.
 */
public class ListTest {
    @Test
    public void orderedListNumbersItsItemsAndIndentsTheBulletedNestedList() throws Exception {
        Document document = new Document();
        OrderedSubList list = new OrderedSubList(300, 300, Font.getHelvetica(), 12, NumberingStyle.ROMAN_UPPERCASE, false);
        list.setBulletSuffix(".");
        list.getListItems().add("First item");
        ListItem second = list.getListItems().add("Second item");
        UnorderedSubList nested = second.getSubLists().addUnorderedSubList(UnorderedListStyle.DASH);
        nested.getListItems().add("Inner one");
        nested.getListItems().add("Inner two");
        list.getListItems().add("Third item");
        Pdfs.addPage(document).getElements().add(list);
        String text = Pdfs.drawAndRead(document);
        assertTrue(text, text.matches("(?s).*\n( +)I\\. +First item\n\\1II\\. +Second item\n\\1 +- +Inner one\n"
                + "\\1 +- +Inner two\n\\1III\\. +Third item\n.*"));
    }
}
