package com.dravomex.dynamicpdf.pageelements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;

/** Draws documents of the element tests and reads them back with qpdf and poppler-utils. */
public final class Pdfs {
    private Pdfs() {
    }

    public static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Adds a letter page with half-inch margins to the document. */
    public static Page addPage(Document document) {
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 36);
        document.getPages().add(page);
        return page;
    }

    /** Draws the document to a file that qpdf finds sound. */
    public static File draw(Document document) throws IOException, InterruptedException {
        File pdf = File.createTempFile("elements", ".pdf");
        document.draw(pdf.getPath());
        assertTrue(run("qpdf", "--check", pdf.getPath()).contains("No syntax or stream encoding errors"));
        return pdf;
    }

    /** Renders the first page at the resolution given, in dots per inch. */
    public static BufferedImage render(File pdf, int dpi) throws IOException, InterruptedException {
        run("pdftoppm", "-png", "-r", String.valueOf(dpi), "-singlefile", pdf.getPath(), pdf.getPath());
        return ImageIO.read(new File(pdf.getPath() + ".png"));
    }

    /** Draws the document and gives its text as pdftotext -layout places it, pages split by form feeds. */
    public static String drawAndRead(Document document) throws IOException, InterruptedException {
        return run("pdftotext", "-layout", draw(document).getPath(), "-");
    }
}
