package example;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.PageOrientation;
import com.dravomex.dynamicpdf.PageSize;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.pageelements.Circle;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.TextArea;

/**
 * The library's example: a letter page with a label in Helvetica, a paragraph that a text area
 * wraps in Times-Roman, and a filled circle, written to the PDF file whose path it is given.
 */
public class FirstDocument {
    public static final String LABEL = "Hello from the PDF library";
    public static final String PARAGRAPH = "A text area breaks its text into lines that fit its width, "
            + "measuring each word with the widths of its font, so this paragraph is drawn across several "
            + "lines of Times-Roman below the label.";

    public static void main(String[] args) {
        Document document = new Document();
        Page page = new Page(PageSize.LETTER, PageOrientation.PORTRAIT, 54);
        page.getElements().add(new Label(LABEL, 0, 0, 504, 30, Font.getHelvetica(), 24));
        page.getElements().add(new TextArea(PARAGRAPH, 0, 50, 250, 200, Font.getTimesRoman(), 14));
        page.getElements().add(new Circle(380, 150, 60, RgbColor.getBlack(), new RgbColor(30, 110, 200)));
        document.getPages().add(page);
        document.draw(args.length > 0 ? args[0] : "first.pdf");
    }
}
