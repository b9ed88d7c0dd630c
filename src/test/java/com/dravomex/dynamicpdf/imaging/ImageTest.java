package com.dravomex.dynamicpdf.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Pdfs;

/** Images read from PNG and JPEG files and placed on a page, read back with poppler. */
public class ImageTest {
    @Test
    public void pngAndJpegFilesAreDrawnAsImageObjectsFillingTheBody() throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 3; y++)
                image.setRGB(x, y, x < 2 ? 0xff0000 : 0x0000ff);
        for (String format : new String[] {"png", "jpg"}) {
            File file = File.createTempFile("image", "." + format);
            ImageIO.write(image, format, file);
            Document document = new Document();
            BackgroundImage background = new BackgroundImage(file.getPath());
            background.setUseMargins(true);
            Pdfs.addPage(document).getElements().add(background);
            File pdf = Pdfs.draw(document);

            String pages = Pdfs.run("qpdf", "--show-pages", "--with-images", pdf.getPath());
            assertTrue(pages, pages.matches("(?s).*images:\\s+/\\w+: \\d+ 0 R, 4 x 3\\n.*"));
            String images = Pdfs.run("pdfimages", "-list", pdf.getPath());
            assertTrue(images, images.matches("(?s).* rgb +3 +8 +" + (format.equals("png") ? "image" : "jpeg") + " .*"));
            BufferedImage page = Pdfs.render(pdf, 36);
            assertEquals(0xff0000, page.getRGB(page.getWidth() / 4, page.getHeight() / 2) & 0xf0f0f0 | 0x0f0000);
            assertEquals(0x0000ff, page.getRGB(page.getWidth() * 3 / 4, page.getHeight() / 2) & 0xf0f0f0 | 0x00000f);
            assertEquals(0xffffff, page.getRGB(page.getWidth() / 2, 3) & 0xffffff);
        }
    }
}
