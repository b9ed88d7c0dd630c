package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
    The {@link AnchorGroup} object is a grouping of
    {@link PageElement} objects that are drawn relative to the anchor area.
*/
public class AnchorGroup extends Group {
    private AnchorTo anchorTo = AnchorTo.MARGINS;
    private float height;
    private float width;
    private Align align;
    private VAlign vAlign;

    /**
        Initializes a new instance of the {@link AnchorGroup} class
        using the specified <code>width</code>, <code>height</code>,
        <code>align</code> and <code>vAlign</code>.
        @param width The width.
        @param height The height.
        @param align The align.
        @param vAlign The vertical align.
    */
    public AnchorGroup(float width, float height, Align align, VAlign vAlign) {
        super();
        this.width = width;
        this.height = height;
        this.align = align;
        this.vAlign = vAlign;
    }

    /**
        Draws the anchored elements on to the specified <code>g</code>.
        @param g The {@link PageWriter} to draw to.
    */
    @Override
    public void draw(PageWriter g) {
        float left;
        float top;
        boolean isTaggingEnabled = TaggablePageElement.isTaggingEnabled();

        if (this.hasPageElements()) {            
            // 0 anchors to the left, 2 to the right, any other value centers
            switch(this.align.getValue()) {
                case 0: {
                    left = 0;

                    if (this.anchorTo == AnchorTo.EDGES) {
                        left -= g.getDimensions().getLeftMargin();
                    }
                    
                    break;
                }

                default: {
                    left = (g.getDimensions().getBody().getWidth() - this.width) / 2;

                    if (this.anchorTo == AnchorTo.EDGES) {
                        left += (g.getDimensions().getRightMargin() - g.getDimensions().getLeftMargin()) / 2;
                    }

                    break;
                }

                case 2: {
                    left = g.getDimensions().getBody().getWidth() - this.width;

                    if (this.anchorTo == AnchorTo.EDGES) {
                        left += g.getDimensions().getRightMargin();
                    }

                    break;
                }
            }

            // 1 anchors to the top, 3 to the bottom, any other value centers
            switch(this.vAlign.getValue()) {
                case 1: {
                    top = 0;

                    if (this.anchorTo == AnchorTo.EDGES) {
                        top = 0 - g.getDimensions().getTopMargin();
                    }
                    
                    break;
                }

                default: {
                    top = (g.getDimensions().getBody().getHeight() - this.height) / 2;

                    if (this.anchorTo == AnchorTo.EDGES) {
                        top += (g.getDimensions().getBottomMargin() - g.getDimensions().getTopMargin()) / 2;
                    }
                    
                    break;
                }

                case 3: {
                    top = g.getDimensions().getBody().getHeight() - this.height;

                    if (this.anchorTo == AnchorTo.EDGES) {
                        top += g.getDimensions().getBottomMargin();
                    }
                    
                    break;
                }
            }

            g.setDimensionsShift(left, top, this.width, this.height);
            super.draw(g);
            g.resetDimensions();
        }
    }

    /**
        Gets or sets the horizontal alignment for the element relative to the
        anchor area.
    */
    public Align getAlign() {
        return this.align;
    }

    public void setAlign(Align value) {
        this.align = value;
    }

    /**
        Gets or sets a flag indicating the area to which the anchored elements
        are anchored.  The default is {@link AnchorTo#MARGINS}.
    */
    public AnchorTo getAnchorTo() {
        return this.anchorTo;
    }

    public void setAnchorTo(AnchorTo value) {
        this.anchorTo = value;
    }

    /**
        Gets or sets the height of the anchor area.
    */
    public float getHeight() {
        return this.height;
    }

    public void setHeight(float value) {
        this.height = value;
    }

    /**
        Gets or sets the vertical alignment of the element relative to the
        anchor area.
        */
    public VAlign getVAlign() {
        return this.vAlign;
    }

    public void setVAlign(VAlign value) {
        this.vAlign = value;
    }

    /**
        Gets or sets the width of the anchor area.
    */
    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }
}
