package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The example's PDF, read back with poppler-utils and qpdf. */
public class FirstDocumentTest {
    private static File pdf;

    @BeforeClass
    public static void writeTheExample() throws IOException {
        pdf = File.createTempFile("first", ".pdf");
        FirstDocument.main(new String[] {pdf.getPath()});
    }

    static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    @Test
    public void qpdfFindsTheFileSound() throws Exception {
        assertTrue(run("qpdf", "--check", pdf.getPath()).contains("No syntax or stream encoding errors"));
    }

    @Test
    public void unlicensedPageCarriesTheMarkAndItsLink() throws Exception {
        File expanded = File.createTempFile("first", ".qdf.pdf");
        run("qpdf", "--qdf", "--object-streams=disable", pdf.getPath(), expanded.getPath());
        String objects = new String(Files.readAllBytes(expanded.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(objects.contains("/Subtype /Link"));
        assertTrue(objects.contains("/S /URI"));
        assertTrue(objects.contains(".25 .1424 0 .0926 k"));
    }

    @Test
    public void textComesBackWithTheAreasLineBreaks() throws Exception {
        String text = run("pdftotext", "-layout", pdf.getPath(), "-");
        assertTrue(text, text.contains(FirstDocument.LABEL));
        String paragraph = text.substring(text.indexOf(FirstDocument.LABEL) + FirstDocument.LABEL.length()).trim();
        assertEquals(FirstDocument.PARAGRAPH, paragraph.replaceAll("\\s+", " "));
        assertTrue("the paragraph wraps: " + text, paragraph.lines().count() >= 4);
        assertTrue(run("pdffonts", pdf.getPath()).contains("Times-Roman"));
    }
}
