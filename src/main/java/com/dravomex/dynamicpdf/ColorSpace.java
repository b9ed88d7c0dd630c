package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class ColorSpace extends Resource {

    /**
     * Message of the exception thrown by draw.
     */
    private static final String unsupportedMessage = ColorSpace.decrypt(180, toChars(""));
    /**
     * The ColorSpace representing gray.
     */
    private static ColorSpace deviceGray = new RawColorSpace(new byte[]{68, 101, 118, 105, 99, 101, 71, 114, 97, 121});
    /**
     * The ColorSpace representing RGB.
     */
    private static ColorSpace deviceRgb = new RawColorSpace(new byte[]{68, 101, 118, 105, 99, 101, 82, 71, 66});
    /**
     * The ColorSpace representing CMYK.
     */
    private static ColorSpace deviceCmyk = new RawColorSpace(new byte[]{68, 101, 118, 105, 99, 101, 67, 77, 89, 75});
    private static ColorSpace pattern = null;

    /**
     * Specifies the device colorspace CMYK.
     * @return The ColorSpace representing CMYK.
     */
    public static ColorSpace getDeviceCmyk() {
        return deviceCmyk;
    }

    /**
     * Specifies the device colorspace gray.
     * @return The ColorSpace representing gray.
     */
    public static ColorSpace getDeviceGray() {
        return deviceGray;
    }

    /**
     * Specifies the device color space RGB.
     * @return The ColorSpace representing RGB.
     */
    public static ColorSpace getDeviceRgb() {
        return deviceRgb;
    }

    /**
     * Specifies the pattern color space.
     * @return The ColorSpace representing the pattern color space.
     */
    public static ColorSpace getPattern() {

        if (pattern == null) {
            pattern = new RawColorSpace(new byte[]{80, 97, 116, 116, 101, 114, 110});
        }
        return pattern;
    }

    /**
     * Not supported for color spaces; always throws a GeneratorException.
     * @param documentWriter A DocumentWriter used to persist the Resource.
     */
    @Override
    public void draw(DocumentWriter documentWriter) {
        throw new GeneratorException(unsupportedMessage);
    }

    /**
     * Handles drawing the colorspace to a DocumentWriter.
     * @param documentWriter A DocumentWriter used to persist the colorspace.
     */
    public abstract void drawColorSpace(DocumentWriter documentWriter);

    /**
     * Handles drawing of the colorspace name to a PageWriter.
     * @param pageWriter A PageWriter used to persist the colorspace name.
     */
    public abstract void drawName(PageWriter pageWriter);

    private static String decrypt(int key, char[] p) {
        int m = 7;
        int mm = p.length;
        for (int i = 0; i < mm; i++) {
            char c = p[i];
            char k = (c);
            switch (i % m) {
                case 1:
                    k ^= ((char) 217);
                    break;
                case 2:
                    k ^= ((char) 221);
                    break;
                case 3:
                    k ^= ((char) 194);
                    break;
                case 4:
                    k ^= ((char) 57);
                    break;
                case 5:
                    k ^= ((char) 145);
                    break;
                case 0:
                    k ^= ((char) 80);
                    break;
                default:
                    k ^= ((char) 234);
            }
            k ^= key;
            p[i] = (k);
        }
        String r = new String(p);
        return r.intern();
    }

    private static char[] toChars(String s) {
        char[] r = s.toCharArray();
        if (r.length == 1) {
            r[0] ^= 234;
        }
        return r;
    }

    private static GeneratorException passThrough(GeneratorException ge) {

        return ge;
    }
}
