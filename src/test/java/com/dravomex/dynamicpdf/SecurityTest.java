/*
 * Draws a one-page letter document with an embedded OpenType font and XMP metadata under each
 * security handler. It then runs qpdf and pdftotext to check the encryption revision and key
 * length or method, which passwords are accepted, the permission bits, and which parts stay
 * readable. Among the static helpers, run fails the test on a non-zero exit, while exit only
 * returns the status, for commands that are expected to fail. SignatureTest reuses run.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;
import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;
import com.dravomex.dynamicpdf.cryptography.RC4128Security;
import com.dravomex.dynamicpdf.cryptography.RC440Security;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.xmp.XmpMetadata;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.junit.Test;

/** Encrypted documents, opened, described and decrypted by qpdf. */
public class SecurityTest {
    /**
     * The page text that every successful decryption must recover.
     */
    static final String TEXT = "Secret text of the page";

    static File draw(Security security) throws IOException {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        // an embedded font: its font file and ToUnicode streams are encrypted too
        OpenTypeFont font = new OpenTypeFont("src/main/assets/fonts/SourceSansPro-Semibold.otf");
        // A width of 504 is the letter page's 612 points less the 54 point margin on each side.
        page.getElements().add(new Label(TEXT, 0, 100, 504, 30, font, 18));
        document.getPages().add(page);
        document.setXmpMetadata(new XmpMetadata());
        document.setSecurity(security);
        File pdf = File.createTempFile("secure", ".pdf");
        document.draw(pdf.getPath());
        return pdf;
    }

    static int exit(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a child that writes more than the pipe
        // holds cannot block.
        process.getInputStream().readAllBytes();
        return process.waitFor();
    }

