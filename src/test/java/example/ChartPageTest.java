package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The chart example's page, read back with qpdf and poppler-utils. */
public class ChartPageTest {
    @Test
    public void onePageShowsEachSeriesWithItsLegendAndLabels() throws Exception {
        File pdf = File.createTempFile("chart", ".pdf");
        ChartPage.main(new String[] {pdf.getPath()});
        assertTrue(FirstDocumentTest.run("qpdf", "--check", pdf.getPath()).contains("No syntax or stream encoding errors"));
        assertTrue(FirstDocumentTest.run("pdfinfo", pdf.getPath()).contains("Pages:           1"));
        List<String> words = Arrays.asList(FirstDocumentTest.run("pdftotext", pdf.getPath(), "-").split("\\s+"));
        assertTrue(words.toString(), words.containsAll(Arrays.asList(
                "Sales", "North", "South", "Visits", "Jan", "Apr", "Apples", "Pears", "Plums", "34", "28", "19")));
        assertEquals("", FirstDocumentTest.run("pdftoppm", "-png", "-r", "30", pdf.getPath(), pdf.getPath())); // no syntax errors
    }
}
