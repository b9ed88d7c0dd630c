package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Label;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A chart title: the text plus its own font, size, color, alignment and padding. It can be drawn
 * at the chart's top or bottom, above or below the plot area, or beside an x or y axis. A width or
 * height of Float.MAX_VALUE means "not set": width then follows the chart or plot area, and height
 * is measured from the text.
 */
public class Title
{
    private String title;
    private float width;
    private float height;
    private float topPadding;
    private float bottomPadding;
    private float rightPadding;
    private float leftPadding;
    private Align align;
    private Color textColor;
    private Font font;
    private float fontSize;
    private TextLineList textLines;
    private Label label;
    /**
     * Creates a new instance of Title with Text and Text Attributes
     * @param title the string to display
     * @param font font to use
     * @param fontSize size of font to use
     * @param textColor color of the text to use
     */
    public Title(String title, Font font, float fontSize, Color textColor)
    {
        // Float.MAX_VALUE marks both sizes as unset. Top and bottom padding default to 2 and side
        // padding to 0, and every constructor uses the same defaults.
        this.width = Float.MAX_VALUE;
        this.height = Float.MAX_VALUE;
        align = Align.CENTER;
        this.topPadding = 2f;
        this.bottomPadding = 2f;
        this.rightPadding = 0.0f;
        this.leftPadding = 0.0f;
        this.title = title;
        this.font = font;
        this.fontSize = fontSize;
        this.textColor = textColor;
    }
    /**
     * Creates a new instance of Title with Text and Color
     * @param title title string
     * @param textColor color for the text
     */
    public Title(String title, Color textColor)
    {
        // Font and font size are left null and 0 here. applyChartDefaults fills them when the
        // title is added to a TitleList that has a chart. Until then, measuring or drawing calls
        // getTextLines on a null font and throws NullPointerException.
        this.width = Float.MAX_VALUE;
        this.height = Float.MAX_VALUE;
        align = Align.CENTER;
        this.topPadding = 2f;
        this.bottomPadding = 2f;
        this.rightPadding = 0.0f;
        this.leftPadding = 0.0f;
        this.title = title;
        this.textColor = textColor;
    }
    /**
     * Creates a new instance of Title with Text and text attributes
     * @param title the string to display
     * @param font font to use
     * @param fontSize size of the font to use
     */
    public Title(String title, Font font, float fontSize)
    {
        // Text color stays null until applyChartDefaults copies the chart's color.
        this.width = Float.MAX_VALUE;
        this.height = Float.MAX_VALUE;
        align = Align.CENTER;
        this.topPadding = 2f;
        this.bottomPadding = 2f;
        this.rightPadding = 0.0f;
        this.leftPadding = 0.0f;
        this.title = title;
        this.font = font;
        this.fontSize = fontSize;
    }
    /**
     * Creates a new instance of Title with Text
     * @param title string to display
     */
    public Title(String title)
    {
        // Font, size and color are all left for applyChartDefaults to fill from the chart.
        this.width = Float.MAX_VALUE;
        this.height = Float.MAX_VALUE;
        align = Align.CENTER;
        this.topPadding = 2f;
        this.bottomPadding = 2f;
        this.rightPadding = 0.0f;
        this.leftPadding = 0.0f;
        this.title = title;
    }
    // Y position next to the x axis, depending on its anchor type
    private float xAxisAnchorY(PlotArea plotArea, XAxis xAxis)
    {
        boolean active = PlotAreaElement.isActive();
        float itemY = 0.0f;
        // Anchor values 0 and 2 give the bottom edge of the plot area plus the axis's space after.
        // Value 1 gives a top so the title box ends the space before above the plot area. Unknown
        // values return 0. When isActive() is false, values 0 and 2 also end at the value 1
        // position.
        switch (xAxis.getAnchorType().getValue())
        {
            case 0:
            case 2:
                {
                    itemY = plotArea.getY() + plotArea.getHeight() + xAxis.getSpaceAfter();
                    if(active)
                    {
                        return itemY;
                    }
                }
                break;
            case 1:
                break;
            default:
                return itemY;
        }
        itemY = plotArea.getY() - xAxis.getSpaceBefore() - this.height;
        return itemY;
    }
    // X position next to the y axis, depending on its anchor type
    private float yAxisAnchorX(PlotArea plotArea, YAxis yAxis)
    {
        boolean suppressed = PlotAreaElement.getSuppressed();
        float itemX = 0.0f;
        // Values 0 and 2 put the title left of the plot area. this.height is subtracted because
        // the rotated title's thickness runs along x. Value 1 puts it right of the plot area. When
        // getSuppressed() is true, values 0 and 2 also end at the right-hand position.
        switch (yAxis.getAnchorType().getValue())
        {
            case 0:
            case 2:
            {
                itemX = plotArea.getX() - yAxis.getSpaceBefore() - this.height;
                if(!suppressed)
                    return itemX;
            }
            break;
            case 1:
                break;
            default:
                return itemX;
        }
        itemX = plotArea.getX() + plotArea.getWidth() + yAxis.getSpaceAfter();
        return itemX;
    }
    private float xAxisLabelY(PlotArea plotArea, XAxis xAxis)
    {
        boolean suppressed = PlotAreaElement.getSuppressed();
        float posY = 0.0f;
        floating:
        {
            // Value 0 is measured from the plot bottom and value 1 from the plot top, in both
            // cases past the axis label space. Value 2 jumps straight to the floating calculation.
            // When getSuppressed() is true, every known value ends there.
            switch (xAxis.getAnchorType().getValue())
            {
                case 0:
                {
                    posY = plotArea.getY() + plotArea.getHeight() + xAxis.getLabelSpace() - xAxis.getOffset();
                    if(!suppressed)
                        return posY;
                }
                break;
                case 1:
                    break;
                case 2:
                    break floating;
                default:
                    return posY;
            }
            posY = plotArea.getY() + xAxis.getLabelSpace() - xAxis.getOffset();
            if(!suppressed)
                return posY;
        }
        // The floating axis line is found by scaling the offset by the y axis's points per unit,
        // then stepping back by its lower and base ratios. Example: plot y 100, height 200, offset
        // 5, length 200, range 50 (4 points per unit) give 300 - 20 = 280. A lower ratio of 0.1
        // gives 260, and a label space of 15 gives 275. A range of 0 makes the float division
        // Infinity or NaN.
        posY = (plotArea.getY() + plotArea.getHeight()) - (xAxis.getOffset() * (plotArea.getYAxis().getLength() / plotArea.getYAxis().getRange()));
        posY = posY - (plotArea.getYAxis().getLowerRatio() * plotArea.getYAxis().getLength());
        posY = posY - (plotArea.getYAxis().getBaseRatio() * plotArea.getYAxis().getLength());
        posY = posY + xAxis.getLabelSpace();
        return posY;
    }
    private float xAxisBelowY(PlotArea plotArea, XAxis xAxis)
    {
        boolean active = PlotAreaElement.isActive();
        float itemY = 0.0f;
        floating:
        {
            switch (xAxis.getAnchorType().getValue())
            {
                case 0:
                {
                    // This mirrors xAxisLabelY, but the label space and the title's own height are
                    // subtracted, so the title box ends on the near side of the axis labels. When
                    // isActive() is false, every known value ends at the floating calculation.
                    itemY = ((plotArea.getY() + plotArea.getHeight()) - xAxis.getLabelSpace() - this.height) - xAxis.getOffset();
                    if(active)
                    {
                        return itemY;
                    }
                }
                break;
                case 1:
                    break;
                case 2:
                    break floating;
                default:
                    return itemY;
            }
            itemY = (plotArea.getY() - xAxis.getLabelSpace() - this.height) - xAxis.getOffset();
            if(active)
            {
                return itemY;
            }
        }
        itemY = (plotArea.getY() + plotArea.getHeight()) - (xAxis.getOffset() * (plotArea.getYAxis().getLength() / plotArea.getYAxis().getRange()));
        itemY = itemY - (plotArea.getYAxis().getLowerRatio() * plotArea.getYAxis().getLength());
        itemY = itemY - (plotArea.getYAxis().getBaseRatio() * plotArea.getYAxis().getLength());
        itemY = (itemY - xAxis.getLabelSpace()) - this.height;
        return itemY;
    }
    private float yAxisLabelX(PlotArea plotArea, YAxis yAxis)
    {
        boolean suppressed = PlotAreaElement.getSuppressed();
        float posX = 0.0f;
        floating:
        {
            switch (yAxis.getAnchorType().getValue())
            {
                case 0:
                {
                    // Both the title thickness and the label space are subtracted, so the rotated
                    // title ends just outside the axis labels on the left. When getSuppressed() is
                    // true, every known value ends at the floating calculation.
                    posX = (plotArea.getX() + yAxis.getOffset()) - (this.height + yAxis.getLabelSpace());
                    if(!suppressed)
                        return posX;
                }
                break;
                case 1:
                    break;
                case 2:
                    break floating;
                default:
                    return posX;
            }
            posX = (plotArea.getX() + plotArea.getWidth() + yAxis.getOffset()) - (this.height + yAxis.getLabelSpace());
            if(!suppressed)
                return posX;
        }
        // Example: plot x 50, offset 2, x axis length 300 and range 30 (10 points per unit) give
        // 70. A lower ratio of 0.1 adds 30, making 100. With base ratio 0, height 12 and label
        // space 10, the result is 78.
        posX = plotArea.getX() + (yAxis.getOffset() * (plotArea.getXAxis().getLength() / plotArea.getXAxis().getRange()));
        posX = posX + (plotArea.getXAxis().getLowerRatio() * plotArea.getXAxis().getLength());
        posX = posX + (plotArea.getXAxis().getBaseRatio() * plotArea.getXAxis().getLength());
        posX = posX - (this.height + yAxis.getLabelSpace());
        return posX;
    }
    private float yAxisBesideX(PlotArea plotArea, YAxis yAxis)
    {
        boolean active = PlotAreaElement.isActive();
        float itemX = 0.0f;
        floating:
        {
            switch (yAxis.getAnchorType().getValue())
            {
                case 0:
                {
                    // The title starts the label space past the axis line with no height
                    // subtracted, so it lands on the side opposite yAxisLabelX. When isActive() is
                    // false, every known value ends at the floating calculation.
                    itemX = (plotArea.getX() + yAxis.getOffset()) + yAxis.getLabelSpace();
                    if(active)
                        return itemX;
                }
                break;
                case 1:
                    break;
                case 2:
                    break floating;
                default:
                    return itemX;
            }
            itemX = ((plotArea.getX() + plotArea.getWidth()) + yAxis.getOffset()) + yAxis.getLabelSpace();
            if(active)
                return itemX;
        }
        itemX = plotArea.getX() + (yAxis.getOffset() * (plotArea.getXAxis().getLength() / plotArea.getXAxis().getRange()));
        itemX = itemX + (plotArea.getXAxis().getLowerRatio() * plotArea.getXAxis().getLength());
        itemX = itemX + (plotArea.getXAxis().getBaseRatio() * plotArea.getXAxis().getLength());
        itemX = itemX + yAxis.getLabelSpace();
        return itemX;
    }
    // Draws the title rotated by 270 degrees
    private void drawLabel(PageWriter writer, float posX, float posY, float chartHeight)
    {
        boolean active = PlotAreaElement.isActive();
        // Each Align maps to the TextAlign of the same name; any other value keeps CENTER.
        TextAlign labelAlign = TextAlign.CENTER;
        if(align == Align.LEFT)
            labelAlign = TextAlign.LEFT;
        if(align == Align.RIGHT)
            labelAlign = TextAlign.RIGHT;
        if(align == Align.CENTER)
            labelAlign = TextAlign.CENTER;
        // With no fixed width, the label's length is the plot height less side padding. After the
        // 270 degree turn, that length runs up the page. The label passed in is kept in
        // this.label.
        if(width == Float.MAX_VALUE)
        {
            this.label = new Label(title, posX, posY, (chartHeight - leftPadding) - rightPadding, this.height, font, fontSize, labelAlign, textColor);
            if(active)
            {
                this.label.setAngle(270);
                this.label.draw(writer);
                return;
            }
        }
        this.label = new Label(title, posX, posY, (width - leftPadding) - rightPadding, this.height, font, fontSize, labelAlign, textColor);
        this.label.setAngle(270);
        this.label.draw(writer);
    }
    private void drawText(PageWriter writer, float posX, float posY, float chartWidth)
    {
        boolean suppressed = PlotAreaElement.getSuppressed();
        TextAlign textAlign = TextAlign.CENTER;
        // Lines wrap at the plot width less side padding, or at the fixed width when one is set.
        // height limits the lines, so it should hold a measured value before drawing.
        if(width == Float.MAX_VALUE)
        {
            textLines = font.getTextLines(title.toCharArray(), (chartWidth - leftPadding) - rightPadding, height, fontSize);
            if(suppressed)
            {
                textLines = font.getTextLines(title.toCharArray(), (width - leftPadding) - rightPadding, height, fontSize);
            }
        }
        else
        {
            textLines = font.getTextLines(title.toCharArray(), (width - leftPadding) - rightPadding, height, fontSize);
        }
        if(align == Align.LEFT)
            textAlign = TextAlign.LEFT;
        if(align == Align.RIGHT)
            textAlign = TextAlign.RIGHT;
        if(align == Align.CENTER)
            textAlign = TextAlign.CENTER;
        textLines.draw(writer, posX , posY, textAlign, textColor, null, 0.0f, false, false, false);
    }
    /**
     * Measures the title once: with height unset, the text is wrapped at width and the result is
     * stored in height. Later calls reuse it, so text or font changes are not re-measured unless
     * setHeight(Float.MAX_VALUE) is called first. Example: text height 14 with paddings 2 and 2
     * returns 18.
     */
    public float measureHeight()
    {
        float reqdHeight;
        if(height == Float.MAX_VALUE)
        {
            textLines = font.getTextLines(title.toCharArray(), width, height, fontSize);
            height = textLines.getRequiredHeight(0);
            reqdHeight = (height + topPadding) + bottomPadding;
        }
        else
        {
            reqdHeight = (height + topPadding) + bottomPadding;
        }
        return reqdHeight;
    }
    /**
     * Draws the title at the chart's top or bottom edge. titleSpacing is the summed height of the
     * titles already drawn. align values 0, 1 and 2 pick LEFT, CENTER and RIGHT text alignment. x
     * is always the chart's left edge plus padding, and the alignment places the text within
     * width_x.
     */
    void drawInChart(PageWriter writer, Chart chart, DataLabelAlignment labelAlign, float titleSpacing, boolean isBelow)
    {
        boolean active = PlotAreaElement.isActive();
        float width_x = 0.0f;
        if(width == Float.MAX_VALUE)
        {
            // Example: chart width 400, chart side paddings 10 each and own paddings 0 leave a
            // width of 380.
            width_x = (chart.getWidth() - chart.getLeftPadding()) - chart.getRightPadding();
            width_x = (width_x - leftPadding) - rightPadding;
            if(!active)
            {
                width_x = (width - chart.getLeftPadding()) - chart.getRightPadding();
                width_x = (width_x - leftPadding) - rightPadding;
            }
        }
        else
        {
            width_x = (width - chart.getLeftPadding()) - chart.getRightPadding();
            width_x = (width_x - leftPadding) - rightPadding;
        }
        this.textLines = font.getTextLines(title.toCharArray(), width_x, this.height, fontSize);
        switch(align.getValue())
        {
            case 0:
            {
                // A label alignment of 4 measures down from the chart's top padding. Otherwise the
                // title is placed up from the chart's bottom padding. isBelow leaves out the
                // title's own top or bottom padding.
                if(labelAlign.getValue() == 4)
                {
                    if(isBelow)
                    {
                        this.textLines.draw(writer, (chart.getX() + chart.getLeftPadding()) + leftPadding, (chart.getY() + chart.getTopPadding()) + titleSpacing, TextAlign.LEFT, textColor, null, 0.0f, false, false, false);
                        if(active)
                            return;
                    }
                    this.textLines.draw(writer, ((chart.getX() + chart.getLeftPadding()) + leftPadding), (((chart.getY() + chart.getTopPadding()) + titleSpacing) + topPadding), TextAlign.LEFT, textColor, null, 0.0f, false, false, false);
                    if(active)
                        return;
                }
                if(isBelow)
                {
                    this.textLines.draw(writer,(chart.getX() + chart.getLeftPadding()) + leftPadding,(chart.getY() + chart.getHeight()) - (this.height + titleSpacing + chart.getBottomPadding()), TextAlign.LEFT, textColor, null, 0.0f, false, false, false);
                    if(active)
                        return;
                }
                this.textLines.draw(writer,(chart.getX() + chart.getLeftPadding()) + leftPadding,(chart.getY() + chart.getHeight()) - (this.height + titleSpacing + chart.getBottomPadding() + bottomPadding), TextAlign.LEFT, textColor, null, 0.0f, false, false, false);
                if(active)
                    return;
            }
            case 1:
            {
                if(labelAlign.getValue() == 4)
                {
                    if(isBelow)
                    {
                        this.textLines.draw(writer,(chart.getX() + chart.getLeftPadding()) + leftPadding,(chart.getY() + chart.getTopPadding()) + titleSpacing, TextAlign.CENTER, textColor, null, 0.0f, false, false, false);
                        if(active)
                            return;
                    }
                    this.textLines.draw(writer,((chart.getX() + chart.getLeftPadding()) + leftPadding),(((chart.getY() + chart.getTopPadding()) + titleSpacing) + topPadding), TextAlign.CENTER, textColor, null, 0.0f, false, false, false);
                    if(active)
                        return;
                }
                if(isBelow)
                {
                    this.textLines.draw(writer,(chart.getX() + chart.getLeftPadding()) + leftPadding,(chart.getY() + chart.getHeight()) - (this.height + titleSpacing + chart.getBottomPadding()), TextAlign.CENTER, textColor, null, 0.0f, false, false, false);
                    if(active)
                        return;
                }
                this.textLines.draw(writer,(chart.getX() + chart.getLeftPadding()) + leftPadding,(chart.getY() + chart.getHeight()) - (this.height + titleSpacing + chart.getBottomPadding() + bottomPadding), TextAlign.CENTER, textColor, null, 0.0f, false, false, false);
                if(active)
                    return;
            }
            case 2:
            {
                if(labelAlign.getValue() == 4)
                {
                    if(isBelow)
                    {
                        this.textLines.draw(writer,(chart.getX() + chart.getLeftPadding()) + leftPadding,(chart.getY() + chart.getTopPadding()) + titleSpacing, TextAlign.RIGHT, textColor, null, 0.0f, false, false, false);
                        if(active)
                            return;
                    }
                    this.textLines.draw(writer,((chart.getX() + chart.getLeftPadding()) + leftPadding),(((chart.getY() + chart.getTopPadding()) + titleSpacing) + topPadding), TextAlign.RIGHT, textColor, null, 0.0f, false, false, false);
                    if(active)
                        return;
                }
                if(isBelow)
                {
                    this.textLines.draw(writer,(chart.getX() + chart.getLeftPadding()) + leftPadding,(chart.getY() + chart.getHeight()) - (this.height + titleSpacing + chart.getBottomPadding()), TextAlign.RIGHT, textColor, null, 0.0f, false, false, false);
                    if(active)
                        return;
                }
                this.textLines.draw(writer,(chart.getX() + chart.getLeftPadding()) + leftPadding,(chart.getY() + chart.getHeight()) - (this.height + titleSpacing + chart.getBottomPadding() + bottomPadding), TextAlign.RIGHT, textColor, null, 0.0f, false, false, false);
            }
        }
    }
    void drawRelative(PageWriter writer, PlotArea plotArea, DataLabelAlignment labelAlign, float titleSpacing, float titleOffset)
    {
        boolean suppressed = PlotAreaElement.getSuppressed();
        // measureHeight stores the text height alone in height, for example 14. Its return value
        // adds top and bottom padding: 14 + 2 + 2 = 18.
        if(height == Float.MAX_VALUE)
        {
            measureHeight();
        }
        // Value 0 stacks upward above the plot area and value 1 downward below it. titleOffset is
        // the height of the titles already drawn. When getSuppressed() is true, case 0 also draws
        // the case 1 position.
        switch (labelAlign.getValue())
        {
            case 0:
            {
                drawText(writer, plotArea.getX() + leftPadding, ((((plotArea.getY() - titleSpacing) - this.height) - bottomPadding) - titleOffset), plotArea.getWidth());
                if(!suppressed)
                    return;
            }
            case 1:
            {
                drawText(writer, plotArea.getX() + leftPadding, (((plotArea.getY() + plotArea.getHeight()) + titleSpacing) + topPadding) + titleOffset, plotArea.getWidth());
            }
        }
    }
    /**
     * titlePadding is the summed height of the titles already drawn, so each later title moves
     * further from the axis. Positions 0 to 4 are: past the plot's bottom, above its top, past the
     * axis labels, before the axis labels, and next to the anchored axis. A case leaves the switch
     * only when isActive() is true.
     */
    void drawOnXAxis(PageWriter writer, PlotArea plotArea, XAxis xAxis, float titlePadding)
    {
        float xPos = plotArea.getX() + leftPadding;
        boolean active = PlotAreaElement.isActive();
        float yPos = 0.0f;
        switch(xAxis.getTitlePosition().getValue())
        {
            case 0:
            {
                yPos = plotArea.getY() + plotArea.getHeight() + xAxis.getSpaceAfter() + topPadding + titlePadding;
                if(active)
                    break;
            }
            case 1:
            {
                yPos = plotArea.getY() - xAxis.getSpaceBefore() - this.height - bottomPadding - titlePadding;
                if(active)
                    break;
            }
            case 2:
            {
                yPos = xAxisLabelY(plotArea, xAxis) + topPadding + titlePadding;
                if(active)
                    break;
            }
            case 3:
            {
                yPos = xAxisBelowY(plotArea, xAxis) - bottomPadding - titlePadding;
                if(active)
                    break;
            }
            case 4:
            {
                yPos = xAxisAnchorY(plotArea, xAxis);
                // A TOP anchor stacks upward, so padding is subtracted; other anchors stack
                // downward.
                if(xAxis.getAnchorType() == XAxisAnchorType.TOP)
                {
                    yPos = yPos - titlePadding - bottomPadding;
                    if(!active)
                        yPos = (yPos + titlePadding) + topPadding;
                }
                else
                {
                    yPos = (yPos + titlePadding) + topPadding;
                }
            }
        }
        drawText(writer, xPos, yPos, plotArea.getWidth());
    }
    void drawOnYAxis(PageWriter writer, PlotArea plotArea, YAxis yAxis, float titlePadding)
    {
        float xPos = 0.0f;
        // The 270 degree label runs upward from the plot bottom, so left padding is applied along
        // y and bottom padding along x.
        float yPos = (plotArea.getY() + plotArea.getHeight()) - leftPadding;
        boolean suppressed = PlotAreaElement.getSuppressed();
        switch(yAxis.getTitlePosition().getValue())
        {
            case 0:
            {
                xPos = (plotArea.getX() - yAxis.getSpaceBefore() - this.height) - bottomPadding - titlePadding;
                if(!suppressed)
                    break;
            }
            case 1:
            {
                xPos = ((plotArea.getX() + plotArea.getWidth()) + yAxis.getSpaceAfter() + bottomPadding) + titlePadding;
                if(!suppressed)
                    break;
            }
            case 2:
            {
                xPos = (yAxisLabelX(plotArea, yAxis) - bottomPadding) - titlePadding;
                if(!suppressed)
                    break;
            }
            case 3:
            {
                xPos = (yAxisBesideX(plotArea, yAxis) + bottomPadding) + titlePadding;
                if(!suppressed)
                    break;
            }
            case 4:
            {
                xPos = yAxisAnchorX(plotArea, yAxis);
                // A RIGHT anchor stacks outward to the right; other anchors stack to the left.
                // When getSuppressed() is true, the RIGHT adjustment is undone.
                if(yAxis.getAnchorType() == YAxisAnchorType.RIGHT)
                {
                    xPos = (xPos + titlePadding) + bottomPadding;
                    if(suppressed)
                        xPos = (xPos - titlePadding) - bottomPadding;
                }
                else
                {
                    xPos = (xPos - titlePadding) - bottomPadding;
                }
            }
        }
        drawLabel(writer, xPos, yPos, plotArea.getHeight());
    }
    /**
     * Fills only the values left unset: a null font, a size of 0 or less, a null color. Values set
     * explicitly are kept.
     */
    public void applyChartDefaults(Chart chart)
    {
        if(this.font == null)
        {
            this.font = chart.getFont();
        }
        if(this.fontSize <= 0)
        {
            this.fontSize = chart.getFontSize();
        }
        if(this.textColor == null)
        {
            this.textColor = chart.getTextColor();
        }
    }
    /**
     * Get Align for the title text
     * @return Align of the title text
     */
    public Align getAlign()
    {
        return align;
    }
    /**
     * Get bottom padding of the title element
     * @return Bottom padding of the title element
     */
    public float getBottomPadding()
    {
        return bottomPadding;
    }
    /**
     * Get Font of the title's Text
     * @return Font of the title's Text
     */
    public Font getFont()
    {
        return font;
    }
    /**
     * Get Font size of the title's Text
     * @return Font size of the title's Text
     */
    public float getFontSize()
    {
        return fontSize;
    }
    /**
     * Get Height of the title
     * @return Height of the title
     */
    public float getHeight()
    {
        // Returns Float.MAX_VALUE until the title is measured or a height is set. After
        // measuring it holds the text height without padding.
        return height;
    }
    /**
     * Get left padding of the title
     * @return Left padding of the title element
     */
    public float getLeftPadding()
    {
        return leftPadding;
    }
    /**
     * Get right padding of the title
     * @return  Right padding of the title element
     */
    public float getRightPadding()
    {
        return rightPadding;
    }
    /**
     * Get text color of the title
     * @return  Text color of the title
     */
    public Color getTextColor()
    {
        return textColor;
    }
    /**
     * Get title's string
     * @return Title's string
     */
    public String getTitle()
    {
        return title;
    }
    /**
     * Get the top padding
     * @return Top padding of the title element
     */
    public float getTopPadding()
    {
        return topPadding;
    }
    /**
     * Get the width of the title
     * @return  Width of the title
     */
    public float getWidth()
    {
        return width;
    }
    /**
     * Set the align
     * @param align the value is to set to align
     */
    public void setAlign(Align align)
    {
        this.align = align;
    }
    /**
     * Set the value of the bottom padding
     * @param bottomPadding of the title element
     */
    public void setBottomPadding(float bottomPadding)
    {
        this.bottomPadding = bottomPadding;
    }
    /**
     * Set the font of the title's Text
     * @param font of the title's Text
     */
    public void setFont(Font font)
    {
        this.font = font;
    }
    /**
     * Set the font size of the title's Text
     * @param fontSize of the title's Text
     */
    public void setFontSize(float fontSize)
    {
        this.fontSize = fontSize;
    }
    /**
     * Set the height of the title
     * @param height of the title
     */
    public void setHeight(float height)
    {
        // Float.MAX_VALUE makes the next measureHeight call measure the text again.
        this.height = height;
    }
    /**
     * Set the left padding of the title
     * @param leftPadding of the title
     */
    public void setLeftPadding(float leftPadding)
    {
        this.leftPadding = leftPadding;
    }
    /**
     * Set the right padding of the title
     * @param rightPadding of the title
     */
    public void setRightPadding(float rightPadding)
    {
        this.rightPadding = rightPadding;
    }
    /**
     * Set the text color of the title
     * @param textColor of the title
     */
    public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }
    /**
     * Set the titles's string
     * @param title the effective title's string value
     */
    public void setTitle(String title)
    {
        this.title = title;
    }
    /**
     * Set the top padding of the title
     * @param topPadding of the title
     */
    public void setTopPadding(float topPadding)
    {
        this.topPadding = topPadding;
    }
    /**
     * Set the width of the title
     * @param width of the title element
     */
    public void setWidth(float width)
    {
        // Float.MAX_VALUE makes the width follow the chart or plot area.
        this.width = width;
    }
}
