package com.dravomex.dynamicpdf.pageelements.barcoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.TagOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Each bar code of the library on a page of its own, rendered with pdftoppm and read back with zxing;
 * those zxing has no reader for are read from the bars of a rendered row.
 */
public class BarcodePagesTest {
    /** Text, a long run of digits and a byte outside text, so that each of PDF417's compactions is used. */
    static final String PDF417_TEXT = "BarcodePages, order 12345678901234567890, caf\u00e9";
    private static File[] pages;

    @BeforeClass
    public static void drawAndRender() throws Exception {
        Pdf417 pdf417 = new Pdf417(PDF417_TEXT, 0, 100, 4, 1.5f);
        BarCode[] barCodes = {
            new Codabar("A40156B", 0, 100, 60),
            new Code25("1234567890", 0, 100, 60),
            new Code39("DYNAMIC-39", 0, 100, 60),
            new Interleaved25("1234567890", 0, 100, 60),
            new MsiBarcode("123456", 0, 100, 60),
            new Postnet("12345", 0, 100),
            new Ean13("400638133393", 0, 100),
            new Ean13Sup2("400638133393", "12", 0, 100),
            new Ean13Sup5("400638133393", "52495", 0, 100),
            new Ean8("9638507", 0, 100),
            new Ean8Sup2("9638507", "12", 0, 100),
            new Ean8Sup5("9638507", "52495", 0, 100),
            new UpcVersionA("03600029145", 0, 100),
            new UpcVersionASup2("03600029145", "12", 0, 100),
            new UpcVersionASup5("03600029145", "52495", 0, 100),
            new UpcVersionE("0123456", 0, 100),
            new UpcVersionESup2("0123456", "12", 0, 100),
            new UpcVersionESup5("0123456", "52495", 0, 100),
            pdf417, pdf417 // the same element drawn on two pages
        };
        Document document = new Document();
        for (BarCode barCode : barCodes) {
            Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
            page.getElements().add(barCode);
            document.getPages().add(page);
        }
        File pdf = File.createTempFile("barcodes", ".pdf");
        document.draw(pdf.getPath());
        File dir = new File(pdf.getPath() + ".png");
        dir.mkdir();
        run("qpdf", "--check", pdf.getPath());
        run("pdftoppm", "-r", "150", "-gray", "-png", pdf.getPath(), new File(dir, "p").getPath());
        pages = dir.listFiles();
        Arrays.sort(pages);
    }

    static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static Result read(int page, BarcodeFormat format) throws Exception {
        return read(ImageIO.read(pages[page]), format);
    }

