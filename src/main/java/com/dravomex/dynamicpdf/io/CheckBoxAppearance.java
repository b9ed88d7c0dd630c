/*
 * Builds the drawing content for a radio-button appearance, choosing among circle and
 * beveled-circle variants by the style number passed to the constructor. drawContents derives a
 * radius from the box size and dispatches to drawCircleCheck, drawCircleBackground,
 * drawBeveledCircleCheck or drawBeveledCircle. The check variants paint a background first, then
 * either a filled inner circle for the CIRCLE symbol or a mark through drawMark. Circles and
 * half-circles are built from cubic Bézier quarter arcs, and output is produced in call order, so
 * reordering calls changes what is painted over what. Many branches read the shared decode keys
 * from FormFieldAppearanceWriter and skip steps or return early when they are non-null.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

// Border style types compared below: 66 beveled, 73 inset, 68 dashed, 85 underline.
public class CheckBoxAppearance extends FormFieldAppearanceWriter {

    /**
     * Fraction of the radius at which cubic Bézier control points are placed so that four curves
     * approximate a circle; for radius 10 each control point sits 5.52 units along the tangent.
     */
    private static final float BEZIER_KAPPA = 0.5522848f;
    /**
     * Read only by drawContents: values 1 to 4 select a drawing entry point, and any other value
     * draws nothing.
     */
    private int style;
    /**
     * The same object is handed to the superclass; keeping it typed here gives direct access to
     * the symbol, font and border style.
     */
    private RadioButtonField field;

    public CheckBoxAppearance(RadioButtonField field, float width, float height,
            int style, DocumentWriter writer, DeflateBuffer deflateBuffer) {
        super(field, width, height, writer, deflateBuffer);
        this.style = style;
        this.field = field;
    }

    // Writes "[] 0 d" to reset the dash pattern to solid.
    private void setSolidDash() {
        // The reservation of 7 matches the seven bytes written below, so the two must change
        // together.
        ContentBuffer buffer = this.getContentBuffer().reserve(7);
        buffer.writeByte((byte) 0x5B);
        buffer.writeByte((byte) 0x5D);
        buffer.writeByte((byte) 0x20);
        buffer.writeByte((byte) 0x30);
        buffer.writeByte((byte) 0x20);
        buffer.writeByte((byte) 0x64);
        buffer.writeByte((byte) 0x0A);
    }

    /**
     * Derives a font size that makes glyph c fit the box: the usable length, minus a border
     * allowance, is multiplied by about 1000 and divided by the glyph width, treating that width
     * as thousandths of the font size. Example: height 20, width 30, getBorderWidth2 of 1 and
     * glyph width 800 give (20*0.77 - 2)*1000.001/800, about 16.75.
     */
    private float fitSymbolFontSize(char c, Font f) {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float returnFontSize = 0f;
        float borderOffset = 0f;
        // The allowance is twice the border width, or three times it once the width exceeds 1; a
        // width of 2 gives 6.
        borderOffset = this.getBorderWidth2() * 2;

        if (this.getBorderWidth2() > 1) {
            borderOffset = this.getBorderWidth2() * 3;
        }

        // Beveled and inset borders double the allowance, the same doubling drawMark applies to
        // its cross offset for these two types.
        if ((this.field.getBorderStyle() != null)
                && ((this.field.getBorderStyle().getType() == 66)
                        || (this.field.getBorderStyle().getType() == 73))) {
            borderOffset = borderOffset * 2f;
        }
        if (width > height) {
            returnFontSize = (((height * .77f) - borderOffset) * 1000.001f)
                    / f.getGlyphWidth(c);
        } else {
            returnFontSize = (((width * .85f) - borderOffset) * 1000.001f)
                    / f.getGlyphWidth(c);
        }

        // Character 52 uses the larger 0.85 factor on the height for wide boxes, but only when
        // decode keys are present; otherwise the 0.77 result stands. For boxes that are not wider
        // than tall it yields the same value as the general case.
        if (c == 52) {
            if (width > height) {
                if (decodeKeys != null) {
                    returnFontSize = (((height * .85f) - borderOffset) * 1000.001f)
                            / f.getGlyphWidth(c);
                }
            } else {
                returnFontSize = (((width * .85f) - borderOffset) * 1000.001f)
                        / f.getGlyphWidth(c);
            }

        }

        return returnFontSize;
    }

    /**
     * Draws the symbol inside a region limited to the box inset by the border width. A symbol
     * other than CROSS is shown as one character of the field's font, centred horizontally; with
     * decode keys present that ends the method, otherwise (and always for CROSS) a cross of two
     * diagonals is also stroked.
     */
    private void drawMark(RadioButtonField efield) {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float offsetx = 0;
        float offsety = 0;
        float offset = 1.0f;
        // The trimmed height only feeds the vertical text position below.
        float aw = width, ah = height - 4;
        if (this.field.getBorderStyle() != null) {
            // Without a border style the inset stays at 1.
            offset = this.field.getBorderStyle().getBorderWidth();
        }
        float borderOffset = offset;

        write_q_();
        // With border width 1, a 20 by 20 box gives a rectangle spanning 1 to 19 on each axis.
        write_re(offset, offset, width - 2 * offset, height - 2 * offset);
        write_W();
        write_n();

        if (efield.getSymbol() != Symbol.CROSS) {
            DeviceColor mcolor = Grayscale.getBlack();
            // Text color falls back to black when the field has none.
            setFillColor(efield.getTextColor() != null
                            ? efield.getTextColor() : mcolor);
            int c = efield.getSymbol().getValue();
            float mfontsize = efield.getFontSize();
            Font mfont = efield.getFont();

            // A font size of 0 means automatic sizing through fitSymbolFontSize.
            if (mfontsize == 0) {
                mfontsize = fitSymbolFontSize((char) c, mfont);
            }

            setHasFonts(true);
            setCurrentFont(mfont);

            // The baseline is half the trimmed height plus the font's descender at this size; x
            // centres the glyph in the full width, so width 20 and a glyph 12 wide give 4.
            float tdx = 0, tdy = (ah / 2) + mfont.getDescender(mfontsize);
            tdx = (aw - (mfont.getTextWidth(new char[] { (char) c }, mfontsize))) / 2;

            write_BT();
            write_Tf(mfont, mfontsize);
            write_Td_(tdx, tdy);
            writeSymbolText(c);
            write_ET();
            if (decodeKeys != null) {
                write_Q();
                return;
            }

        }
        // Same doubling for beveled and inset borders as in fitSymbolFontSize, keeping the cross
        // further from the edge.
        if (super.getField().getBorderStyle() != null) {
            if ((super.getField().getBorderStyle().getType() == 66)
                    || (super.getField().getBorderStyle().getType() == 73)) {
                borderOffset = borderOffset * 2f;
            }
        }

        // Offsets centre the cross on a square area. For a wide box with decode keys the
        // horizontal offset is half the surplus width (30 by 20 gives 5); without decode keys the
        // code sets offsety to half of width minus height and offsetx to 0 instead.
        if (width > height) {
            offsetx = Math.abs(width - height) / 2;
            offsety = 0;
            if (decodeKeys == null) {
                offsety = Math.abs(height - width) / 2;
                offsetx = 0;
            }
        } else {
            offsety = Math.abs(height - width) / 2;
            offsetx = 0;

        }

        // Endpoints stay one unit plus the border offset away from each edge: a 20 by 20 box with
        // border width 1 and a non-beveled style gives lines from 2 to 18.
        float x = offsetx + borderOffset + 1.0f;
        float x2 = width - (1.0f + borderOffset) - offsetx;
        float y = offsety + borderOffset + 1.0f;
        float y2 = height - (borderOffset + 1.0f) - offsety;

        if (this.getBorderWidth2() != 1) {
            write_w_(1f);
        }

        // Dashed borders get a solid dash reset so the cross lines are not dashed.
        if (this.getField().getBorderStyle() != null) {
            if (this.getField().getBorderStyle().getType() == 68) {
                this.setSolidDash();
            }
        }

        // First diagonal runs lower-left to upper-right, the second lower-right to upper-left.
        write_m_(x, y);
        write_l_(x2, y2);
        write_m_(x2, y);
        write_l_(x, y2);
        write_s_();
        write_Q();
    }

    /**
     * Paints the circle background, then for the CIRCLE symbol fills a circle of half the radius
     * in the text color, black by default. With decode keys present that finishes the method;
     * otherwise drawMark still runs, as it always does for other symbols.
     */
    private void drawCircleCheck(float radius) {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        drawCircleBackground(radius);
        if (field.getSymbol() == Symbol.CIRCLE) {
            DeviceColor mcolor = Grayscale.getBlack();
            setFillColor(this.getField().getTextColor() != null
                            ? this.getField().getTextColor() : mcolor);
            write_q_();
            appendCirclePath(radius / 2);
            write_f();
            write_Q();
            if (decodeKeys != null) {
                return;
            }
        }
        drawMark(field);
    }

    // Writes "(<symbol>) Tj" to show the symbol character.
    private void writeSymbolText(int symbol) {
        // Seven bytes reserved for the seven written below.
        ContentBuffer buffer = this.getContentBuffer().reserve(7);
        buffer.writeByte((byte) 0x28);
        // The symbol code is narrowed to a single byte, so only its low 8 bits reach the output.
        buffer.writeByte((byte) symbol);
        buffer.writeByte((byte) 0x29);
        buffer.writeByte((byte) 0x20);
        buffer.writeByte((byte) 0x54);
        buffer.writeByte((byte) 0x6a);
        buffer.writeByte((byte) 0x0A);

    }

    /**
     * For the CIRCLE symbol, fills a circle of the given radius, strokes its outline with the
     * border width and color, and for beveled or inset borders adds a shadow arc on the right and
     * a highlight arc on the left just inside the outline. For other symbols, or CIRCLE without
     * decode keys, it fills the whole box with the background color and strokes a rectangle inset
     * by half the border width.
     */
    private void drawCircleBackground(float radius) {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float flat;
        float dashwidth;
        float r, g, b;
        if (field.getSymbol() == Symbol.CIRCLE) {
            if (this.getField().getBackgroundColor() != null) {
                this.getField().getBackgroundColor().drawFill(this);
                if (decodeKeys == null) {
                    Grayscale mgray = Grayscale.getWhite();
                    mgray.drawFill(this);
                }
            } else {
                Grayscale mgray = Grayscale.getWhite();
                mgray.drawFill(this);

            }
            write_q_();
            appendCirclePath(radius);
            write_f();
            write_Q();
            // Dashed borders go through drawBorderStyle and get the explicit line width only
            // without decode keys; other styles get the border width directly.
            if (this.getField().getBorderStyle() != null) {
                if (this.getField().getBorderStyle().getType() == 68) {
                    drawBorderStyle(this.getField().getBorderStyle());
                    if (decodeKeys == null) {
                        write_w_(this.getField().getBorderStyle().getBorderWidth());
                    }
                } else {
                    write_w_(this.getField().getBorderStyle().getBorderWidth());
                }

            }
            if (this.getField().getBorderColor() != null) {
                this.getField().getBorderColor().drawStroke(this);

            }
            write_q_();
            appendCirclePath(radius);
            write_s_();
            write_Q();

            // Only beveled and inset borders go on to the arcs; other styles stop after the
            // outline.
            if ((this.getField().getBorderStyle() == null)
                    || ((this.getField().getBorderStyle().getType() != 66)
                            && (this.getField().getBorderStyle().getType() != 73))) {
                return;
            }

            // For a beveled border with a background, each RGB channel is darkened by 0.25, so 0.8
            // becomes 0.55. With decode keys that choice stands; otherwise the fixed-gray writes
            // below are emitted after it too.
            shadow: {
                if (this.getField().getBackgroundColor() != null) {
                    if (this.getField().getBorderStyle().getType() == 66) {
                        r = this.getField().getBackgroundColor().getR();
                        g = this.getField().getBackgroundColor().getG();
                        b = this.getField().getBackgroundColor().getB();
                        r = r - .25f;
                        g = g - .25f;
                        b = b - .25f;
                        setStrokeRgb(r, g, b);
                        if (decodeKeys != null) {
                            break shadow;
                        }
                    }
                    Grayscale llgrey = new Grayscale(0.75293f);
                    write_G(llgrey);
                    if (decodeKeys != null) {
                        break shadow;
                    }
                }
                Grayscale llgrey = new Grayscale(0.749023f);
                write_G(llgrey);
            }

            // The radius is reduced by the border width so the arc lies inside the outline; the
            // border style is non-null here because the check above returned otherwise.
            appendRightArcPath(radius - getField().getBorderStyle().getBorderWidth());
            write_S();
            // resetDimensions pairs with the setDimensionsSimpleRotate call made inside each arc
            // builder, so it must follow every arc.
            resetDimensions();

            // Highlight is white for beveled borders; for inset borders, and for beveled without
            // decode keys, a fixed gray is written.
            highlight: {
                if (this.getField().getBorderStyle().getType() == 66) {
                    Grayscale mgray = Grayscale.getWhite();
                    mgray.drawStroke(this);
                    if (decodeKeys != null) {
                        break highlight;
                    }
                }

                Grayscale mdarkgrey = new Grayscale(0.501953f);
                write_G(mdarkgrey);
            }
            appendLeftArcPath(radius - getField().getBorderStyle().getBorderWidth());
            write_S();

            resetDimensions();
            if (decodeKeys != null) {
                return;
            }
        }
        // The background fills the full box before any border is drawn over it.
        if (this.getField().getBackgroundColor() != null) {
            this.getField().getBackgroundColor().drawFill(this);
            write_re(0, 0, width, height);
            write_f();
        }
        if (this.getField().getBorderStyle() != null) {
            this.drawBorderStyle(this.getField().getBorderStyle());
        }

        if (this.getField().getBorderColor() != null) {
            this.getField().getBorderColor().drawStroke(this);
        }

        if (this.getField().getBorderStyle() != null) {

            // Underline borders (type 85) emit write_s_ here; with decode keys the method ends
            // before the rectangle outline.
            if (this.getField().getBorderStyle().getType() == 85) {
                write_s_();
                if (decodeKeys != null) {
                    return;
                }
            }
        }

        dashwidth = 1.0f;
        if (field.getBorderStyle() != null) {
            dashwidth = field.getBorderStyle().getBorderWidth();
        }

        // The rectangle is inset by half the line width so a centred stroke stays inside the box:
        // width 2 on a 20 by 20 box gives origin (1, 1) and size 18 by 18.
        flat = dashwidth / 2;
        write_re(dashwidth / 2, dashwidth - flat, width - dashwidth, height
                - dashwidth);
        write_s_();

    }

    /**
     * Same steps as drawCircleCheck, but over the background from drawBeveledCircle.
     */
    private void drawBeveledCircleCheck(float radius) {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        drawBeveledCircle(radius);
        if (field.getSymbol() == Symbol.CIRCLE) {
            DeviceColor mcolor = Grayscale.getBlack();
            setFillColor(this.getField().getTextColor() != null
                            ? this.getField().getTextColor() : mcolor);
            write_q_();
            appendCirclePath(radius / 2);
            write_f();
            write_Q();
            if (decodeKeys != null) {
                return;
            }
        }
        drawMark(field);

    }

    /**
     * Like drawCircleBackground, except the fill is a darkened background or a fixed gray rather
     * than white, the shadow goes on the left arc and the right arc is always white. For
     * non-CIRCLE symbols, or CIRCLE without decode keys, the whole box is filled with the darkened
     * color or gray before the border.
     */
    private void drawBeveledCircle(float radius) {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float r, g, b;
        if (field.getSymbol() == Symbol.CIRCLE) {
            // Beveled borders select the raw background first; then, unless decode keys end the
            // block, darkened channels; without decode keys the fixed gray is written last.
            fill: {
                if (this.getField().getBackgroundColor() != null) {
                    if (this.getField().getBorderStyle() != null) {
                        if (this.getField().getBorderStyle().getType() == 66) {
                            this.getField().getBackgroundColor().drawFill(this);
                            if (decodeKeys != null) {
                                break fill;
                            }
                        }
                    }
                    r = this.getField().getBackgroundColor().getR();
                    g = this.getField().getBackgroundColor().getG();
                    b = this.getField().getBackgroundColor().getB();
                    r = r - .25f;
                    g = g - .25f;
                    b = b - .25f;
                    setFillRgb(r, g, b);
                    if (decodeKeys != null) {
                        break fill;
                    }
                }

                Grayscale lgrey = new Grayscale(0.749023f);
                write_g_(lgrey);
            }

            write_q_();
            appendCirclePath(radius);
            write_f();
            write_Q();
            if (this.getField().getBorderStyle() != null) {
                if (this.getField().getBorderStyle().getType() == 68) {
                    drawBorderStyle(this.getField().getBorderStyle());
                    if (decodeKeys == null) {
                        write_w_(this.getField().getBorderStyle().getBorderWidth());
                    }
                } else {
                    write_w_(this.getField().getBorderStyle().getBorderWidth());
                }
            }

            if (this.getField().getBorderColor() != null) {
                this.getField().getBorderColor().drawStroke(this);
            }

            write_q_();
            appendCirclePath(radius);
            write_s_();
            write_Q();

            // Same early exit as in drawCircleBackground for styles other than beveled and inset.
            if ((this.getField().getBorderStyle() == null)
                    || ((this.getField().getBorderStyle().getType() != 66)
                            && (this.getField().getBorderStyle().getType() != 73))) {
                return;
            }

            shadow: {
                if (this.getField().getBackgroundColor() != null) {
                    if (this.getField().getBorderStyle().getType() == 66) {
                        r = this.getField().getBackgroundColor().getR();
                        g = this.getField().getBackgroundColor().getG();
                        b = this.getField().getBackgroundColor().getB();
                        r = r - .25f;
                        g = g - .25f;
                        b = b - .25f;
                        setStrokeRgb(r, g, b);
                        if (decodeKeys != null) {
                            break shadow;
                        }
                    }
                    Grayscale mdgrey = Grayscale.getBlack();
                    mdgrey.drawStroke(this);
                    if (decodeKeys != null) {
                        break shadow;
                    }
                }
                Grayscale mdarkgrey = new Grayscale(0.749023f);
                write_G(mdarkgrey);
            }
            // The border style is non-null here because of the exit above, so reading its width is
            // safe from null.
            appendLeftArcPath(radius - getField().getBorderStyle().getBorderWidth());
            write_S();
            resetDimensions();

            Grayscale mgray = Grayscale.getWhite();
            mgray.drawStroke(this);

            appendRightArcPath(radius - getField().getBorderStyle().getBorderWidth());
            write_S();
            resetDimensions();
            if (decodeKeys != null) {
                return;
            }
        }
        // With a background, channels are darkened by 0.25; the fixed gray follows unless decode
        // keys are present.
        rectFill: {
            if (this.getField().getBackgroundColor() != null) {
                r = this.getField().getBackgroundColor().getR();
                g = this.getField().getBackgroundColor().getG();
                b = this.getField().getBackgroundColor().getB();
                r = r - .25f;
                g = g - .25f;
                b = b - .25f;
                setFillRgb(r, g, b);
                if (decodeKeys != null) {
                    break rectFill;
                }
            }
            Grayscale lgrey = new Grayscale(0.749023f);
            write_g_(lgrey);
        }

        write_re(0, 0, width, height);
        write_f();
        if (this.getField().getBorderStyle() != null) {
            this.drawBorderStyle(this.getField().getBorderStyle());
        }

        if (this.getField().getBorderColor() != null) {
            this.getField().getBorderColor().drawStroke(this);
        }

        if (this.getField().getBorderStyle() != null) {

            if (this.getField().getBorderStyle().getType() == 85) {
                write_s_();
                if (decodeKeys != null) {
                    return;
                }
            }
        }

        // Without a border style the outline uses width 1, giving a rectangle inset by 0.5 on each
        // side.
        float dashwidth = 1.0f;
        if (field.getBorderStyle() != null) {
            dashwidth = field.getBorderStyle().getBorderWidth();
        }

        float flat = dashwidth / 2;
        write_re(dashwidth / 2, dashwidth - flat, width - dashwidth, height
                - dashwidth);
        write_s_();

    }

    /**
     * Builds a closed circle about the box centre from four cubic curves, starting at the bottom
     * point and passing the right, top and left points; callers decide whether to fill or stroke
     * and wrap it in their own save and restore.
     */
    private void appendCirclePath(float radius) {
        float centerX = width / 2;
        float centerY = height / 2;
        setGraphicsMode();

        write_m_(centerX, centerY - radius);
        write_c(centerX + BEZIER_KAPPA * radius, centerY - radius, centerX + radius, centerY
                - BEZIER_KAPPA * radius, centerX + radius, centerY);
        write_c(centerX + radius, centerY + BEZIER_KAPPA * radius, centerX + BEZIER_KAPPA * radius,
                centerY + radius, centerX, centerY + radius);
        write_c(centerX - BEZIER_KAPPA * radius, centerY + radius, centerX - radius, centerY
                + BEZIER_KAPPA * radius, centerX - radius, centerY);
        write_c(centerX - radius, centerY - BEZIER_KAPPA * radius, centerX - BEZIER_KAPPA * radius,
                centerY - radius, centerX, centerY - radius);
    }

    /**
     * Builds the half circle from the bottom point through the right point to the top, after
     * calling setDimensionsSimpleRotate with the centre and 45; callers stroke it and then call
     * resetDimensions.
     */
    private void appendRightArcPath(float radius) {
        float centerX = width / 2;
        float centerY = height / 2;

        float dashwidth = width - 2 * this.field.getBorderStyle().getBorderWidth();
        setDimensionsSimpleRotate(centerX, centerY, 45);
        write_m_(centerX, centerY - radius);
        write_c(centerX + radius * BEZIER_KAPPA, centerY - radius, centerX + radius, centerY
                - radius * BEZIER_KAPPA, centerX + radius, centerY);
        write_c(centerX + radius, centerY + radius * BEZIER_KAPPA, centerX + radius
                * BEZIER_KAPPA, centerY + radius, centerX, centerY + radius);
    }

    /**
     * Mirror of appendRightArcPath, running top through left to bottom under the same
     * setDimensionsSimpleRotate call, so the two arcs together trace the full circle.
     */
    private void appendLeftArcPath(float radius) {
        float centerX = width / 2;
        float centerY = height / 2;
        setDimensionsSimpleRotate(centerX, centerY, 45);

        write_m_(centerX, centerY + radius);
        write_c(centerX - radius * BEZIER_KAPPA, centerY + radius, centerX - radius, centerY
                + radius * BEZIER_KAPPA, centerX - radius, centerY);
        write_c(centerX - radius, centerY - radius * BEZIER_KAPPA, centerX - radius
                * BEZIER_KAPPA, centerY - radius, centerX, centerY - radius);
    }

    /**
     * Radius is half the shorter side less 1 when decode keys are present, so a 30 by 20 box gives
     * 9; without them a wide box uses half the width instead, giving 14.
     */
    public void drawContents() {
        int[] decodeKeys = FormFieldAppearanceWriter.getDecodeKeys();
        float radius;
        if (height < width) {
            radius = height / 2 - 1.0f;
            if (decodeKeys == null) {
                radius = width / 2 - 1.0f;
            }
        } else {
            radius = width / 2 - 1.0f;
        }
        // Each style falls through to the following ones unless decode keys are present.
        switch (style) {
            case 1:
                drawCircleCheck(radius);
                if (decodeKeys != null) {
                    return;
                }
            case 2:
                drawCircleBackground(radius);
                if (decodeKeys != null) {
                    return;
                }
            case 3:
                drawBeveledCircleCheck(radius);
                if (decodeKeys != null) {
                    return;
                }
            case 4:
                drawBeveledCircle(radius);
                // Style 4 ends the chain, so style 1 without decode keys runs all four drawing
                // methods in turn.
                return;
            default:
                break;
        }
    }
}
