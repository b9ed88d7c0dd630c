/*
 * Draws circles filled with an AutoGradient and checks that the gradient's extent comes from the
 * filled shape's own bounds. The first test checks this by rendering the page and sampling pixel
 * colors, then by counting pattern fills in qpdf's QDF text. The second test reads the gradient
 * coordinates of a circle nested in a TransformationGroup that lies below the group's origin.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.Pdfs;
import com.dravomex.dynamicpdf.pageelements.TransformationGroup;

public class AutoGradientTest {
    @Test
    public void autoGradientRunsAcrossTheCircleItFillsAndNoFurther() throws Exception {
        Document document = new Document();
        Page page = Pdfs.addPage(document);
        AutoGradient gradient = new AutoGradient(90, new RgbColor(1f, 0f, 0f), new RgbColor(0f, 0f, 1f));
        page.getElements().add(new Circle(100, 100, 60, RgbColor.getBlack(), gradient));
        page.getElements().add(new Circle(300, 100, 60, RgbColor.getBlack())); // stroked only
        File pdf = Pdfs.draw(document), qdf = File.createTempFile("gradient", ".pdf");
        // Rendering at 72 dpi makes one pixel one point, so circle coordinates map straight to
        // pixels after the 36 pixel shift applied on both axes.
        BufferedImage image = Pdfs.render(pdf, 72);
        // The samples sit 10 points inside the circle's top and bottom edges (it spans y 40 to
        // 160), so each must be close to one end color: blue at the top, red at the bottom. A
        // gradient stretched over a larger area would give mixed colors here.
        Color top = new Color(image.getRGB(36 + 100, 36 + 50)), bottom = new Color(image.getRGB(36 + 100, 36 + 150));
        assertTrue(top + " " + bottom, top.getBlue() > 150 && top.getRed() < 100 && bottom.getRed() > 150 && bottom.getBlue() < 100);
        // QDF mode with object streams disabled writes content streams uncompressed, so drawing
        // operators can be searched as plain text.
        Pdfs.run("qpdf", "--qdf", "--object-streams=disable", pdf.getPath(), qdf.getPath());
        String objects = new String(Files.readAllBytes(qdf.toPath()), StandardCharsets.ISO_8859_1);
        // split(...).length - 1 counts the occurrences; exactly one pattern fill means only the
        // gradient-filled circle selects a pattern.
        assertEquals(objects, 1, objects.split(" scn\n").length - 1); // the stroked circle sets no pattern
    }

    @Test
    public void aShapeBelowItsGroupsOriginGetsItsOwnBoundsAsCoordinates() throws Exception {
        Document document = new Document();
        // the group's content is drawn from the bottom of its 100 point box: the circle's y runs from -140 to -60
        TransformationGroup group = new TransformationGroup(100, 100, 100, 100);
        group.add(new Circle(50, 200, 40, RgbColor.getBlack(), new AutoGradient(90, new RgbColor(1f, 0f, 0f), new RgbColor(0f, 0f, 1f))));
        Pdfs.addPage(document).getElements().add(group);
        File qdf = File.createTempFile("gradient", ".pdf");
        Pdfs.run("qpdf", "--qdf", "--object-streams=disable", Pdfs.draw(document).getPath(), qdf.getPath());
        String objects = new String(Files.readAllBytes(qdf.toPath()), StandardCharsets.ISO_8859_1);
        // The expected axis keeps x at the circle's center, 50, and runs y over the circle's own
        // bounds, written in qpdf's line-and-indent layout.
        assertTrue(objects, objects.contains("/Coords [\n      50\n      -140\n      50\n      -60\n    ]"));
    }
}
