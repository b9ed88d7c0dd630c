package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.forms.FormFieldsTest;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/** Documents signed with a self-signed PKCS#12 certificate, verified by poppler's pdfsig. */
public class SignatureTest {
    private static File keyStore;

    @BeforeClass
    public static void makeAKeyPair() throws Exception {
        keyStore = File.createTempFile("signer", ".p12");
        keyStore.delete();
        SecurityTest.run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "signer",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test Signer", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "secret", "-keypass", "secret");
    }

    static Document document(Signature signature) {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        page.getElements().add(new Label("Signed text", 0, 0, 504, 30, Font.getHelvetica(), 18));
        page.getElements().add(signature);
        document.getPages().add(page);
        return document;
    }

    static File draw(Document document) throws Exception {
        File pdf = File.createTempFile("signed", ".pdf");
        document.draw(pdf.getPath());
        return pdf;
    }

    @Test
    public void signatureCoversAllButItsContentsAndVerifies() throws Exception {
        Document document = document(new Signature("approval", 0, 100, 200, 60));
        document.sign("approval", new Certificate(keyStore.getPath(), "secret"));
        File pdf = draw(document);

        assertTrue(SecurityTest.run("qpdf", "--check", pdf.getPath()).contains("No syntax or stream encoding errors"));
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("/FT/Sig/T(approval)") && text.contains("/Type/Sig"));
        Matcher range = Pattern.compile("/ByteRange\\[0 (\\d+) (\\d+) (\\d+)\\]").matcher(text);
        assertTrue(range.find());
        int gap = Integer.parseInt(range.group(1));
        int rest = Integer.parseInt(range.group(2));
        assertEquals(bytes.length, rest + Integer.parseInt(range.group(3)));
        assertTrue(text.substring(gap, rest).matches("<[0-9A-Fa-f]+>"));
        String checked = SecurityTest.run("pdfsig", pdf.getPath());
        assertTrue(checked, checked.contains("Signature is Valid.") && checked.contains("Total document signed")
                && checked.contains("Test Signer"));
        FormFieldsTest.assertWordsBetween(pdf, "Test|Signer|CN=Test", 54 + 100, 54 + 160);

        bytes[text.indexOf("/CreationDate(D:") + 16] ^= 1;
        Files.write(pdf.toPath(), bytes);
        assertTrue(SecurityTest.run("pdfsig", pdf.getPath()).contains("Signature is Invalid."));
    }

    @Test
    public void certifiedEncryptedDocumentKeepsAVerifiableSignature() throws Exception {
        Document document = document(new Signature("approval"));
        document.setSecurity(new Aes128Security("owner", "user"));
        document.certify("approval", new Certificate(keyStore.getPath(), "secret"), CertifyingPermission.ALLOWFORMFILLING);
        File pdf = draw(document);

        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("/Perms<</DocMDP") && text.contains("/TransformParams<</P 2"));
        String checked = SecurityTest.run("pdfsig", "-upw", "user", pdf.getPath());
        assertTrue(checked, checked.contains("Signature is Valid.") && checked.contains("Total document signed"));
    }
}
