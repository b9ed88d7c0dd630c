package example;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.pageelements.barcoding.BarCode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Codabar;
import com.dravomex.dynamicpdf.pageelements.barcoding.Code25;
import com.dravomex.dynamicpdf.pageelements.barcoding.Code39;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean13;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean13Sup2;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean13Sup5;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean8;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean8Sup2;
import com.dravomex.dynamicpdf.pageelements.barcoding.Ean8Sup5;
import com.dravomex.dynamicpdf.pageelements.barcoding.Interleaved25;
import com.dravomex.dynamicpdf.pageelements.barcoding.MsiBarcode;
import com.dravomex.dynamicpdf.pageelements.barcoding.Pdf417;
import com.dravomex.dynamicpdf.pageelements.barcoding.Postnet;
import com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionA;
import com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup2;
import com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup5;
import com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionE;
import com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup2;
import com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup5;

/**
 * Draws each bar code of the library on a page of its own, in the order of {@link #barCodes()},
 * and writes the PDF to the path it is given.
 */
public class BarcodePages {
    /** Text, a long run of digits and a byte outside text, so that each of PDF417's compactions is used. */
    public static final String PDF417_TEXT = "BarcodePages, order 12345678901234567890, caf\u00e9";

    public static BarCode[] barCodes() throws Exception {
        return new BarCode[] {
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
            new Pdf417(PDF417_TEXT, 0, 100, 4, 1.5f)
        };
    }

    public static void main(String[] args) throws Exception {
        Document document = new Document();
        for (BarCode barCode : barCodes()) {
            Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
            page.getElements().add(barCode);
            document.getPages().add(page);
        }
        document.draw(args.length > 0 ? args[0] : "barcodes.pdf");
    }
}