    static Result read(BufferedImage image, BarcodeFormat format) throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, List.of(format));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.RETURN_CODABAR_START_END, Boolean.TRUE);
        return new MultiFormatReader().decode(
                new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))), hints);
    }

    @Test
    public void linearCodesReadBack() throws Exception {
        assertEquals("A40156B", read(0, BarcodeFormat.CODABAR).getText());
        assertEquals("DYNAMIC-39", read(2, BarcodeFormat.CODE_39).getText());
        assertEquals("1234567890", read(3, BarcodeFormat.ITF).getText());
    }

    @Test
    public void eanAndUpcReadBackWithTheirCheckDigitsAndSupplements() throws Exception {
        Object[][] codes = {{BarcodeFormat.EAN_13, "4006381333931"}, {BarcodeFormat.EAN_8, "96385074"},
            {BarcodeFormat.UPC_A, "036000291452"}, {BarcodeFormat.UPC_E, "01234565"}};
        String[] supplements = {null, "12", "52495"};
        for (int family = 0; family < codes.length; family++) {
            for (int i = 0; i < 3; i++) {
                Result result = read(6 + 3 * family + i, (BarcodeFormat) codes[family][0]);
                assertEquals(codes[family][1], result.getText());
                assertEquals(supplements[i], result.getResultMetadata() == null ? null
                        : result.getResultMetadata().get(ResultMetadataType.UPC_EAN_EXTENSION));
            }
        }
    }

    @Test
    public void pdf417ReadsBack() throws Exception {
        assertEquals(PDF417_TEXT, read(18, BarcodeFormat.PDF_417).getText());
        assertEquals(PDF417_TEXT, read(19, BarcodeFormat.PDF_417).getText());
    }

    @Test
    public void pdf417TakesTheHighestErrorCorrectionLevel() throws Exception {
        Pdf417 pdf417 = new Pdf417("Level 8", 0, 100, 10, 1);
        pdf417.setErrorCorrection(ErrorCorrection.LEVEL8);
        File pdf = draw(pdf417, null);
        run("pdftoppm", "-r", "150", "-gray", "-png", "-singlefile", pdf.getPath(), pdf.getPath());
        assertEquals("Level 8", read(ImageIO.read(new File(pdf.getPath() + ".png")), BarcodeFormat.PDF_417).getText());
    }

    @Test
    public void twoOfFiveMsiAndPostnetBarsSpellTheirValues() throws Exception {
        // Code 2 of 5: start and stop of three bars, five bars a digit, two of them wide, weighted 1 2 4 7 0
        List<int[]> bars = bars(1, 20);
        assertEquals("1234567890", twoOfFive(wide(bars.subList(3, bars.size() - 3)), 1, 2, 4, 7, 0));
        // MSI: a start bar, four bars a digit (a wide one is a 1), two stop bars; the check digit is appended
        bars = bars(4, 20);
        StringBuilder msi = new StringBuilder();
        boolean[] bits = wide(bars.subList(1, bars.size() - 2));
        for (int i = 0; i < bits.length; i += 4) {
            msi.append((bits[i] ? 8 : 0) + (bits[i + 1] ? 4 : 0) + (bits[i + 2] ? 2 : 0) + (bits[i + 3] ? 1 : 0));
        }
        assertEquals("1234566", msi.toString());
        // Postnet: frame bars around five bars a digit, two of them tall, weighted 7 4 2 1 0; check digit 5
        BufferedImage image = ImageIO.read(pages[5]);
        int top = top(image);
        bars = bars(image, top + 15);
        boolean[] tall = new boolean[bars.size() - 2];
        for (int i = 0; i < tall.length; i++) {
            tall[i] = (image.getRGB(bars.get(i + 1)[0] + bars.get(i + 1)[1] / 2, top + 2) & 0xff) < 128;
        }
        assertEquals("123455", twoOfFive(tall, 7, 4, 2, 1, 0));
    }

    @Test
    public void msiWidthFollowsACheckDigitModeSetAfterConstruction() throws Exception {
        MsiBarcode msi = new MsiBarcode("123456", 0, 100, 60);
        msi.setAppendCheckDigit(MsiBarcodeCheckDigitMode.MOD1010);
        // six digits and two check digits of twelve modules each, seven modules of start and stop
        assertEquals(8 * 12 + 7, msi.getSymbolWidth(), 0);
    }

    @Test
    public void qrKanjiSegmentPacksEachShiftJisPair() throws Exception {
        short[] bits = new QrCodeByteEncoder(0, QrCodeFnc1.NONE).encode("\u70b9\u8317".getBytes("Shift_JIS"), 0, 2);
        StringBuilder stream = new StringBuilder();
        for (short bit : bits) {
            stream.append(bit);
        }
        // ISO/IEC 18004's example: mode 1000, count 2, 0x0D9F and 0x1AAA in 13 bits, terminator and padding
        assertEquals("1000" + "00000010" + "0110110011111" + "1101010101010" + "0000000000", stream.toString());
    }

    @Test(expected = InvalidValueBarCodeException.class)
    public void aLetterInAnEan13IsRefused() throws Exception {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        page.getElements().add(new Ean13("4006381A3393", 0, 100));
        document.getPages().add(page);
        document.draw(new ByteArrayOutputStream());
    }

    @Test
    public void aTaggedDocumentMarksTheBarCodeAsAFigure() throws Exception {
        File pdf = draw(new Code39("TAGGED", 0, 100, 60), new TagOptions());
        String objects = run("qpdf", "--qdf", "--object-streams=disable", pdf.getPath(), "-");
        assertTrue(objects.contains("/Figure<</MCID 0>> BDC"));
        // each marked sequence, the unlicensed mark's artifacts too, is begun and ended
        assertEquals(objects.split(" B[DM]C\n", -1).length, objects.split("\nEMC\n", -1).length);
    }

    /** A file with one page that holds the bar code, in a document tagged with the options given. */
    static File draw(BarCode barCode, TagOptions tag) throws IOException {
        Document document = new Document();
        document.setTag(tag);
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        page.getElements().add(barCode);
        document.getPages().add(page);
        File pdf = File.createTempFile("barcode", ".pdf");
        document.draw(pdf.getPath());
        return pdf;
    }

    /** The topmost dark row below the page's unlicensed mark. */
    static int top(BufferedImage image) {
        for (int y = 200; ; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                if ((image.getRGB(x, y) & 0xff) < 128) {
                    return y;
                }
            }
        }
    }

    /** The bars along the row that many pixels below the top of a page's bar code. */
    static List<int[]> bars(int page, int below) throws IOException {
        BufferedImage image = ImageIO.read(pages[page]);
        return bars(image, top(image) + below);
    }

    /** The dark runs along a row, as {start, width}. */
    static List<int[]> bars(BufferedImage image, int y) {
        List<int[]> runs = new ArrayList<>();
        for (int x = 0, start = -1; x <= image.getWidth(); x++) {
            boolean dark = x < image.getWidth() && (image.getRGB(x, y) & 0xff) < 128;
            if (dark && start < 0) {
                start = x;
            } else if (!dark && start >= 0) {
                runs.add(new int[] {start, x - start});
                start = -1;
            }
        }
        return runs;
    }

    static boolean[] wide(List<int[]> bars) {
        int narrow = bars.stream().mapToInt(bar -> bar[1]).min().getAsInt();
        int widest = bars.stream().mapToInt(bar -> bar[1]).max().getAsInt();
        boolean[] wide = new boolean[bars.size()];
        for (int i = 0; i < wide.length; i++) {
            wide[i] = 2 * bars.get(i)[1] > narrow + widest;
        }
        return wide;
    }

    /** Digits of five elements, two set; a digit is the sum of the set elements' weights, 11 standing for 0. */
    static String twoOfFive(boolean[] set, int... weights) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < set.length; i += 5) {
            int sum = 0;
            for (int j = 0; j < 5; j++) {
                sum += set[i + j] ? weights[j] : 0;
            }
            digits.append(sum % 11);
        }
        return digits.toString();
    }
}
