/*
 * Builds one-page documents carrying XMP metadata or PDF/X output intents, draws them, rewrites
 * each file in qpdf's QDF form and asserts on fragments of that text. The shared helpers are qdf,
 * which turns a drawn file into searchable text, and between, which slices out the content of one
 * element. drawnWith bundles the drawing steps for tests that vary only the metadata.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.pageelements.Pdfs;
import com.dravomex.dynamicpdf.xmp.BasicJobTicketSchema;
import com.dravomex.dynamicpdf.xmp.DublinCoreSchema;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** XMP metadata and output intents of a document, read back by qpdf. */
public class PdfXTest {

    static String qdf(File pdf) throws Exception {
        // The temporary file gives qpdf a path to write to; the result is decoded as UTF-8 so
        // non-ASCII metadata text reads back as characters.
        File out = File.createTempFile("qdf", ".pdf");
        Pdfs.run("qpdf", "--qdf", "--object-streams=disable", pdf.getPath(), out.getPath());
        return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
    }

    static String between(String text, String tag) {
        // Returns the text between the first opening and the first closing tag of that name. The
        // opening tag is the name plus two bracket characters, so for dc:title the slice starts 10
        // characters after the match. Both tags must be present.
        return text.substring(text.indexOf("<" + tag + ">") + tag.length() + 2, text.indexOf("</" + tag + ">"));
    }

    @Test
    public void xmpLanguageListsHoldTheirOwnValues() throws Exception {
        Document document = new Document();
        Pdfs.addPage(document);
        // The title is set on the document, not on the schema, yet it must land in dc:title in the
        // same language-alternative form as the two values set on the schema.
        document.setTitle("The title");
        XmpMetadata xmp = new XmpMetadata();
        DublinCoreSchema dublinCore = xmp.getDublinCore();
        // The description goes in through setDefault and the rights through an explicit x-default
        // entry; both must produce identical markup.
        dublinCore.getDescription().setDefault("The description");
        dublinCore.getRights().addLang("x-default", "The rights");
        document.setXmpMetadata(xmp);

        String text = qdf(Pdfs.draw(document));
        assertEquals("<rdf:Alt><rdf:li xml:lang=\"x-default\">The title</rdf:li></rdf:Alt>", between(text, "dc:title"));
        assertEquals("<rdf:Alt><rdf:li xml:lang=\"x-default\">The description</rdf:li></rdf:Alt>", between(text, "dc:description"));
        assertEquals("<rdf:Alt><rdf:li xml:lang=\"x-default\">The rights</rdf:li></rdf:Alt>", between(text, "dc:rights"));
    }

    @Test
    public void aCharacterBeyondTheBasicPlaneIsOneReference() throws Exception {
        Document document = new Document();
        Pdfs.addPage(document);
        // The surrogate pair is one code point, (0xD83D - 0xD800) * 0x400 + (0xDE00 - 0xDC00) +
        // 0x10000 = 128512, which must be written as a single character reference, not one
        // reference per surrogate.
        document.setTitle("Smile \uD83D\uDE00");
        document.setXmpMetadata(new XmpMetadata());

        String text = qdf(Pdfs.draw(document));
        assertEquals("<rdf:Alt><rdf:li xml:lang=\"x-default\">Smile &#128512;</rdf:li></rdf:Alt>", between(text, "dc:title"));
    }

    /** The qdf text of a one-page document that carries the metadata. */
    private static String drawnWith(XmpMetadata xmp) throws Exception {
        Document document = new Document();
        Pdfs.addPage(document);
        document.setXmpMetadata(xmp);
        return qdf(Pdfs.draw(document));
    }

    @Test
    public void aJobTicketSchemaWithNoJobIsWritten() throws Exception {
        XmpMetadata xmp = new XmpMetadata();
        xmp.addSchema(new BasicJobTicketSchema());
        String text = drawnWith(xmp);
        // With no job added, the schema's description element must still be written, closed right
        // after its namespace declaration.
        assertTrue(text, text.contains("xmlns:xmpBJ=\"http://ns.adobe.com/xap/1.0/bj/\"></rdf:Description>"));
    }

    @Test
    public void aJobUrlIsEscapedLikeItsNameAndId() throws Exception {
        XmpMetadata xmp = new XmpMetadata();
        BasicJobTicketSchema jobTicket = new BasicJobTicketSchema();
        jobTicket.getJobRef().add("Proofs", "7", new URL("http://example.com/job?id=7&step=2"));
        xmp.addSchema(jobTicket);
        String text = drawnWith(xmp);
        // The & in the query string must come out as &amp; inside the element.
        assertEquals("http://example.com/job?id=7&amp;step=2", between(text, "stJob:url"));
    }

    @Test
    public void eachThumbnailAddedIsWrittenOnce() throws Exception {
        XmpMetadata xmp = new XmpMetadata();
        for (int i = 1; i <= 3; i++) {
            // Each entry gets the loop index for its two numbers and as its one image byte, so the
            // three entries differ.
            xmp.getBasicSchema().getThumbnails().add(i, i, "JPEG", new byte[] {(byte)i});
        }
        String text = drawnWith(xmp);
        // Counting image elements catches entries that are dropped or written twice: exactly three
        // are expected.
        assertEquals(text, 3, text.split("<xmpGImg:image>").length - 1);
    }

    @Test
    public void predefinedOutputIntentDraws() throws Exception {
        Document document = new Document();
        Pdfs.addPage(document);
        document.setPdfXVersion(PdfXVersion.PDF_X_1a_2003);
        document.getOutputIntents().add(OutputIntent.getUSWebCoatedSwop());

        // Whitespace is collapsed to single spaces so QDF line breaks and indentation do not
        // affect the match.
        String text = qdf(Pdfs.draw(document)).replaceAll("\\s+", " ");
        assertTrue(text, text.contains("/OutputIntents [ << /OutputConditionIdentifier (CGATS TR 001)"
                + " /RegistryName (http://www.color.org) /S /GTS_PDFX /Type /OutputIntent >> ]"));
    }
}
