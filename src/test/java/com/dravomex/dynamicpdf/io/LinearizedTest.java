/*
 * Draws three-page documents in the linearized format and checks them with qpdf's linearization
 * and syntax checks, pdftotext, pdfinfo and pdfsig, adding in turn a form field, RC4 security, a
 * title outside Latin-1 or a signature. Other tests drive Encrypter, Aes256Encrypter and the
 * content classes directly. A SplitContent must encrypt its own bytes and then its inner
 * ChainContent as one continuous run of the cipher. A write that fails after 100 bytes must
 * surface as GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

import com.dravomex.dynamicpdf.Certificate;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.PdfFormat;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.TextArea;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;
import com.dravomex.dynamicpdf.pageelements.forms.TextField;

/** Documents drawn linearized ("fast web view"), read back with qpdf and poppler-utils. */
public class LinearizedTest {

    static String run(String... command) throws IOException, InterruptedException {
        // Merging stderr into the output puts a tool's messages into the assertion text. Reading
        // to the end before waitFor keeps a full pipe from stalling the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    // Three pages of text; the later pages share a font the first page does not use.
    static Document document() {
        Document document = new Document();
        document.setPdfFormat(PdfFormat.LINEARIZED);
        for (int i = 1; i <= 3; i++) {
            Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
            page.getElements().add(new Label("Label of page " + i, 0, 0, 504, 30, Font.getHelvetica(), 24));
            // Page 1 uses Times Roman while pages 2 and 3 use Courier; the Helvetica labels appear
            // on every page.
            page.getElements().add(new TextArea("Paragraph of page " + i, 0, 50, 250, 100,
                    i == 1 ? Font.getTimesRoman() : Font.getCourier(), 14));
            document.getPages().add(page);
        }
        return document;
    }

    static File draw(Document document) throws Exception {
        File pdf = File.createTempFile("linearized", ".pdf");
        document.draw(pdf.getPath());
        return pdf;
    }

    @Test
    public void pagesAreLinearizedWithExactHintTables() throws Exception {
        File pdf = draw(document());
        assertTrue(run("qpdf", "--check-linearization", pdf.getPath()).contains("no linearization errors"));
        // pdftotext ends each page with a form feed, so page i is element i - 1 of the split.
        String[] pages = run("pdftotext", pdf.getPath(), "-").split("\f");
        for (int i = 1; i <= 3; i++) {
            assertTrue(pages[i - 1], pages[i - 1].contains("Label of page " + i));
            assertTrue(pages[i - 1], pages[i - 1].contains("Paragraph of page " + i));
        }
    }

    @Test
    public void aFormFieldOnALaterPageGivesTheCatalogItsAcroForm() throws Exception {
        Document document = document();
        document.getPages().getPage(1).getElements().add(new TextField("name", 0, 300, 200, 30));
        File pdf = draw(document);
        assertTrue(run("qpdf", "--check-linearization", pdf.getPath()).contains("no linearization errors"));
        assertTrue(run("qpdf", "--check", pdf.getPath()).contains("No syntax or stream encoding errors"));
        // pdfinfo reports AcroForm as the form type when the catalog holds one.
        assertTrue(run("pdfinfo", pdf.getPath()).contains("AcroForm"));
    }

    @Test
    public void anEncryptedDocumentHasItsStringsAndHintStreamEncrypted() throws Exception {
        Document document = document();
        // The owner password comes first and the user password second; every read below opens with
        // the user password.
        document.setSecurity(new RC440Security("owner", "user"));
        File pdf = draw(document);
        assertTrue(run("qpdf", "--password=user", "--check-linearization", pdf.getPath())
                .contains("no linearization errors"));
        assertTrue(run("qpdf", "--password=user", "--check", pdf.getPath()).contains("No syntax or stream encoding errors"));
        assertTrue(run("pdftotext", "-upw", "user", pdf.getPath(), "-").contains("Paragraph of page 3"));
    }

    @Test
    public void anEncryptedTitleBeyondTheSingleByteEncodingReadsBack() throws Exception {
        Document document = document();
        document.setTitle("Title \u0100");
        document.setSecurity(new RC440Security("owner", "user"));
        File pdf = draw(document);
        assertTrue(run("pdfinfo", "-upw", "user", pdf.getPath()).contains("Title \u0100"));
    }

    @Test
    public void anRc4SplitSegmentInOneBufferEncryptsItsPartThenTheInnerContent() throws Exception {
        // One buffer holds both segments, part at 0 to 4 and inner at 4 to 9; the bytes after 9
        // lie outside both and must not be written.
        ContentBuffer chunk = new ContentBuffer(64);
        chunk.writeBytes("partinner, and more".getBytes(StandardCharsets.US_ASCII));
        Encrypter encrypter = new Encrypter(new byte[32], new byte[32], new byte[16], -4);
        Encrypter expected = new Encrypter(new byte[32], new byte[32], new byte[16], -4);
        // Both encrypters get the same arguments and the same reset, so they start from the same
        // state; the expected one then encrypts all nine bytes in one call.
        encrypter.reset(5);
        expected.reset(5);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream want = new ByteArrayOutputStream();
        new SplitContent(chunk, 0, 4, new ChainContent(chunk, 4, 5)).write(out, encrypter);
        expected.encrypt(want, "partinner".getBytes(StandardCharsets.US_ASCII), 0, 9);
        // Arrays.toString gives readable byte lists if the comparison fails.
        assertEquals(Arrays.toString(want.toByteArray()), Arrays.toString(out.toByteArray()));
    }

    // an output that takes 100 bytes, then fails
    static OutputStream failingAfter100() {
        return new OutputStream() {
            int count;

            @Override
            public void write(int b) throws IOException {
                // count rises on every byte, so the 101st byte throws; each write tested here
                // sends more than 100 bytes.
                if (++count > 100) {
                    throw new IOException("disk full");
                }
            }
        };
    }

    @Test
    public void aFailedWriteOfEncryptedBytesIsReported() {
        Encrypter rc4 = new Encrypter(new byte[32], new byte[32], new byte[16], -4);
        rc4.reset(5);
        // The stream's IOException must come out as a GeneratorException from both the RC4 and the
        // AES-256 encrypter.
        assertThrows(GeneratorException.class, () -> rc4.encrypt(failingAfter100(), new byte[1000], 0, 1000));
        Encrypter aes256 = new Aes256Encrypter(new byte[32], new byte[32], new byte[32], -4, null, null, null);
        assertThrows(GeneratorException.class, () -> aes256.encrypt(failingAfter100(), new byte[1000], 0, 1000));
    }

    @Test
    public void aFailedWriteOfContentIsReported() {
        // Blocks of 64 and 128 bytes are chained, so 150 bytes from offset 0 run into the second
        // block and the failure at byte 101 happens there.
        Block first = new Block(64);
        first.setNext(new Block(128));
        assertThrows(GeneratorException.class, () -> new RawContent(first, 0, 150).write(failingAfter100()));
        ContentBuffer chunk = new ContentBuffer(256);
        // 200 bytes sit in a 256-byte buffer; SplitContent's own 50 bytes pass, and its inner 150
        // push the total past 100.
        chunk.writeBytes(new byte[200]);
        assertThrows(GeneratorException.class, () -> new ChainContent(chunk, 0, 200).write(failingAfter100()));
        assertThrows(GeneratorException.class,
                () -> new SplitContent(chunk, 0, 50, new ChainContent(chunk, 50, 150)).write(failingAfter100()));
    }

    @Test
    public void aSignedDocumentVerifies() throws Exception {
        File keyStore = File.createTempFile("signer", ".p12");
        // The file is deleted so keytool creates a new keystore at that path rather than opening
        // an existing empty file.
        keyStore.delete();
        // The keytool of the running JDK makes an RSA key pair with a self-signed certificate,
        // valid for two days, under one store and key password.
        run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "signer", "-keyalg", "RSA",
                "-dname", "CN=Test Signer", "-validity", "2", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
                "-storepass", "secret", "-keypass", "secret");
        Document document = document();
        document.getPages().getPage(1).getElements().add(new Signature("approval", 0, 300, 200, 60));
        // sign refers to the field by the name given to the Signature just above.
        document.sign("approval", new Certificate(keyStore.getPath(), "secret"));
        File pdf = draw(document);
        assertTrue(run("qpdf", "--check-linearization", pdf.getPath()).contains("no linearization errors"));
        // pdfsig checks the signature over the byte ranges of the linearized file.
        assertTrue(run("pdfsig", pdf.getPath()).contains("Signature is Valid."));
    }
}
