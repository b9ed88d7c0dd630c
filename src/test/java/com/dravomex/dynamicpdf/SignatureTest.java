/*
 * Signs and certifies documents with a key pair that keytool creates once for the class, then
 * checks the results with outside tools. The tests cover the byte range and contents layout,
 * pdfsig's verdict before and after one signed byte is changed, and DocMDP entries under
 * encryption. They also check that the file stays well formed when no field matches the certified
 * name. An in-process RFC 3161 server checks that one CMS signer carries a time stamp over its own
 * signature value. Two codec tests round-trip ASN.1 pieces.
 */
package com.dravomex.dynamicpdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.forms.FormFieldsTest;
import com.dravomex.dynamicpdf.pageelements.forms.Signature;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.CollectionStore;
import org.junit.BeforeClass;
import org.junit.Test;

/** Documents signed with a self-signed PKCS#12 certificate, verified by poppler's pdfsig. */
public class SignatureTest {
    /**
     * The PKCS#12 store made by makeAKeyPair and shared by every test; the store and the key use
     * the same password that is later passed to Certificate.
     */
    private static File keyStore;

    @BeforeClass
    public static void makeAKeyPair() throws Exception {
        keyStore = File.createTempFile("signer", ".p12");
        // The empty temporary file is removed so keytool creates a new store at that path instead
        // of reading an empty file as one.
        keyStore.delete();
        // The keytool of the running Java home is used, and -validity 2 gives a two-day
        // certificate.
        SecurityTest.run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "signer",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test Signer", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", "secret", "-keypass", "secret");
    }

    /**
     * Each document is a letter page with a 54 point margin, a Helvetica label and the given
     * signature field.
     */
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
        // The byte range has the form [0 gap rest tail]: bytes 0 to gap and from rest to the end
        // are signed, and the bytes between hold the hex contents. For example, [0 1000 9000 3000]
        // needs a 12000-byte file whose bytes 1000 to 8999 form one angle-bracketed hex string.
        Matcher range = Pattern.compile("/ByteRange\\[0 (\\d+) (\\d+) (\\d+)\\]").matcher(text);
        assertTrue(range.find());
        int gap = Integer.parseInt(range.group(1));
        int rest = Integer.parseInt(range.group(2));
        // The second range must end exactly at the end of the file, so no byte outside the
        // contents is left unsigned.
        assertEquals(bytes.length, rest + Integer.parseInt(range.group(3)));
        assertTrue(text.substring(gap, rest).matches("<[0-9A-Fa-f]+>"));
        String checked = SecurityTest.run("pdfsig", pdf.getPath());
        assertTrue(checked, checked.contains("Signature is Valid.") && checked.contains("Total document signed")
                && checked.contains("Test Signer"));
        // The field spans y 100 to 160, so with the 54 point margin its visible words must lie
        // between 154 and 214.
        FormFieldsTest.assertWordsBetween(pdf, "Test|Signer|CN=Test", 54 + 100, 54 + 160);

        // The index lands on the first digit after "/CreationDate(D:", a 16-character prefix.
        // Flipping that digit's low bit turns it into another digit, for example 2 into 3, so the
        // file stays well formed while signed bytes change, and pdfsig must then call the
        // signature invalid.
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
        // DocMDP under /Perms marks the certification, and P 2 is the value ALLOWFORMFILLING must
        // produce.
        assertTrue(text, text.contains("/Perms<</DocMDP") && text.contains("/TransformParams<</P 2"));
        // -upw gives pdfsig the user password it needs to open the encrypted file.
        String checked = SecurityTest.run("pdfsig", "-upw", "user", pdf.getPath());
        assertTrue(checked, checked.contains("Signature is Valid.") && checked.contains("Total document signed"));
    }

    @Test
    public void certifyingUnderANameThatNoFieldHasLeavesTheCatalogWhole() throws Exception {
        // The only field is named review, while certification targets approval.
        Document document = document(new Signature("review"));
        document.certify("approval", new Certificate(keyStore.getPath(), "secret"), CertifyingPermission.ALLOWFORMFILLING);
        File pdf = draw(document);

        // The file must still pass qpdf's check even though no field matched the certified name.
        String checked = SecurityTest.run("qpdf", "--check", pdf.getPath());
        assertTrue(checked, checked.contains("No syntax or stream encoding errors"));
    }

    @Test
    public void timeStampedSignatureHoldsOneSignerWithItsStamp() throws Exception {
        // a time stamp authority (RFC 3161) on a loopback port, with a self-signed certificate
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=Test Time Stamps");
        // The certificate is valid from one minute ago to 86400000 ms (one day) ahead, so small
        // clock differences cannot fail the check.
        X509CertificateHolder authority = new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000), name, keys.getPublic())
                .addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate()));
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", keys.getPrivate(), authority),
                new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256)),
                new ASN1ObjectIdentifier("1.2.3.4"));
        tokens.addCertificates(new CollectionStore<>(Arrays.asList(authority)));
        // ALLOWED is the library's set of digest algorithms that requests may use.
        TimeStampResponseGenerator responses = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // server URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Each posted DER request is answered with serial number one and the current time.
                byte[] response = responses.generate(new TimeStampRequest(exchange.getRequestBody().readAllBytes()),
                        BigInteger.ONE, new Date()).getEncoded();
                exchange.sendResponseHeaders(200, response.length);
                exchange.getResponseBody().write(response);
            } catch (Exception e) {
                // A request that cannot be answered gets status 500 with no body (-1), so the
                // signer sees an error instead of waiting.
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        server.start();
        Document document = document(new Signature("approval"));
        document.sign("approval", new Certificate(keyStore.getPath(), "secret"),
                new TimestampServer("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
        File pdf;
        // The server must stay up until draw returns; stopping it in finally releases its port and
        // thread even when drawing fails.
        try {
            pdf = draw(document);
        } finally {
            server.stop(0);
        }

        byte[] bytes = Files.readAllBytes(pdf.toPath());
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        Matcher range = Pattern.compile("/ByteRange\\[0 (\\d+) (\\d+) (\\d+)\\]").matcher(text);
        assertTrue(range.find());
        int gap = Integer.parseInt(range.group(1));
        int rest = Integer.parseInt(range.group(2));
        // The signed bytes are rebuilt by joining the two ranges. For gap 1000, rest 9000 and a
        // 12000-byte file, signed holds bytes 0 to 999 followed by 9000 to 11999, 4000 bytes in
        // all: copyOf keeps the first gap bytes and arraycopy overwrites the rest.
        byte[] signed = Arrays.copyOf(bytes, gap + bytes.length - rest);
        System.arraycopy(bytes, rest, signed, gap, bytes.length - rest);
        // The text between the angle brackets is hex-decoded; readObject reads a single DER
        // object, so any padding after it in the reserved space is not parsed.
        CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(signed),
                ContentInfo.getInstance(new ASN1InputStream(HexFormat.of().parseHex(text.substring(gap + 1, rest - 1))).readObject()));
        // Exactly one signer is expected: the time stamp must ride in that signer's attributes,
        // not appear as a second signer.
        assertEquals(1, cms.getSignerInfos().size());
        SignerInformation signer = cms.getSignerInfos().iterator().next();
        // The signer's certificate is found in the CMS certificate store by matching the signer
        // id.
        X509CertificateHolder signerCertificate = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(signerCertificate)));
        // The token is read from the signer's unsigned attributes, where a signature time stamp is
        // kept.
        TimeStampToken stamp = new TimeStampToken(ContentInfo.getInstance(signer.getUnsignedAttributes()
                .get(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken).getAttrValues().getObjectAt(0)));
        // validate checks the token's own signature against the authority certificate.
        stamp.validate(new JcaSimpleSignerInfoVerifierBuilder().build(authority));
        // The token's message imprint must equal the SHA-256 hash of the signer's signature value,
        // which ties the stamp to this particular signature.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(signer.getSignature()),
                stamp.getTimeStampInfo().getMessageImprintDigest());
    }

    @Test
    public void anEncodedOidDecodesToItsArcs() {
        KeyCodec codec = new KeyCodec();
        byte[] tlv = codec.encodeOid("1.2.840.113549.1.1.11");
        // The first two bytes are the tag and a short-form length, which is enough while the
        // encoded arcs stay under 128 bytes; decodeOid takes the value bytes alone.
        assertEquals("1.2.840.113549.1.1.11", codec.decodeOid(Arrays.copyOfRange(tlv, 2, tlv.length)));
    }

    @Test
    public void anEmptyValueIsEncodedWithLengthZero() {
        // An empty value still yields two bytes: its tag, then a length byte of zero.
        assertArrayEquals(new byte[] {0x30, 0}, new Asn1Codec().encodeTlv((byte) 0x30, new byte[0]));
    }
}