    static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The captured output becomes the assertion message, so a failing tool shows its own error
        // text.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static String objects(File pdf) throws IOException {
        // ISO-8859-1 maps each byte to one char, so binary streams survive and char offsets equal
        // byte offsets.
        return new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
    }

    static String decryptedText(File pdf, String password) throws Exception {
        File plain = File.createTempFile("plain", ".pdf");
        // qpdf writes an unencrypted copy first; pdftotext given "-" then prints that copy's text
        // to standard output.
        run("qpdf", "--decrypt", "--password=" + password, pdf.getPath(), plain.getPath());
        return run("pdftotext", plain.getPath(), "-");
    }

    @Test
    public void userPasswordOpensAndDecryptsTheText() throws Exception {
        File pdf = draw(new Aes128Security("owner", "user"));
        assertTrue(run("qpdf", "--check", "--password=user", pdf.getPath()).contains("No syntax or stream encoding errors"));
        assertTrue(decryptedText(pdf, "user").contains(TEXT));
        // A wrong password and a reader given no password must both be refused; only the exit
        // status matters here.
        assertNotEquals(0, exit("qpdf", "--check", "--password=wrong", pdf.getPath()));
        assertNotEquals(0, exit("pdftotext", pdf.getPath(), "-"));
    }

    @Test
    public void eachMethodIsWrittenAndBothPasswordsOpenIt() throws Exception {
        // Each row holds a handler, the revision qpdf reports for it, and a key length or method
        // that must appear in qpdf's report or the raw file.
        Object[][] cases = {
            {new StandardSecurity("owner", "user"), "R = 2", "/Length 40"},
            {new RC440Security("owner", "user"), "R = 2", "/Length 40"},
            {new HighSecurity("owner", "user"), "R = 3", "/Length 128"},
            {new RC4128Security("owner", "user"), "R = 3", "/Length 128"},
            {new Aes128Security("owner", "user"), "R = 4", "method: AESv2"},
            {new Aes256Security("owner", "user"), "R = 6", "method: AESv3"},
        };
        for (Object[] c : cases) {
            File pdf = draw((Security) c[0]);
            // The raw file is appended to the report, so the expected text may be found in either
            // one.
            String shown = run("qpdf", "--show-encryption", "--password=owner", pdf.getPath()) + objects(pdf);
            assertTrue(c[0] + ": " + shown, shown.contains((String) c[1]) && shown.contains((String) c[2]));
            // Opening with the owner password must be recognized as such, which checks the owner
            // entry separately from the user one.
            assertTrue(c[0] + " owner", shown.contains("Supplied password is owner password"));
            assertTrue(c[0] + " user", decryptedText(pdf, "user").contains(TEXT));
        }
    }

    @Test
    public void permissionsAreWrittenAsTheFlagsSay() throws Exception {
        // by default all is allowed but filling in forms (bit 9) and assembly (bit 11)
        int defaults = ~3 & ~256 & ~1024;
        // Each row changes one flag and gives the value added to the defaults. For example,
        // setAllowPrint(false) clears bit 3, so P = -1284 + -4 = -1288, while
        // setAllowFormFilling(true) sets bit 9, so P = -1284 + 256 = -1028.
        Object[][] cases = {
            {(Consumer<HighSecurity>) s -> s.setAllowPrint(false), -4, "print low resolution: not allowed"},
            {(Consumer<HighSecurity>) s -> s.setAllowEdit(false), -8, "modify other: not allowed"},
            {(Consumer<HighSecurity>) s -> s.setAllowCopy(false), -16, "extract for any purpose: not allowed"},
            {(Consumer<HighSecurity>) s -> s.setAllowUpdateAnnotsAndFields(false), -32, "modify annotations: not allowed"},
            {(Consumer<HighSecurity>) s -> s.setAllowFormFilling(true), 256, "modify forms: allowed"},
            {(Consumer<HighSecurity>) s -> s.setAllowAccessibility(false), -512, "extract for accessibility: not allowed"},
            {(Consumer<HighSecurity>) s -> s.setAllowDocumentAssembly(true), 1024, "modify document assembly: allowed"},
            {(Consumer<HighSecurity>) s -> s.setAllowHighResolutionPrinting(false), -2048, "print high resolution: not allowed"},
        };
        for (Object[] c : cases) {
            // A fresh handler per case means only one flag differs from the defaults.
            HighSecurity security = new HighSecurity("owner", "user");
            ((Consumer<HighSecurity>) c[0]).accept(security);
            String shown = run("qpdf", "--show-encryption", "--password=user", draw(security).getPath());
            // The trailing newline keeps the expected P value from matching the start of a longer
            // number.
            assertTrue(shown, shown.contains("P = " + (defaults + (int) c[1]) + "\n") && shown.contains((String) c[2]));
        }
        // Clearing these six flags, with form filling and assembly already off by default, leaves
        // none of the flags set; nine not-allowed lines are then expected in qpdf's report.
        Aes256Security none = new Aes256Security("owner", "user");
        none.setAllowPrint(false);
        none.setAllowEdit(false);
        none.setAllowCopy(false);
        none.setAllowUpdateAnnotsAndFields(false);
        none.setAllowAccessibility(false);
        none.setAllowHighResolutionPrinting(false);
        String shown = run("qpdf", "--show-encryption", "--password=user", draw(none).getPath());
        assertEquals(shown, 9, shown.split(": not allowed").length - 1);
    }

    @Test
    public void componentsChooseWhatIsEncrypted() throws Exception {
        Aes128Security attachments = new Aes128Security("owner", "user");
        // With only attachments to be encrypted, page streams stay plain, so pdftotext reads the
        // text without any password.
        attachments.setDocumentComponents(EncryptDocumentComponents.ONLYFILEATTACHMENTS);
        File pdf = draw(attachments);
        String shown = run("qpdf", "--show-encryption", "--password=user", pdf.getPath());
        assertTrue(shown, shown.contains("stream encryption method: none") && shown.contains("file encryption method: AESv2"));
        assertTrue(run("pdftotext", pdf.getPath(), "-").contains(TEXT));
        RC4128Security noMetadata = new RC4128Security("owner", "user");
        // Here the crypt filter is on and the metadata is left unencrypted: the dictionary must
        // say /EncryptMetadata false and name the V2 method, and the XMP packet must show as plain
        // text in the raw file.
        noMetadata.setUseCryptFilter(true);
        noMetadata.setEncryptMetadata(false);
        pdf = draw(noMetadata);
        assertTrue(objects(pdf).contains("/EncryptMetadata false") && objects(pdf).contains("/CFM/V2"));
        assertTrue(objects(pdf).contains("<x:xmpmeta"));
        // The rest of the file must still check out and decrypt with the user password.
        assertTrue(run("qpdf", "--check", "--password=user", pdf.getPath()).contains("No syntax or stream encoding errors"));
        assertTrue(decryptedText(pdf, "user").contains(TEXT));
    }
}
