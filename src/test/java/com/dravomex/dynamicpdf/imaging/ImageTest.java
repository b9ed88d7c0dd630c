/*
 * Writes small images with ImageIO or as hand-built bytes, places each on a page, draws the
 * document and renders the page with Pdfs.render at a given resolution. It then samples pixel
 * colours at chosen points. Most tests place a BackgroundImage that uses the margins; others pad
 * it, add an ImageData page, or nest it in a half-scaled TransformationGroup. The helpers redPng
 * and red make a solid red PNG and test a rendered pixel for exact red.
 */
package com.dravomex.dynamicpdf.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;
import com.dravomex.dynamicpdf.pageelements.Pdfs;
import com.dravomex.dynamicpdf.pageelements.TransformationGroup;

/** Images read from PNG, JPEG and GIF files and placed on a page, read back with poppler. */
public class ImageTest {
    @Test
    public void pngAndJpegFilesAreDrawnAsImageObjectsFillingTheBody() throws Exception {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        // Columns 0 and 1 are red and columns 2 and 3 are blue, so samples at a quarter and at
        // three quarters of the page width land in each half.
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
            // qpdf lists each image of the page with its pixel size, and 4 x 3 confirms the image
            // object keeps the source's size.
            assertTrue(pages, pages.matches("(?s).*images:\\s+/\\w+: \\d+ 0 R, 4 x 3\\n.*"));
            String images = Pdfs.run("pdfimages", "-list", pdf.getPath());
            // pdfimages reports 3 components at 8 bits; the PNG is written as a plain image
            // stream, the JPEG as data that pdfimages types jpeg.
            assertTrue(images, images.matches("(?s).* rgb +3 +8 +" + (format.equals("png") ? "image" : "jpeg") + " .*"));
            BufferedImage page = Pdfs.render(pdf, 36);
            // JPEG shifts colours slightly, so the low nibble of each channel is masked off and
            // the channel that should be full is forced to 0xf. For example 0xfc0204 masks to
            // 0xf00000, then OR 0x0f0000 gives 0xff0000.
            assertEquals(0xff0000, page.getRGB(page.getWidth() / 4, page.getHeight() / 2) & 0xf0f0f0 | 0x0f0000);
            assertEquals(0x0000ff, page.getRGB(page.getWidth() * 3 / 4, page.getHeight() / 2) & 0xf0f0f0 | 0x00000f);
            // Three pixels down at 36 dpi is six points from the top, inside the top margin, which
            // must stay white.
            assertEquals(0xffffff, page.getRGB(page.getWidth() / 2, 3) & 0xffffff);
        }
    }

    @Test
    public void aBackgroundImageOverTheEdgeLeavesItsTopPaddingAtTheTop() throws Exception {
        Document document = new Document();
        BackgroundImage background = new BackgroundImage(redPng(4, 3).getPath());
        // 144 points of padding are 72 rows at 36 dpi, so row 60 lies in the padding and rows 84
        // and 390 lie below it.
        background.setTopPadding(144);
        Pdfs.addPage(document).getElements().add(background);
        // At 36 dpi a pixel is two points: the top 72 rows are the padding.
        BufferedImage page = Pdfs.render(Pdfs.draw(document), 36);
        assertFalse(red(page, 153, 60));
        assertTrue(red(page, 153, 84));
        assertTrue(red(page, 153, 390));
    }

    @Test
    public void anImagesPageHasTheImageInsideItsMargin() throws Exception {
        Document document = new Document();
        // 500 by 250 pixels at 300 dpi, the resolution of a PNG that states none: 120 by 60 points
        ImageData image = ImageData.getImage(redPng(500, 250).getPath());
        // The image's 120 by 60 points are expected between 20 and 140 across and 20 and 80 down.
        // At 72 dpi a pixel is a point, so the samples sit just inside and just outside each edge.
        document.getPages().add(image.getPage(20));
        BufferedImage page = Pdfs.render(Pdfs.draw(document), 72);
        assertTrue(red(page, 22, 22) && red(page, 137, 77));
        assertFalse(red(page, 10, 50) || red(page, 150, 50) || red(page, 80, 10) || red(page, 80, 90));
    }

    @Test
    public void aGifWhoseCodesStartWithoutAClearCodeIsDecoded() throws Exception {
        // 4 by 1 pixels, red, blue, red, blue: the codes 0, 1, 6 and the end code, no clear code first
        byte[] gif = { 'G', 'I', 'F', '8', '9', 'a', 4, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) 0xff, 0, 0, 0, 0, (byte) 0xff,
                0x2c, 0, 0, 0, 0, 4, 0, 1, 0, 0,
                2, 2, (byte) 0x88, 0x0b, 0, 0x3b };
        File file = File.createTempFile("image", ".gif");
        Files.write(file.toPath(), gif);
        Document document = new Document();
        BackgroundImage background = new BackgroundImage(file.getPath());
        background.setUseMargins(true);
        Pdfs.addPage(document).getElements().add(background);
        BufferedImage page = Pdfs.render(Pdfs.draw(document), 36);
        // Samples the centre of each of the four columns, at 1/8, 3/8, 5/8 and 7/8 of the width:
        // even columns must be red, odd ones not.
        for (int i = 0; i < 4; i++)
            assertEquals(i % 2 == 0, red(page, page.getWidth() * (2 * i + 1) / 8, page.getHeight() / 2));
    }

    @Test
    public void aGrayPngsTransparentGrayIsNotDrawn() throws Exception {
        // 2 by 1 pixels, 8-bit gray: black, then mid gray; a tRNS chunk after IHDR makes gray 0 transparent
        BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_GRAY);
        // Pixel 0 keeps the zero sample and pixel 1 gets gray 0x80.
        image.getRaster().setSample(1, 0, 0, 0x80);
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        ImageIO.write(image, "png", written);
        byte[] png = written.toByteArray();
        CRC32 crc = new CRC32();
        // A PNG chunk's CRC covers its type and data, not its length field.
        crc.update(new byte[] {'t', 'R', 'N', 'S', 0, 0});
        // The 8-byte signature and the 25-byte IHDR chunk (length, type, 13 data bytes, CRC) end
        // at offset 33, where the new chunk goes. The new chunk has a 4-byte length, 4 type bytes,
        // 2 data bytes and a 4-byte CRC, 14 bytes in all.
        ByteBuffer withTrns = ByteBuffer.allocate(png.length + 14).put(png, 0, 33)
                .putInt(2).put(new byte[] {'t', 'R', 'N', 'S', 0, 0}).putInt((int) crc.getValue()).put(png, 33, png.length - 33);
        File file = File.createTempFile("image", ".png");
        Files.write(file.toPath(), withTrns.array());
        Document document = new Document();
        BackgroundImage background = new BackgroundImage(file.getPath());
        background.setUseMargins(true);
        Pdfs.addPage(document).getElements().add(background);
        BufferedImage page = Pdfs.render(Pdfs.draw(document), 36);
        // The transparent pixel leaves the white page showing; the gray one is compared with its
        // low nibbles masked off.
        assertEquals(0xffffff, page.getRGB(page.getWidth() / 4, page.getHeight() / 2) & 0xffffff);
        assertEquals(0x808080, page.getRGB(page.getWidth() * 3 / 4, page.getHeight() / 2) & 0xf0f0f0);
    }

    @Test
    public void aOneOrTwoBitPaletteWithHalfTransparentBlueIsDrawnRowByRow() throws Exception {
        // 4 by 2 pixels: index 0 is fully transparent, index 1 is blue at half alpha; the rows alternate oppositely
        for (int bits : new int[] {1, 2}) {
            // Palettes of 2 or 4 entries are all zero except index 1, so every entry other than
            // index 1 is transparent.
            byte[] none = new byte[1 << bits];
            byte[] blue = none.clone();
            byte[] alpha = none.clone();
            blue[1] = (byte) 0xff;
            alpha[1] = (byte) 0x80;
            BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_BINARY,
                    new IndexColorModel(bits, 1 << bits, none, none, blue, alpha));
            for (int x = 0; x < 4; x++) {
                // Row 0 reads 0,1,0,1 and row 1 reads 1,0,1,0, so a pixel uses index 1 exactly
                // when x + y is odd.
                image.getRaster().setSample(x, 0, 0, x % 2);
                image.getRaster().setSample(x, 1, 0, 1 - x % 2);
            }
            File file = File.createTempFile("image", ".png");
            ImageIO.write(image, "png", file);
            Document document = new Document();
            BackgroundImage background = new BackgroundImage(file.getPath());
            background.setUseMargins(true);
            Pdfs.addPage(document).getElements().add(background);
            BufferedImage page = Pdfs.render(Pdfs.draw(document), 36);
            for (int x = 0; x < 4; x++)
                for (int y = 0; y < 2; y++)
                    assertEquals(bits + "-bit pixel " + x + "," + y, (x + y) % 2 == 1 ? 0x7f7fff : 0xffffff,
                            page.getRGB(page.getWidth() * (2 * x + 1) / 8, page.getHeight() * (2 * y + 1) / 4) & 0xffffff);
        }
    }

    @Test
    public void aBackgroundImageInAHalfScaledGroupFillsTheGroupsBox() throws Exception {
        Document document = new Document();
        // 200 by 200 at 100, 50 in the body, drawn at half scale: 100 by 100 points from 136, 86 on the page
        TransformationGroup group = new TransformationGroup(100, 50, 200, 200);
        group.setScaleX(0.5f);
        group.setScaleY(0.5f);
        BackgroundImage background = new BackgroundImage(redPng(4, 3).getPath());
        background.setUseMargins(true);
        group.add(background);
        Pdfs.addPage(document).getElements().add(group);
        BufferedImage page = Pdfs.render(Pdfs.draw(document), 72);
        // The square runs from 136,86 to 236,186. Red is sampled just inside two opposite corners,
        // and absence is checked just outside the middle of each edge.
        assertTrue(red(page, 140, 90) && red(page, 232, 182));
        assertFalse(red(page, 186, 80) || red(page, 186, 192) || red(page, 130, 136) || red(page, 242, 136));
    }

    /**
     * PNG is lossless, so the interior of the rendered image can be compared with 0xff0000
     * exactly.
     */
    private static File redPng(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, 0xff0000);
        File file = File.createTempFile("image", ".png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * Drops the alpha byte and needs an exact match, so edge pixels blended by the renderer count
     * as not red.
     */
    private static boolean red(BufferedImage page, int x, int y) {
        return (page.getRGB(x, y) & 0xffffff) == 0xff0000;
    }
}
