/*
 * Adds one outline entry per page zoom, all going to page 1, and sets the zoom the document opens
 * at. It then draws the document and scans the raw file bytes in order for each /Dest array,
 * comparing the destination each zoom writes with the one the PDF format defines, and checks the
 * /OpenAction.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.dravomex.dynamicpdf.pageelements.Pdfs;

/** Outlines going to a page at each zoom, and the zoom a document opens at, checked by qpdf. */
public class ZoomDestinationTest {
    @Test
    public void eachZoomWritesTheDestinationThePdfFormatDefinesForIt() throws Exception {
        Document document = new Document();
        Pdfs.addPage(document);
        PageZoom[] zooms = {PageZoom.RETAIN, PageZoom.FIT_PAGE, PageZoom.FIT_WIDTH, PageZoom.FIT_HEIGHT, PageZoom.FIT_BOX, PageZoom.NONE};
        for (PageZoom zoom : zooms)
            document.getOutlines().add("Zoom", new ZoomDestination(1, zoom));
        document.setInitialPageZoom(PageZoom.FIT_HEIGHT);
        File pdf = Pdfs.draw(document);
        // ISO-8859-1 maps each byte to one char, so binary stream data cannot break regex matching
        // over the dictionaries.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        Matcher dest = Pattern.compile("/Dest\\[\\d+ 0 R([^\\]]*)\\]").matcher(text);
        StringBuilder names = new StringBuilder();
        while (dest.find())
            names.append(dest.group(1)).append(';');
        // RETAIN and NONE both come out as /XYZ with a null left, top and zoom.
        assertEquals("/XYZ null null null;/Fit;/FitH null;/FitV null;/FitB;/XYZ null null null;", names.toString());
        assertTrue(text, text.contains("/OpenAction[3 0 R/FitV null]"));
    }
}
