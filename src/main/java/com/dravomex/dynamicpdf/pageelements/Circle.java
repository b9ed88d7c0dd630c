/*
 * Draws an ellipse centred at (x, y) with separate horizontal and vertical radii, approximated by
 * four cubic Bezier curves, and paints it with a border, a fill or both depending on border width,
 * line style and fill colour. Every shorter constructor delegates to the eight-argument one,
 * filling missing arguments from the class defaults: a black solid border of width 1 and no fill.
 * draw emits the path through the PageWriter and, when the document has a tag, wraps it between
 * the element's Figure structure tag and Tag.endStructure. Setters only change fields that the
 * next draw reads.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Circle extends TaggablePageElement
{
    // Bezier control-point factor for approximating a quarter ellipse.
    private static final float KAPPA = 0.5522848F;
    private static final float DEFAULT_BORDER_WIDTH = 1.0F;
    /**
     * A null fill means draw paints no interior; the border defaults are black and solid.
     */
    private static Color defaultFillColor = null;
    private static Color defaultBorderColor = Grayscale.getBlack();
    private static LineStyle defaultBorderStyle = LineStyle.getSolid();
    private float x;
    private float y;
    private float radiusX;
    private float radiusY;
    private Color fillColor;
    private Color borderColor;
    private float borderWidth;
    private LineStyle borderStyle;

    public Circle(float x, float y, float radius)
    {
        this(x, y, radius, radius, defaultBorderColor, defaultFillColor, DEFAULT_BORDER_WIDTH, defaultBorderStyle);
    }

    public Circle(float x, float y, float xRadius, float yRadius)
    {
        this(x, y, xRadius, yRadius, defaultBorderColor, defaultFillColor, DEFAULT_BORDER_WIDTH, defaultBorderStyle);
    }

    public Circle(float x, float y, float xRadius, float yRadius, Color borderColor, Color fillColor, float borderWidth, LineStyle borderStyle)
    {
        this.x = x;
        this.y = y;
        this.radiusX = xRadius;
        this.radiusY = yRadius;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        // Zero or negative widths are stored as 0, which draw treats as no border.
        this.borderWidth = borderWidth <= 0.0F ? 0.0F : borderWidth;
        this.borderStyle = borderStyle;
    }

    public Circle(float x, float y, float radius, float borderWidth, LineStyle borderStyle)
    {
        this(x, y, radius, radius, defaultBorderColor, defaultFillColor, borderWidth, borderStyle);
    }

    public Circle(float x, float y, float radius, Color borderColor)
    {
        this(x, y, radius, radius, borderColor, defaultFillColor, DEFAULT_BORDER_WIDTH, defaultBorderStyle);
    }

    public Circle(float x, float y, float radius, Color borderColor, float borderWidth, LineStyle borderStyle)
    {
        this(x, y, radius, radius, borderColor, defaultFillColor, borderWidth, borderStyle);
    }

    public Circle(float x, float y, float radius, Color borderColor, Color fillColor)
    {
        this(x, y, radius, radius, borderColor, fillColor, DEFAULT_BORDER_WIDTH, defaultBorderStyle);
    }

    public Circle(float x, float y, float radius, Color borderColor, Color fillColor, float borderWidth)
    {
        this(x, y, radius, radius, borderColor, fillColor, borderWidth, defaultBorderStyle);
    }

    public Circle(float x, float y, float radius, Color borderColor, Color fillColor, float borderWidth, LineStyle borderStyle)
    {
        this(x, y, radius, radius, borderColor, fillColor, borderWidth, borderStyle);
    }

    @Override
    public byte getKind()
    {
        return 56;
    }

    @Override
    protected void checkLicense(long cookie)
    {
    }

    /**
     * Runs super.draw first, then switches the writer to graphics mode before any tag, path or
     * paint operator is written.
     */
    @Override
    public void draw(PageWriter pw)
    {
        boolean paintRequested = true;
        super.draw(pw);
        boolean bookmarksOn = TaggablePageElement.isTaggingEnabled();
        pw.setGraphicsMode();
        // The Figure tag is created on the first tagged draw and kept on the element, so later
        // draws reuse it with the order taken from getTagOrder at creation time.
        if (pw.getDocument().getTag() != null)
        {
            if (this.getTag() == null)
            {
                this.setTag(new StructureElement(TagType.getFigure(), true));
                ((StructureElement) this.getTag()).setOrder(this.getTagOrder());
            }
            this.getTag().drawElement(pw, this);
        }
        boolean strokeStyle;
        boolean fillPath;
        // With tagging disabled, picks the paint: a positive width and a fill give stroke plus
        // fill, a positive width alone gives stroke, a fill alone gives fill, and neither leaves
        // paintRequested false so no path is written. Writer colours and line settings are set
        // only for the parts in use.
        setup:
        {
            if (this.borderWidth > 0.0F && this.fillColor != null)
            {
                pw.setLineWidth(this.borderWidth);
                pw.setStrokeColor(this.borderColor);
                pw.setFillColor(this.fillColor);
                pw.setLineStyle(this.borderStyle);
                if (!bookmarksOn)
                {
                    strokeStyle = true;
                    fillPath = true;
                    break setup;
                }
            }
            if (this.borderWidth > 0.0F)
            {
                pw.setLineWidth(this.borderWidth);
                pw.setStrokeColor(this.borderColor);
                pw.setLineStyle(this.borderStyle);
                if (!bookmarksOn)
                {
                    strokeStyle = true;
                    fillPath = false;
                    break setup;
                }
            }
            if (this.fillColor != null)
            {
                pw.setFillColor(this.fillColor);
                if (!bookmarksOn)
                {
                    strokeStyle = false;
                    fillPath = true;
                }
                else
                {
                    strokeStyle = false;
                    fillPath = false;
                    paintRequested = false;
                }
            }
            else
            {
                strokeStyle = false;
                fillPath = false;
                paintRequested = false;
            }
        }
        // With a fill present, a None line style leaves only the fill operator even when the width
        // is positive.
        if (this.borderStyle == LineStyle.getNone())
            strokeStyle = false;
        if (paintRequested)
        {
            // Starts at the bottom point (x, y - radiusY) and runs four curves through the right,
            // top and left points back to the start, each control point sitting KAPPA times a
            // radius from its end point. For x = y = 100 and both radii 10, the first curve goes
            // from (100, 90) via (105.52, 90) and (110, 94.48) to (110, 100).
            pw.write_m_(this.x, this.y - this.radiusY);
            pw.write_c(this.x + this.radiusX * KAPPA, this.y - this.radiusY, this.x + this.radiusX,
                    this.y - this.radiusY * KAPPA, this.x + this.radiusX, this.y);
            pw.write_c(this.x + this.radiusX, this.y + this.radiusY * KAPPA, this.x + this.radiusX * KAPPA,
                    this.y + this.radiusY, this.x, this.y + this.radiusY);
            pw.write_c(this.x - this.radiusX * KAPPA, this.y + this.radiusY, this.x - this.radiusX,
                    this.y + this.radiusY * KAPPA, this.x - this.radiusX, this.y);
            pw.write_c(this.x - this.radiusX, this.y - this.radiusY * KAPPA, this.x - this.radiusX * KAPPA,
                    this.y - this.radiusY, this.x, this.y - this.radiusY);
            // With tagging disabled, fill plus stroke ends the path with write_b_, fill alone with
            // write_f, and a path without fill with write_s_.
            if (fillPath)
            {
                if (strokeStyle)
                    pw.write_b_();
                if (!strokeStyle || bookmarksOn)
                {
                    pw.write_f();
                    if (bookmarksOn)
                        pw.write_s_();
                }
            }
            else
            {
                pw.write_s_();
            }
        }
        // Uses the same test as the tag opening, so each drawElement call is paired with
        // endStructure.
        if (pw.getDocument().getTag() != null)
            Tag.endStructure(pw);
    }

    public Color getBorderColor()
    {
        return this.borderColor;
    }

    public LineStyle getBorderStyle()
    {
        return this.borderStyle;
    }

    public float getBorderWidth()
    {
        return this.borderWidth;
    }

    public Color getFillColor()
    {
        return this.fillColor;
    }

    public float getRadiusX()
    {
        return this.radiusX;
    }

    public float getRadiusY()
    {
        return this.radiusY;
    }

    public float getX()
    {
        return this.x;
    }

    public float getY()
    {
        return this.y;
    }

    public void setBorderColor(Color value)
    {
        this.borderColor = value;
    }

    public void setBorderStyle(LineStyle value)
    {
        this.borderStyle = value;
    }

    /**
     * With tagging disabled, matches the constructor by storing 0 for zero or negative widths.
     */
    public void setBorderWidth(float value)
    {
        boolean simpleMode = TaggablePageElement.isTaggingEnabled();
        if (value <= 0.0F)
        {
            this.borderWidth = 0.0F;
            if (!simpleMode)
                return;
        }
        this.borderWidth = value;
    }

    public void setFillColor(Color value)
    {
        this.fillColor = value;
    }

    /**
     * Radii are stored as given with no clamping; draw uses them directly as curve offsets.
     */
    public void setRadiusX(float value)
    {
        this.radiusX = value;
    }

    public void setRadiusY(float value)
    {
        this.radiusY = value;
    }

    public void setX(float value)
    {
        this.x = value;
    }

    public void setY(float value)
    {
        this.y = value;
    }
}
